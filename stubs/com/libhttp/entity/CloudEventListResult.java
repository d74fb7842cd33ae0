// Stand-in for the cloud SDK: one page of a device's cloud events.
package com.libhttp.entity;

import java.util.List;

public class CloudEventListResult {
    private String imgurlPrefix;
    private List<ListBean> list;

    public String getImgurlPrefix() {
        return imgurlPrefix;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Comparable<ListBean> {
        private String id;
        private String alarmId;
        private String alarmTime;
        private String eventType;
        private String fileType;
        private String imgurlSuffix;

        public String getId() {
            return id;
        }

        public String getAlarmId() {
            return alarmId;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public String getEventType() {
            return eventType;
        }

        public String getFileType() {
            return fileType;
        }

        public String getImgurlSuffix() {
            return imgurlSuffix;
        }

        @Override
        public int compareTo(ListBean o) {
            return Long.compare(Long.parseLong(alarmTime), Long.parseLong(o.alarmTime));
        }
    }

    public void setImgurlPrefix(String imgurlPrefix) {
        this.imgurlPrefix = imgurlPrefix;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }
}
