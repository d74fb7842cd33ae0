/*
 * Keeps one combined, newest-first list of system, share and feedback messages for the current
 * user, passes each change to the matching DataManager call, and announces changes by broadcast.
 * The constructor loads all three types for NpcCommon.mThreeNum, purges entries 30 days old or
 * more, then sorts. After that, insert, delete and update dispatch on msgType and touch both
 * storage and the list. The lists are static, so a new construction clears and reloads the same
 * list object that earlier getList callers hold.
 */
package com.rendador;

import android.content.Intent;
import android.text.TextUtils;

import com.landalia.data.DataManager;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.NotificationManagerUtil;
import com.landalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseMessgeList {

    public static BaseMessgeList baseMessgeList;
    /**
     * Static, so every instance and every getList caller share this one list.
     */
    private static List<BaseMessage> lists = new ArrayList<>();
    private static List<SystemMesgCenter> sysList = new ArrayList<>();
    private static List<ShareMessage> shareList = new ArrayList<>();
    private boolean isReadAll = true;

    /**
     * Creates the instance on the first call only; later calls return it even if the active user
     * changed, since loading happens only in the constructor.
     */
    public static BaseMessgeList getInstance(){
        if(baseMessgeList == null){
            baseMessgeList = new BaseMessgeList();
        }
        return baseMessgeList;
    }
    public BaseMessgeList(){
            // With no active user id nothing is cleared or loaded, and the static lists keep what
            // they already hold.
            if(TextUtils.isEmpty(NpcCommon.mThreeNum)){
                return;
            }
            if(sysList != null){
                sysList.clear();
            }
            if(lists != null){
                lists.clear();
            }
            sysList = DataManager.findSysMessageByActiveUser(MyApp.app,NpcCommon.mThreeNum);
            lists.addAll(sysList);
            List<ShareMessage> listShare = DataManager.findShareMessageByActiveUser(MyApp.app,NpcCommon.mThreeNum);
            lists.addAll(listShare);
            List<FeedBackMessage> listFeedback = DataManager.findFeedbackMessageByActiveUser(MyApp.app,NpcCommon.mThreeNum);
            lists.addAll(listFeedback);
            //删除前1个月之前的
            deleteAfterOneMonth();
            Collections.sort(lists);
    }

    /**
     * Duplicates by id and type return before any storage write. Each known type is stored,
     * appended and then the whole list is re-sorted. A message with any other msgType is neither
     * stored nor added, though the sort still runs.
     */
    public synchronized void insert(BaseMessage baseMessage) {
            if(lists.contains(baseMessage)) return;
            if(baseMessage.getMsgType()==BaseMessage.MesgType.SYSTEM_MSG_CEMTER){
                SystemMesgCenter msg = (SystemMesgCenter) baseMessage;
                DataManager.insertSysMessage(MyApp.app, msg);
                lists.add(baseMessage);
                // In the background only showOption "2" notifies, and only when the receive time
                // differs from the last stored time by more than 2000 ms either way; e.g. last
                // 10000 and new 11500 differ by 1500, so nothing shows and the stored time stays
                // 10000.
                if(Utils.isBackground(MyApp.app)){
                    //2.0 显示通知栏通知
                    if (msg.getShowOption().equals("2")) {
                        long showTime = SharedPreferencesManager.getInstance().getSystemCenterTime(MyApp.app);
                        if(baseMessage.getRecieveTime() - showTime > 2000 ||
                                baseMessage.getRecieveTime() - showTime < -2000){
                            NotificationManagerUtil.getInstance().showNotification(msg);
                            SharedPreferencesManager.getInstance().putSystemCenterTime(MyApp.app,baseMessage.getRecieveTime());
                        }
                    }
                }else{
                    //1.0 弹出窗口显示
                    if (msg.getShowOption().equals("1")) {
                        // In the foreground, showOption "1" broadcasts the message itself, limited
                        // to this app's package by setPackage.
                        Intent intent = new Intent();
                        intent.setAction("com.dranovio.ieye.SHOW_SYSTEM_MESSAGE_POPUP");
                        intent.setPackage(MyApp.app.getPackageName());
                        intent.putExtra("SystemMesgCenter",baseMessage);
                        MyApp.app.sendBroadcast(intent);
                    }
                }
            }
            else if(baseMessage.getMsgType()==BaseMessage.MesgType.SHARE_MSG){
                ShareMessage msg = (ShareMessage) baseMessage;
                DataManager.insertShareMessage(MyApp.app, msg);
                lists.add(baseMessage);
                Intent intent = new Intent();
                intent.setAction("SHARE_MESSAGE");
                intent.setPackage(MyApp.app.getPackageName());
                intent.putExtra("shareMsg",baseMessage);
                MyApp.app.sendBroadcast(intent);
            }
            else if(baseMessage.getMsgType()==BaseMessage.MesgType.FEEDBACK_MSG){
                FeedBackMessage msg = (FeedBackMessage) baseMessage;
                DataManager.insertFeedBackMessage(MyApp.app, msg);
                lists.add(baseMessage);
            }
            Collections.sort(lists);
        }

    /**
     * Builds a feedback message stamped with the current time, type 3 and unread state, passes it
     * through insert, then broadcasts a refresh. The broadcast goes out even when insert dropped
     * the message as a duplicate.
     */
    public void insertFeedBackMsg(long sid, String userId, String feedbackInfo, String type, String title, String content, String url, String createTime){
        FeedBackMessage feedBackMessage = new FeedBackMessage();
        feedBackMessage.setActiveUser(NpcCommon.mThreeNum);
        feedBackMessage.setMesgId(String.valueOf(sid));
        feedBackMessage.setUserId(userId);
        feedBackMessage.setFeedbackInfo(feedbackInfo);
        feedBackMessage.setType(type);
        feedBackMessage.setTitle(title);
        feedBackMessage.setContent(content);
        feedBackMessage.setUrl(url);
        feedBackMessage.setCreateTime(createTime);
        feedBackMessage.setMsgType(3);
        feedBackMessage.setRecieveTime(System.currentTimeMillis());
        feedBackMessage.setIsRead(0);
        insert(feedBackMessage);

        Intent it = new Intent();
        it.setAction("com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE");
        it.setPackage(MyApp.app.getPackageName());
        it.putExtra("SystemMesgCenter",feedBackMessage);
        MyApp.app.sendBroadcast(it);
    }

    /**
     * Same pattern for share messages: type 2, result NOT_USER and topic type "1", inserted and
     * then announced with a refresh broadcast.
     */
    public void insertShareMsg(long sid, String masterName, String msg,String code, String extension){
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setActiveUser(NpcCommon.mThreeNum);
        shareMessage.setMesgId(String.valueOf(sid));
        shareMessage.setMasterName(masterName);
        shareMessage.setMsg(msg);
        shareMessage.setInviteCode(code);
        shareMessage.setMsgType(2);
        shareMessage.setShareResult(ShareMessage.NOT_USER);
        shareMessage.setRecieveTime(System.currentTimeMillis());
        shareMessage.setIsRead(0);
        shareMessage.setTopicType("1");
        shareMessage.setExtension(extension);
        insert(shareMessage);

        Intent it = new Intent();
        it.setAction("com.dranovio.ieye.RET_REFRESH_SYSTEM_MESSAGE");
        it.setPackage(MyApp.app.getPackageName());
        it.putExtra("SystemMesgCenter",shareMessage);
        MyApp.app.sendBroadcast(it);
    }

    /**
     * Matches by id and type, calls the delete for that type and drops the list entry; unknown
     * types are left untouched.
     */
    public synchronized void delete(BaseMessage msg){
        if(!lists.contains(msg)) return;
        if(msg.getMsgType() == BaseMessage.MesgType.SYSTEM_MSG_CEMTER){
            DataManager.deleteSysMessage(MyApp.app,msg.getMesgId());
            lists.remove(msg);
        }else if(msg.getMsgType() == BaseMessage.MesgType.SHARE_MSG){
            DataManager.deleteShareMessage(MyApp.app,msg.getMesgId());
            lists.remove(msg);
        }else if(msg.getMsgType() == BaseMessage.MesgType.FEEDBACK_MSG){
            DataManager.deleteFeedbackMessage(MyApp.app,msg.getMesgId());
            lists.remove(msg);
        }
    }

    /**
     * Only messages already in the list, matched by id and type, are passed on; the passed object
     * is what gets written, and the list entry is not replaced.
     */
    public synchronized void update(BaseMessage msg){
        if(!lists.contains(msg)) return;
        if(msg.getMsgType() == BaseMessage.MesgType.SYSTEM_MSG_CEMTER){
            DataManager.updateSysMessageReadState(MyApp.app, (SystemMesgCenter) msg);
        }else if(msg.getMsgType() == BaseMessage.MesgType.SHARE_MSG){
            DataManager.updateShareMessageReadState(MyApp.app, (ShareMessage) msg);
        }else if(msg.getMsgType() == BaseMessage.MesgType.FEEDBACK_MSG){
            DataManager.updateFeedbackMessageReadState(MyApp.app,(FeedBackMessage) msg);
        }
    }

    // 获取消息中心 没有显示 && 是弹窗 && 没读过
    public SystemMesgCenter getIsNotShow(){
            // Returns the first system message in newest-first order with showOption "1", isShow
            // equal to 1 and still unread, or null when none matches.
            for(int i = 0 ;i<lists.size();i++){
                BaseMessage baseMessage = lists.get(i);
                if(baseMessage.getMsgType() == BaseMessage.MesgType.SYSTEM_MSG_CEMTER){
                    SystemMesgCenter msg = (SystemMesgCenter) baseMessage;
                    if(msg.getShowOption().equals("1") && msg.getIsShow() ==1 && msg.getIsRead()==false){
                        return msg;
                    }
                }
            }
        return null;
    }

    public ShareMessage getIsNotShowShareMsg(){
            // Returns the newest unread share message whose result is still NOT_USER, or null.
            for(int i = 0 ;i<lists.size();i++){
                BaseMessage baseMessage = lists.get(i);
                if(baseMessage.getMsgType() == BaseMessage.MesgType.SHARE_MSG){
                    ShareMessage msg = (ShareMessage) baseMessage;
                    if(msg.getIsRead()==false && msg.getShareResult().equals(ShareMessage.NOT_USER)){
                        return msg;
                    }
                }
            }
        return null;
    }

    public SystemMesgCenter getSystemMesgCenterByMesID(String id) {
        // A linear scan matching type and id; the first match wins, and null means it is not in
        // the list.
        for (BaseMessage baseMessage : lists) {
            if (baseMessage.getMsgType() == BaseMessage.MesgType.SYSTEM_MSG_CEMTER) {
                if(baseMessage.getMesgId().equals(id)){
                    SystemMesgCenter sysMsg = (SystemMesgCenter) baseMessage;
                    return sysMsg;
                }
            }
        }
        return null;
    }
    public ShareMessage getShareMessageByMesID(String id) {
        for (BaseMessage baseMessage : lists) {
            if (baseMessage.getMsgType() == BaseMessage.MesgType.SHARE_MSG) {
                if(baseMessage.getMesgId().equals(id)){
                    ShareMessage shareMsg = (ShareMessage) baseMessage;
                    return shareMsg;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live static list, not a copy, so changes made through it bypass the storage
     * calls.
     */
    public List<BaseMessage> getList(){
        return lists;
    }

    public boolean isReadAll(){
        getIsReadAll();
        return isReadAll;
    }

    /**
     * Sets isReadAll to false at the first unread message and true otherwise; an empty list counts
     * as all read.
     */
    public void getIsReadAll(){
        isReadAll = true;
        if(lists.size() <= 0){
            isReadAll = true;
            return;
        }
        for(int i=0;i<lists.size();i++){
            if(lists.get(i).getIsRead()==false){
                isReadAll = false;
                break;
            }
        }
    }

    /**
     * 删除30天之前的
     */
    private void deleteAfterOneMonth(){
            // The cutoff is 1000*60*60*24*30 = 2,592,000,000 ms, computed in long because it
            // exceeds the int range. Matches are collected first and removed after the loop so the
            // index scan is not disturbed.
            long now = System.currentTimeMillis();
            List<BaseMessage> list = new ArrayList<>();
            for(int i = 0;i<lists.size();i++){
                BaseMessage msg = lists.get(i);
                if(now - msg.getRecieveTime() >= 1000L*60*60*24*30){
                    if(msg.getMsgType() == BaseMessage.MesgType.SYSTEM_MSG_CEMTER) {
                        DataManager.deleteSysMessage(MyApp.app, msg.getMesgId());
                        list.add(msg);
                    }else if(msg.getMsgType() == BaseMessage.MesgType.SHARE_MSG){
                        DataManager.deleteShareMessage(MyApp.app,msg.getMesgId());
                        list.add(msg);
                    }else if(msg.getMsgType() == BaseMessage.MesgType.FEEDBACK_MSG){
                        DataManager.deleteFeedbackMessage(MyApp.app,msg.getMesgId());
                        list.add(msg);
                    }
                }
            }
            lists.removeAll(list);
    }

}
