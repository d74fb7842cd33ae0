package com.landalia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's dialogs. A dialog built on a non-Activity context is shown as an overlay
 * window, since such a context has no window token of its own. The helpers build the plain
 * white card (title, message, button row) that the app's simple dialogs share.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        Window window = getWindow();
        if (window != null && !(context instanceof Activity)) {
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    /** Shows view as the dialog's content on a rounded white card. */
    protected void setCardContent(View view) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        view.setBackground(bg);
        setContentView(view, new LinearLayout.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected LinearLayout newCard() {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(dp(20), dp(20), dp(20), dp(12));
        return card;
    }

    protected TextView newText(CharSequence text, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(6), 0, dp(6));
        return tv;
    }

    /** A text button filling an equal share of its row. */
    protected TextView newButton(CharSequence text, LinearLayout row) {
        TextView button = newText(text, 16);
        button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        button.setPadding(0, dp(12), 0, dp(8));
        button.setClickable(true);
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    protected LinearLayout newRow(LinearLayout card) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        card.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    protected int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
