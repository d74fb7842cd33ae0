package com.landalia.wheel.widget;

import android.app.Dialog;
import android.content.Context;

/** The dialog shown while a record file is opened. */
public class PlayBackDialog extends Dialog {
    public PlayBackDialog(Context context) {
        super(context);
    }
}
