/*
 * A plain ViewPager that adds only the constructor used for XML inflation, taking attributes.
 */
package com.lib.scaleimage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** Pager of the picture viewers. */
public class PhotoViewPagerImpl extends ViewPager {
    public PhotoViewPagerImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
