package com.p2p.core.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The panorama screen's root: a tap on it goes to the screen; it shows or hides the linked controls. */
public class PanoParentRelativelayout extends RelativeLayout {
    private View[] linkedViews;

    public PanoParentRelativelayout(Context context) {
        this(context, null);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkedView(View[] views) {
        linkedViews = views;
    }

    /** 1 shows the linked controls, 2 hides them. */
    public void showVisible(int mode) {
        if (linkedViews != null) for (View v : linkedViews) if (v != null) v.setVisibility(mode == 1 ? VISIBLE : GONE);
    }
}
