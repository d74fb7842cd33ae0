/*
 * Holds only a listener interface that reports deleted preset points with a count, or an added
 * count.
 */
package com.landalia.widget;

import java.util.List;

/** The preset point window's callbacks. */
public class prepointPopwindow {
    public interface OnPopwindowListner {
        void onDeletePrepoint(List<String> delPrepoint, int count);

        void addPrepoint(int count);
    }
}
