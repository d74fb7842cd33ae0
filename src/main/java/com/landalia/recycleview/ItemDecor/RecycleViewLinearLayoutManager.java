package com.landalia.recycleview.ItemDecor;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout that lets the enclosing scroll view do the scrolling. */
public class RecycleViewLinearLayoutManager extends LinearLayoutManager {
    public RecycleViewLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
