/*
 * Picks which screen an Intent opens for a device's live view or playback, based on the device's
 * capabilities. A single shared instance sets the target class on an Intent the caller already
 * made and changes nothing else, so the caller adds any extras and starts it.
 */
package com.landalia.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.landalia.ApModeMonitorActivity;
import com.landalia.ApModePanoramaActivity;
import com.landalia.MonitorActivity;
import com.landalia.PanoramaActivity;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.PlayBackActivity;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.data.Contact;
import com.p2p.core.utils.MyUtils;

/**
 * 获取moniter界面的intent跳转
 */

public class IntentUtils {
    private final static String TAG = "IntentUtils";
    private IntentUtils() {}

    private static class IntentUtilsHolder {
        private final static IntentUtils INSTANCE = new IntentUtils();
    }

    /**
     * The holder class is loaded only on first use, so the instance is created lazily and only
     * once.
     */
    public final static IntentUtils getInstance() {
        return IntentUtilsHolder.INSTANCE;
    }

    /**
     * Does nothing if any argument is null, which leaves the Intent with whatever class it had
     * before.
     */
    public void changeMoniterIntent(Context context, Contact contact, Intent intent) {
        if (context == null || contact == null || intent == null) {
            return;
        }

        //判断该设备是否支持vr看
        Log.d(TAG, "changeMoniterIntent pano" + contact.isPanorama());
        // Panorama takes priority over the zoom check but only applies when
        // MyUtils.isSurpportMediacodec is true. Otherwise a panorama device falls through to the
        // zoom or normal screen.
        if (contact.isPanorama() && MyUtils.isSurpportMediacodec()) {
            intent.setClass(context, PanoramaActivity.class);
        } else if(contact.getConfigFunction()>=0
                && 1==(contact.getConfigFunction()>>9&0x01)) {
            intent.setClass(context, ChangeFocusZoomActivity.class);
        } else {
            intent.setClass(context, MonitorActivity.class);
        }
    }

    public void changeApModeMoniterIntent(Context context, Contact contact, Intent intent) {
        if (context == null || contact == null || intent == null) {
            return;
        }

        //判断是否支持vr看
        if (contact.isPanorama() && MyUtils.isSurpportMediacodec()) {
            intent.setClass(context, ApModePanoramaActivity.class);
        } else if(contact.getConfigFunction()>=0
                && 1==(contact.getConfigFunction()>>9&0x01)) {
            intent.setClass(context, ChangeFocusZoomActivity.class);
        } else {
            intent.setClass(context, ApModeMonitorActivity.class);
        }
    }

    public void changePlaybackIntent(Context context, Contact contact, Intent intent) {
        if (context == null || contact == null || intent == null) {
            return;
        }

        //判断是否支持vr看
        if (contact.isPanorama() && MyUtils.isSurpportMediacodec()) {
            intent.setClass(context, PanormaPlayBackActivity.class);
        } else {
            intent.setClass(context, PlayBackActivity.class);
        }
    }
}
