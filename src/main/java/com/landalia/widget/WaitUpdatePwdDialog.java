/*
 * A waiting dialog with a message and one stop button. Set the message and the stop listener after
 * construction; until then the message is empty and a tap on stop runs no listener of this class.
 */
package com.landalia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** Shown while the device's password is being upgraded; "stop" gives up. */
public class WaitUpdatePwdDialog extends BaseDialog {
    private final TextView msg;
    private final TextView stop;

    public WaitUpdatePwdDialog(Context context) {
        super(context);
        LinearLayout card = newCard();
        msg = newText("", 15);
        card.addView(msg);
        stop = newButton(context.getString(R.string.cancel), newRow(card));
        setCardContent(card);
        // Back presses and touches outside the dialog cannot close it, so leaving goes through the
        // stop button.
        setCancelable(false);
    }

    public void setContentMsg(CharSequence text) {
        msg.setText(text);
    }

    public void setOnStopClickListener(View.OnClickListener l) {
        stop.setOnClickListener(l);
    }
}
