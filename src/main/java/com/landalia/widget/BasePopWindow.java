package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Full-width popup that closes on a touch outside it or on the back key. */
public class BasePopWindow extends PopupWindow {

    public BasePopWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** The popup at the given height (the attributes are not used). */
    public BasePopWindow(Context context, AttributeSet attrs, int height) {
        this(context);
        setHeight(height);
    }

    /** The popup with the given window animation style. */
    public BasePopWindow(Context context, int animationStyle) {
        this(context);
        setAnimationStyle(animationStyle);
    }
}
