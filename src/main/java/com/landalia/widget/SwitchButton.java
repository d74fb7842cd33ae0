/*
 * Two-option switch built from a RadioGroup holding a left and a right RadioButton. isChcked is
 * true when the left option is selected. Selection changes in the group update that flag and pass
 * it to the optional custom listener. setText sets both labels and widens the narrower button to
 * match the wider one. setChcked selects a button in code.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.dranovio.ieye.R;

public class SwitchButton extends LinearLayout {

    //左边按钮
    private RadioButton rb_left;
    //右边按钮
    private RadioButton rb_right;
    private RadioGroup rg_switch_area;


    /**
     * True means the left button is selected. It starts true before any selection change arrives.
     */
    private boolean isChcked = true;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化里面的控件
        //使当前的控件居中
        setGravity(Gravity.CENTER);

        // The inflated layout is added to this view only at the end of the constructor, after its
        // listener is wired.
        View view = View.inflate(context, R.layout.switch_button, null);
        rb_left = (RadioButton) view.findViewById(R.id.rbtn_left);
        rb_right = (RadioButton) view.findViewById(R.id.rbtn_right);
        rg_switch_area = (RadioGroup) view.findViewById(R.id.rg_switch_area);

        rg_switch_area.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Ids other than the two buttons, such as -1 when the group is cleared, leave the
                // flag unchanged, but the listener below is still called.
                switch (i) {
                    case R.id.rbtn_left:
                        isChcked = true;
                        break;
                    case R.id.rbtn_right:
                        isChcked = false;
                        break;
                }
                // setChcked changes the radio buttons, which fires this group callback, so the
                // listener also hears selection changes made in code.
                if (onCheckedChangeListener != null) {
                    //将选择之后的结果回调给自己定义的回调
                    onCheckedChangeListener.onCheckedChanged(isChcked);
                }
            }
        });
        addView(view);
    }

    /**
     * @param centerText 左边按钮文字
     * @param side_Text  右边按钮文字
     *                   根据文字长度调整按钮宽度
     */
    public void setText(String centerText, String side_Text) {
        rb_left.setText(centerText);
        rb_right.setText(side_Text);
        updateWidth();
    }

    private void updateWidth() {
        // measureText gives the text width in pixels, without padding. Only the narrower button is
        // resized, to the wider text plus 20px. For example, left at 80px and right at 120px gives
        // the left button a width of 140px. Equal widths change nothing.
        float leftWidth = rb_left.getPaint().measureText(rb_left.getText().toString());
        float rightWidth = rb_right.getPaint().measureText(rb_right.getText().toString());
        if (rightWidth > leftWidth) {
            //那么另外的按钮采用相同的长度
            LinearLayout.LayoutParams layoutParams = new LayoutParams((int) (rightWidth) + 20, LayoutParams.WRAP_CONTENT);
            rb_left.setLayoutParams(layoutParams);
        } else if (rightWidth < leftWidth) {
            //那么另外的按钮采用相同的长度
            LinearLayout.LayoutParams layoutParams = new LayoutParams((int) (leftWidth) + 20, LayoutParams.WRAP_CONTENT);
            rb_right.setLayoutParams(layoutParams);
        }
    }

    public boolean isChcked() {
        return isChcked;
    }

    /**
     * Checking one button and unchecking the other keeps the group in step with the flag.
     */
    public void setChcked(boolean chcked) {
        isChcked = chcked;
        if (isChcked) {
            rb_left.setChecked(true);
            rb_right.setChecked(false);
        } else {
            rb_left.setChecked(false);
            rb_right.setChecked(true);
        }
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Disables every child of the group. No method in this class enables them again.
     */
    public void disableRadioButton() {
        for (int i = 0; i < rg_switch_area.getChildCount(); i++) {
            rg_switch_area.getChildAt(i).setEnabled(false);
        }
    }
}
