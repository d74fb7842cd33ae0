/*
 * A horizontal row that keeps its items sorted by show position, with a list mirroring the child
 * order. Items share the width equally.
 */
package com.landalia.widget.menulist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The row of control menu items, in the order of their show position. */
public class MenuRecycleView extends LinearLayout {
    private final List<MenuItemView> items = new ArrayList<>();

    public MenuRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItem(MenuItemView item) {
        // The same view is not added twice.
        if (items.contains(item)) return;
        int i = 0;
        while (i < items.size() && items.get(i).getShowPosition() <= item.getShowPosition()) i++;
        items.add(i, item);
        // Inserts at the same index as the list so views and list stay in step.
        addView(item, i, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setDatas(List<MenuItemView> list) {
        // Clears first, so the row then holds only the new list, sorted.
        clearDatas();
        for (MenuItemView v : list) addItem(v);
    }

    public void clearDatas() {
        items.clear();
        removeAllViews();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
