/*
 * Adds system-message display fields to BaseMessage. showOption is the field the list class reads
 * to choose between a popup broadcast and a notification.
 */
package com.rendador;

public class SystemMesgCenter extends BaseMessage {
    private String topicVersion; //	String	消息关联 topic 的最新版本号
    private String showOption;	//String	显示方式,1-弹出窗口显示，2-通知栏显示
    private String optOption;	//String	操作方式,1-显示，2-不显示
    private String pageIndex;	//String	页面索引
    private String url;	//String	跳转 H5 url 地址
    // 哪个用户的消息
    private String activeUser;

    public SystemMesgCenter() {
    }

    /**
     * Sets only the subclass fields. Inherited id, type and receive time keep their defaults until
     * their setters run, and msgType stays 0, which matches none of the list's type branches.
     */
    public SystemMesgCenter(String topicVersion, String showOption, String optOption, String pageIndex, String url, String activeUser){
        this.topicVersion = topicVersion;
        this.showOption = showOption;
        this.optOption = optOption;
        this.pageIndex = pageIndex;
        this.url = url;
        this.activeUser = activeUser;
    }


    public String getTopicVersion() {
        return topicVersion;
    }

    public void setTopicVersion(String topicVersion) {
        this.topicVersion = topicVersion;
    }

    /**
     * The list class compares this with "1" and "2" by equals, so it must be non-null for system
     * messages passed to insert or getIsNotShow.
     */
    public String getShowOption() {
        return showOption;
    }

    public void setShowOption(String showOption) {
        this.showOption = showOption;
    }

    public String getOptOption() {
        return optOption;
    }

    public void setOptOption(String optOption) {
        this.optOption = optOption;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    /**
     * Wraps the base string inside its own braces before adding the subclass fields.
     */
    @Override
    public String toString() {
        return "SystemMessage{" +
                super.toString() +
                ", topicVersion='" + topicVersion + '\'' +
                ", showOption='" + showOption + '\'' +
                ", optOption='" + optOption + '\'' +
                ", pageIndex='" + pageIndex + '\'' +
                ", url='" + url + '\'' +
                ", activeUser='" + activeUser + '\'' +
                '}';
    }
}
