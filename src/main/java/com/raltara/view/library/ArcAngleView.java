/*
 * Shows the angle as plain text in the form "left N° right", rebuilding the whole string whenever
 * any of the three parts changes.
 */
package com.raltara.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows the panorama view angle with texts at both ends. */
public class ArcAngleView extends TextView {
    private float currentAngle;
    private String left = "", right = "";

    public ArcAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentAngle(float angle) {
        currentAngle = angle;
        update();
    }

    public void setTxtLeft(String s) {
        left = s;
        update();
    }

    public void setTxtRight(String s) {
        right = s;
        update();
    }

    private void update() {
        // The angle is rounded to the nearest whole degree, so 89.5 shows as 90°. Empty end texts
        // still leave their separating spaces.
        setText(left + " " + Math.round(currentAngle) + "\u00b0 " + right);
    }
}
