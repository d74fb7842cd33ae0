/*
 * A TextView that adds nothing but its one-argument constructor.
 */
package com.lib.q.rorbin.badgeview;

import android.content.Context;
import android.widget.TextView;

/** A small count badge. */
public class QBadgeView extends TextView {
    public QBadgeView(Context context) {
        super(context);
    }
}
