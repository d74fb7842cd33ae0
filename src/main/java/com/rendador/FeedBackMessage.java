/*
 * Holds the data of one feedback reply. It adds six string fields to BaseMessage, each with a
 * plain getter and setter, and does no checking or conversion. Any field is null until its setter
 * is called.
 */
package com.rendador;

/**
 * A reply to the user's feedback, shown in the message center (msgType 3).
 */
public class FeedBackMessage extends BaseMessage {
    private String activeUser;
    private String userId;
    private String feedbackInfo;
    private String type;
    private String url;
    /**
     * Kept as a string; nothing here parses it as a date.
     */
    private String createTime;

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFeedbackInfo() {
        return feedbackInfo;
    }

    public void setFeedbackInfo(String feedbackInfo) {
        this.feedbackInfo = feedbackInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
