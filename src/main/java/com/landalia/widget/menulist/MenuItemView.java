/*
 * An image button for the monitor's control menu. It stores a function type and a show position
 * for the menu row that holds it. In switch mode it keeps five images and an open flag. The switch
 * shows its loading image until setOpen is first called. Any tap is passed to the listener with
 * this view.
 */
package com.landalia.widget.menulist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** An item of the monitor's control menu: a plain button, or a switch with a loading state. */
public class MenuItemView extends ImageView {
    public interface OnClickMenuItemViewListener {
        void onClick(MenuItemView view);
    }

    private int funType, showPosition;
    private boolean open, switchType;
    /**
     * Indexes 0 to 4 hold closed, closed pressed, open, open pressed and loading.
     */
    private int[] images = new int[5];

    public MenuItemView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(MenuItemView.this);
            }
        });
    }

    private OnClickMenuItemViewListener listener;

    public void setOnClickMenuItemViewListener(OnClickMenuItemViewListener l) {
        listener = l;
    }

    public void buildDefualtType(int normal, int pressed) {
        images[0] = normal;
        // Shows the given normal image and leaves the switch flag unchanged.
        setImageResource(normal);
    }

    /** Images: closed, closed pressed, open, open pressed, loading. */
    public void buildSwitchLoaddingType(int close, int closeP, int open, int openP, int loading) {
        images = new int[]{close, closeP, open, openP, loading};
        switchType = true;
        // Starts in the loading image; setOpen later swaps in the open or closed image.
        setImageResource(loading);
    }

    public void setOpen(boolean open) {
        this.open = open;
        // Only switch items change image; others just record the flag.
        if (switchType) setImageResource(open ? images[2] : images[0]);
    }

    public boolean isOpen() {
        return open;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public int getFunType() {
        return funType;
    }

    public void setShowPosition(int position) {
        // MenuRecycleView reads this to order items.
        showPosition = position;
    }

    public int getShowPosition() {
        return showPosition;
    }
}
