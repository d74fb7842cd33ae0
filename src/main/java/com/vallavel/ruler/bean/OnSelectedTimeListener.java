package com.vallavel.ruler.bean;

/** A range picked on the timeline (ms); the range was stopped at its longest or shortest. */
public interface OnSelectedTimeListener {
    void onDragging(long startTime, long endTime);

    void onMaxTime();

    void onMinTime();
}
