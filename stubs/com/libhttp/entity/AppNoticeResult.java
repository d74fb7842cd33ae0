// Stand-in for the cloud SDK: the app notices the cloud announces (code 0 is success).
package com.libhttp.entity;

import java.util.List;

public class AppNoticeResult {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int noticeType;
        private Object content;
        private String url;

        public int getNoticeType() {
            return noticeType;
        }

        public Object getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
