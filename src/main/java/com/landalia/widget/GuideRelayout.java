/*
 * Reports its lifecycle to one listener. Attaching to a window counts as show, detaching as
 * dismiss. Each layout pass that changed its bounds is reported with the orientation, 1 for
 * landscape and 0 otherwise. The listener has to be set before the view is attached to receive the
 * show call.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Full-screen guide overlay (takes every touch); tells its listener when it shows, lays out and goes. */
public class GuideRelayout extends RelativeLayout {
    public interface GuideListner<T> {
        void onLayoutState(T relayout, int orientation);

        void onGuideDismiss(T relayout);

        void onGuideShow(T relayout);
    }

    private GuideListner<GuideRelayout> listner;

    public GuideRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes the layout consume taps, so views under the guide get none.
        setClickable(true);
    }

    public void setGuideListner(GuideListner<GuideRelayout> l) {
        listner = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listner != null) listner.onGuideShow(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listner != null) listner.onGuideDismiss(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only layout passes that change the bounds are reported; a layout pass at the same size
        // is not.
        if (changed && listner != null) listner.onLayoutState(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
    }
}
