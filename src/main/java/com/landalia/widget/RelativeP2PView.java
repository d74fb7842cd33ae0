/*
 * Layout for the live picture that shows at most one screenshot thumbnail at a time. Each new
 * screenshot replaces the previous ScreenshotView, placed at the bottom with the size and margins
 * that view holds in its own fields. Tapping the thumbnail reports its image path to the
 * screenshot listener.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The monitor's picture area: holds the video view, its overlays and the screenshot thumbnail. */
public class RelativeP2PView extends RelativeLayout {
    public interface ScreenShotListener {
        void onClickScreenShot(String imagePath);
    }

    private ScreenShotListener screenShotListener;
    private ScreenshotView screenshotView;
    private boolean isHXST;

    public RelativeP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        screenShotListener = listener;
    }

    public void setIsHXSTDevice(boolean isHXST) {
        // Read only when the next thumbnail is built, so set it before showScreenShotImageView.
        this.isHXST = isHXST;
    }

    /** Shows the thumbnail of a new screenshot; tapping it reports the image. */
    public void showScreenShotImageView(final String path, int screenOrientation, float ratio) {
        // Removes any earlier thumbnail first, so repeated screenshots never stack up.
        hideScreenshotImageView();
        screenshotView = new ScreenshotView(getContext());
        screenshotView.setIsHXSTDevice(isHXST);
        LayoutParams lp = new LayoutParams((int) screenshotView.width, (int) screenshotView.height);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.leftMargin = screenshotView.leftMargin;
        lp.bottomMargin = screenshotView.bottomMargin;
        addView(screenshotView, lp);
        screenshotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each thumbnail captures its own path, and the listener is read at tap time, so
                // it can change between screenshots.
                if (screenShotListener != null) screenShotListener.onClickScreenShot(path);
            }
        });
        screenshotView.loading(path, screenOrientation, ratio);
    }

    public void hideScreenshotImageView() {
        if (screenshotView != null) {
            removeView(screenshotView);
            screenshotView = null;
        }
    }
}
