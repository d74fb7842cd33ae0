/*
 * A vertical list of ID rows, each with a delete symbol that reports its row number and ID, with
 * thin dividers between rows. addFoot appends a "+" row, so call it after the last addItem to keep
 * it at the bottom. removeAll empties the list and restarts row numbering.
 */
package com.lib.addBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of account IDs, one row each with a delete icon on the left, and an optional "add" row at
 * the foot.
 */
public class AddBar extends LinearLayout {
    private OnLeftIconClickListener leftListener;
    /**
     * Stored and returned for callers; the row-adding methods here do not read it.
     */
    private int maxCount;
    /**
     * Row numbers handed out so far; dividers and the foot are not counted.
     */
    private int count;

    public AddBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnLeftIconClickListener(OnLeftIconClickListener listener) {
        leftListener = listener;
    }

    public void setMax_count(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMax_count() {
        return maxCount;
    }

    public void removeAll() {
        removeAllViews();
        // Resets numbering so the next row gets position 0.
        count = 0;
    }

    /** Adds a row for userId with its delete icon; the last row (isLast) has no divider below. */
    public void addItem(final String userId, boolean isLast) {
        // Each row keeps the number it was given; positions reset only through removeAll.
        final int position = count++;
        LinearLayout row = row();
        TextView del = text("\u2296");
        del.setTag("delete");
        del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v, position, userId);
                }
            }
        });
        row.addView(del);
        row.addView(text(userId));
        addView(row);
        // Pass isLast true for the final row to skip its divider.
        if (!isLast) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.LTGRAY);
            // A 1-pixel, full-width grey line.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void addFoot(final OnFootClickListener listener) {
        LinearLayout row = row();
        TextView add = text("+");
        row.addView(add);
        row.setTag("foot");
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, since it is called without a check.
                listener.onFootClick(v);
            }
        });
        addView(row);
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Rows are at least 44 dp tall: 88 px at density 2.
        row.setMinimumHeight((int) (44 * getResources().getDisplayMetrics().density));
        return row;
    }

    private TextView text(String s) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(Color.DKGRAY);
        t.setPadding(24, 0, 24, 0);
        return t;
    }
}
