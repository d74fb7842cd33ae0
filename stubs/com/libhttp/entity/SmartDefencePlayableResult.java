// Stand-in for the cloud SDK: whether a day has cloud events.
package com.libhttp.entity;

public class SmartDefencePlayableResult {
    private long date;
    private boolean eventExist;

    public long getDate() {
        return date;
    }

    public boolean isEventExist() {
        return eventExist;
    }
}
