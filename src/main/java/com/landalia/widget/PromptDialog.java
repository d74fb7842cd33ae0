package com.landalia.widget;

import android.content.Context;

/** A plain prompt dialog. */
public class PromptDialog extends BaseDialog {
    public PromptDialog(Context context) {
        super(context);
    }
}
