// Stand-in for the Facebook share SDK's ShareDialog: no Facebook app is here, so no content can be shown.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
    }

    public void show(Object content, Mode mode) {
    }
}
