// Stand-in for the cloud SDK: which devices support cloud storage and cloud events.
package com.libhttp.entity;

import java.util.List;

public class SupportVasResult extends HttpResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String deviceId;
        private String status;
        private String eventStatus;

        public String getDeviceId() {
            return deviceId;
        }

        public String getStatus() {
            return status;
        }

        public String getEventStatus() {
            return eventStatus;
        }
    }
}
