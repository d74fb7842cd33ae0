package com.landalia.utils;

/** Maps a cloud event type to the app's alarm type. */
public class ParseCloudEventUtils {
    public static int parseEvent(int eventType) {
        switch (eventType) {
            case 1:
                return 2;
            case 2:
                return 7;
            case 3:
                return 63;
            case 4:
                return 13;
            default:
                return eventType;
        }
    }
}
