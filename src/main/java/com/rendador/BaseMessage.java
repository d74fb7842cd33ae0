/*
 * Defines the record shared by system, share and feedback messages: receive time, read and popup
 * flags, text fields, a type code and an id. Instances are Serializable, so they can be put into
 * intents. compareTo sorts them newest first. equals matches on id and type, which is what list
 * contains and remove rely on.
 */
package com.rendador;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BaseMessage implements Serializable ,Comparable<BaseMessage> {

    //是否已读
    public static final int MESSAGE_STATE_NO_READ = 0;
    /**
     * Only the value 1 counts as read in getIsRead.
     */
    public static final int MESSAGE_STATE_READED = 1;

    //是否已弹窗
    public final static int SHOW = 0;
    public final static int NO_SHOW = 1;

    /**
     * Type codes kept in msgType; the list class branches on these three values to pick its
     * storage calls and casts, and its insert helpers set 2 and 3 as literals that match them.
     */
    public class MesgType{
        //系统消息中心
        public final static int SYSTEM_MSG_CEMTER = 1;
        //转发消息
        public final static int SHARE_MSG = 2;
        //建议反馈消息
        public final static int FEEDBACK_MSG = 3;
    }


    // 消息到来的时间
    private long recieveTime;
    private int isRead;
    private int isShow;

    private String topicType;
    private String title;
    private String summary;
    private String content;

    private int msgType;

    private String mesgId;

    public BaseMessage() {
    }

    public long getRecieveTime() {
        return recieveTime;
    }

    public void setRecieveTime(long recieveTime) {
        this.recieveTime = recieveTime;
    }

    /**
     * Any value other than 1, including the default 0, reports unread.
     */
    public boolean getIsRead() {
        return isRead==1;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getRead() {
        return isRead;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Falls back to "1" when the stored value is null, empty or the literal text null, so callers
     * never receive an empty topic type.
     */
    public String getTopicType() {
        if(TextUtils.isEmpty(topicType) || "null".equals(topicType)){
            return "1";
        }
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMesgId() {
        return mesgId;
    }

    public void setMesgId(String mesgId) {
        this.mesgId = mesgId;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "recieveTime=" + recieveTime +
                ", isRead=" + isRead +
                ", isShow=" + isShow +
                ", topicType='" + topicType + '\'' +
                ", title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", content='" + content + '\'' +
                ", msgType=" + msgType +
                ", mesgId='" + mesgId + '\'' +
                '}';
    }

    /**
     * Reverses time order so Collections.sort puts newer messages first; e.g. this at 200 and
     * other at 100 gives -1, placing this one ahead.
     */
    @Override
    public int compareTo(@NonNull BaseMessage other) {
       long otherTime = other.getRecieveTime();
       long ownTime = getRecieveTime();
       if(otherTime > ownTime){
           return 1;
       }else if(otherTime < ownTime){
           return -1;
       }else {
           return 0;
       }
    }

    /**
     * Equal when both mesgId and msgType match, so one id may exist once per type; the argument is
     * cast without a check and its id is dereferenced, so both must be set.
     */
    @Override
    public boolean equals(Object obj) {
        BaseMessage baseMessage = (BaseMessage) obj;
        return  baseMessage.getMesgId().equals(getMesgId()) &&
                baseMessage.getMsgType() == getMsgType();
    }
}
