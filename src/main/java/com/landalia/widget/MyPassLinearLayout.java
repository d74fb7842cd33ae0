/*
 * Horizontal strength meter for a password field: three equal-width bars and a label, redrawn on
 * every text change of the EditText passed to setEditextListener. The score comes from the
 * password's length against a minimum and from how many character classes it mixes. The score
 * picks one of three colours and texts, and the whole layout is gone while the text is empty.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovio.ieye.R;

/**
 * Password strength bar under a password field: three segments and a label (weak, medium,
 * strong) that follow the watched EditText. Hidden while the field is empty.
 */
public class MyPassLinearLayout extends LinearLayout {
    private static final int GREY = Color.rgb(0xDD, 0xDD, 0xDD);
    private static final int[] LEVEL_COLORS = {Color.rgb(0xF4, 0x43, 0x36), Color.rgb(0xFF, 0x98, 0x00), Color.rgb(0x4C, 0xAF, 0x50)};
    private static final int[] LEVEL_TEXTS = {R.string.pwd_strength_weak, R.string.pwd_strength_medium, R.string.pwd_strength_strong};

    private final View[] bars = new View[3];
    private final TextView label;
    private int length = 6;

    public MyPassLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Width 0 with weight 1 shares the row's free width equally among the three bars, each
            // 4 dp high with a 4 dp gap on its right.
            LayoutParams lp = new LayoutParams(0, (int) (4 * density), 1);
            lp.rightMargin = (int) (4 * density);
            addView(bars[i], lp);
        }
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setPadding((int) (6 * density), 0, 0, 0);
        addView(label);
        // Stays hidden until show sees non-empty text.
        setVisibility(GONE);
    }

    /** Minimum length: a shorter password always counts as weak. */
    public void setLength(int length) {
        // Only read on the next text change, so set it before setEditextListener if the text
        // already in the field must be scored with it.
        this.length = length;
    }

    public void setEditextListener(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                show(s.toString());
            }
        });
        // Scores the text already in the field, so a prefilled password shows its strength at
        // once.
        show(editText.getText().toString());
    }

    private void show(String pwd) {
        if (pwd.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Gives a level index from 0 to 2: kinds is 1 to 4 for any non-empty text, capped at 3 and
        // shifted down. With minimum 6, "abc12" is 0 (too short), "abc123" mixes two kinds and is
        // 1, and "Abc12!" mixes four, capped at 3, and is 2.
        int level = pwd.length() < length ? 0 : Math.min(kinds(pwd), 3) - 1;
        for (int i = 0; i < bars.length; i++) {
            // Bars up to the level take that level's colour and the rest turn grey, so weak fills
            // one bar and strong fills all three.
            bars[i].setBackgroundColor(i <= level ? LEVEL_COLORS[level] : GREY);
        }
        label.setTextColor(LEVEL_COLORS[level]);
        label.setText(LEVEL_TEXTS[level]);
    }

    /** How many kinds of character (digit, lower case, upper case, other) the password mixes. */
    private static int kinds(String pwd) {
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            // The checks run in order, so each character counts toward one kind only; spaces and
            // punctuation land in other.
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
    }
}
