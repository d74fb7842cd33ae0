/*
 * Adds share-specific fields to BaseMessage. Setting the master name or text also fills the
 * inherited title or summary, and shareResult decides whether the message still needs showing.
 */
package com.rendador;

/**
 * 转发消息
 */

public class ShareMessage extends BaseMessage {

    public static String ALREADY_ADD = "0";
    public static String NOT_USER = "1";

    private String masterName;
    private String msg;
    private String InviteCode;
    // 0 已添加  1 未处理  或者 错误码
    private String shareResult = NOT_USER;
    //登陆用户
    private String activeUser;
    private String extension;


    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }



    public String getMasterName() {
        return masterName;
    }

    /**
     * Also sets the inherited title, so getTitle returns the same value.
     */
    public void setMasterName(String masterName) {
        this.masterName = masterName;
        setTitle(masterName);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
        setSummary(msg);
    }

    public String getInviteCode() {
        return InviteCode;
    }

    public void setInviteCode(String inviteCode) {
        InviteCode = inviteCode;
    }

    public String getShareResult() {
        return shareResult;
    }

    public void setShareResult(String shareResult) {
        this.shareResult = shareResult;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    /**
     * NOT_USER shows; "0" and the two listed codes hide; any other result still shows. shareResult
     * must be non-null here.
     */
    public boolean isNeedShow(){
        if(shareResult.equals(NOT_USER)){
            return true;
        }
        if(shareResult.equals("0") ||
                shareResult.equals("10905008") || shareResult.equals("10905009") ){
            return false;
        }
        return true;
    }
}
