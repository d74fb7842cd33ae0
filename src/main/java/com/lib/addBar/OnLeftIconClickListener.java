/*
 * A callback for a tap on an AddBar row's delete symbol.
 */
package com.lib.addBar;

import android.view.View;

public interface OnLeftIconClickListener {
    void onClick(View v, int position, String userId);
}
