package com.vallavel.ruler.bean;

/** What a stretch of the timeline holds: plain recording or an event's kind. */
public enum VideoType {
    VIDEO_DEFAULT, VIDEO_MD, VIDEO_PIR, VIDEO_FORCE, VIDEO_DOORBELL, VIDEO_BODYDETECT
}
