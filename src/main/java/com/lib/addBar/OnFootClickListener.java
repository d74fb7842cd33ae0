/*
 * A callback for a tap on the foot row of AddBar.
 */
package com.lib.addBar;

import android.view.View;

public interface OnFootClickListener {
    void onFootClick(View view);
}
