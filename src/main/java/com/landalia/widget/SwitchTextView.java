/*
 * TextView that works as a two-state switch and shows one of two strings for its state. A click
 * flips the state, updates the text and then calls the optional listener. setChecked and
 * setCheckText update the text without any callback.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class SwitchTextView extends AppCompatTextView {

    private String checkedBefore;//切换开关前的状态
    private String checkedAfter;//切换开关后的状态
    /**
     * Starts unchecked, so checkedBefore is the text shown first.
     */
    private boolean isChecked = false;
    private OnCheckedClickListener clickListener;

    public SwitchTextView(Context context) {
        this(context, null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The state flips before the text update and the listener call, so the listener
                // sees the new value through isChecked.
                isChecked = !isChecked;
                setText();//更新UI
                if (clickListener != null) {
                    clickListener.click(view);
                }
            }
        });
    }


    /**
     * Both strings are stored before the refresh. If a click comes before this call, the text is
     * set to null, which TextView shows as empty.
     */
    public void setCheckText(String checkedBefore, String checkedAfter) {
        this.checkedAfter = checkedAfter;
        this.checkedBefore = checkedBefore;
        setText();
    }

    public void setText() {
        if (!isChecked) {
            setText(checkedBefore);
        } else {
            setText(checkedAfter);
        }
    }


    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Updates the state and the text only. The click listener is not notified.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        setText();
        //当用户自己手动调用的时候,不会进行回调
    }

    public void setOnCheckedClickListener(OnCheckedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnCheckedClickListener {
        void click(View view);
    }

}
