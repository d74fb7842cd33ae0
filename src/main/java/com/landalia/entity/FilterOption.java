package com.landalia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The album filter: a device, a time, and the records that pass it. */
public class FilterOption implements Serializable {
    private String filterDeviceId;
    private String filterTime;
    private List<LocalRec> filterResults = new ArrayList<>();

    public String getFilterDeviceId() {
        return filterDeviceId;
    }

    public void setFilterDeviceId(String filterDeviceId) {
        this.filterDeviceId = filterDeviceId;
    }

    public String getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(String filterTime) {
        this.filterTime = filterTime;
    }

    public List<LocalRec> getFilterResults() {
        return filterResults;
    }

    public void setFilterResults(List<LocalRec> filterResults) {
        this.filterResults = filterResults;
    }
}
