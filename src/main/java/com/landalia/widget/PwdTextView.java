package com.landalia.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/** A password field; when changeable the user may edit it. */
public class PwdTextView extends EditText {
    public PwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setChangeAble(boolean changeAble) {
        setEnabled(changeAble);
    }
}
