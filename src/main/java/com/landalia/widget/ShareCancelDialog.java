/*
 * A one-button notice built from BaseDialog's card helpers: a title text above a row holding one
 * button. Both texts start empty, so the caller sets the title, alignment, button text and click
 * listener after construction.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A notice with one button (the owner cancelled the share). */
public class ShareCancelDialog extends BaseDialog {
    private final TextView title;
    private final TextView button;

    public ShareCancelDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        title = newText("", 16);
        card.addView(title);
        button = newButton("", newRow(card));
        setCardContent(card);
    }

    /**
     * Overrides the dialog's own title so the text appears in the card's title view.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setGravity(int gravity) {
        title.setGravity(gravity);
    }

    public void setTxButton(String text) {
        button.setText(text);
    }

    /**
     * Replaces any earlier click listener on the only button.
     */
    public void setOnComfirmClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }
}
