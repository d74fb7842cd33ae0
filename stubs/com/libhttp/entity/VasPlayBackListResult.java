// Stand-in for the cloud SDK: one recorded segment of a day (ms) and its HLS address.
package com.libhttp.entity;

import java.io.Serializable;

public class VasPlayBackListResult implements Serializable, Comparable<VasPlayBackListResult> {
    private long starttime;
    private long endtime;
    private String url;

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int compareTo(VasPlayBackListResult o) {
        return Long.compare(starttime, o.starttime);
    }
}
