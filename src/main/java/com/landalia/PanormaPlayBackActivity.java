package com.landalia;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.p2p.core.pano.PanoParentRelativelayout;

/**
 * Recordings of a panorama camera (opened from IntentUtils when the phone decodes in hardware): the
 * same player as PlayBackActivity, with the same extras, in a panorama picture area.
 */
public class PanormaPlayBackActivity extends PlayBackActivity {
    /** As on the SD timeline page for a panorama camera: the panorama view, square. */
    @Override
    protected View picture(int width) {
        PanoParentRelativelayout pano = new PanoParentRelativelayout(this);
        pano.setBackgroundColor(Color.BLACK);
        pano.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width));
        return pano;
    }
}
