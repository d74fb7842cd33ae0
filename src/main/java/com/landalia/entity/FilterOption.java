/*
 * Mutable, Serializable filter state: both string criteria start empty and the result list starts
 * empty, so the getters return non-null values until a setter is given null.
 */
package com.landalia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The album's filter (device id, "yyyy-MM-dd" day; empty = any) and the files it let through. */
public class FilterOption implements Serializable {
    private String filterDeviceId = "";
    private String filterTime = "";
    private ArrayList<LocalRec> filterResults = new ArrayList<>();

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

    /**
     * Returns the live internal list, so a caller's changes alter this object's results.
     */
    public List<LocalRec> getFilterResults() {
        return filterResults;
    }

    /**
     * Copies the argument into a new ArrayList, so later changes to the caller's list do not leak
     * in; a null argument throws NullPointerException.
     */
    public void setFilterResults(List<LocalRec> filterResults) {
        this.filterResults = new ArrayList<>(filterResults);
    }
}
