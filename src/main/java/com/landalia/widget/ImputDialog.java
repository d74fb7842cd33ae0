/*
 * Builds a card with a title, a single-line text field and two equal buttons whose texts and
 * colours the caller sets. Neither button closes the dialog. Both hand the dialog, the tapped view
 * and the trimmed text to the listener, which calls dismiss or inputDialogDismiss when done. Texts
 * come either all at once through SetText or one at a time through the setters below, which write
 * the same views.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/** A title, one text field and two buttons; each button hands the typed text to the listener. */
public class ImputDialog extends BaseDialog {
    private final TextView titleView;
    private final EditText editText;
    private final TextView button1;
    private final TextView button2;
    private MyInputClickListner listner;

    /**
     * button1Color and button2Color are colour resource IDs, read as colour state lists.
     */
    public ImputDialog(Context context, int button1Color, int button2Color) {
        super(context);
        LinearLayout card = newCard();
        titleView = newText("", 17);
        card.addView(titleView);
        editText = new EditText(context);
        editText.setSingleLine();
        card.addView(editText);
        LinearLayout row = newRow(card);
        // Both buttons start blank until SetText or setYes and setNo give them text; button1 is on
        // the left.
        button1 = newButton("", row);
        button2 = newButton("", row);
        button1.setTextColor(context.getResources().getColorStateList(button1Color, null));
        button2.setTextColor(context.getResources().getColorStateList(button2Color, null));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onButton1Click(ImputDialog.this, v, text());
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listner != null) {
                    listner.onButton2Click(ImputDialog.this, v, text());
                }
            }
        });
        setCardContent(card);
    }

    /**
     * Trimmed, so a field holding only spaces reports an empty string.
     */
    private String text() {
        return editText.getText().toString().trim();
    }

    public void SetText(String title, String hint, String text, String btn1, String btn2) {
        titleView.setText(title);
        editText.setHint(hint);
        editText.setText(text);
        // Puts the cursor after the preset text so that typing adds to it.
        editText.setSelection(editText.getText().length());
        button1.setText(btn1);
        button2.setText(btn2);
    }

    public void setEdiTestMaxLength(int max) {
        // Replaces any filters set before.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void setMaxCharater(int max) {
        setEdiTestMaxLength(max);
    }

    public void setOnMyinputClickListner(MyInputClickListner listner) {
        this.listner = listner;
    }

    public void inputDialogDismiss() {
        dismiss();
    }

    public interface MyInputClickListner {
        void onButton1Click(Dialog dialog, View v, String text);

        void onButton2Click(Dialog dialog, View v, String text);
    }

    // ---- playback ----
    public ImputDialog(Context context) {
        // Both buttons use R.color.black for their text.
        this(context, R.color.black, R.color.black);
    }

    public void setEditextHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputTitle(String title) {
        titleView.setText(title);
    }

    public void setEdtextText(String text) {
        editText.setText(text);
        // Same cursor placement as SetText.
        editText.setSelection(editText.getText().length());
    }

    public void setYes(String yes) {
        button1.setText(yes);
    }

    public void setNo(String no) {
        button2.setText(no);
    }
}
