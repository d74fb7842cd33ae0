/*
 * Shows a dialog for picking a daily start and end time with four PickView wheels, each for hours
 * 00–23 or minutes 00–59. The constructor takes the current values, where -1 means unset and is
 * replaced by 08:00 for the start and 18:00 for the end. Each wheel callback writes its parsed
 * value into a field as the user scrolls. The right button dismisses the dialog and reports the
 * four fields, and the left button dismisses it and reports the cancel. The dialog does not check
 * that the end time comes after the start time.
 */
package com.landalia.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vallavel.elog.ELog;
import com.dranovio.ieye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时布防
 */

public class TimerGuardDialog extends BaseDialog {
    private static final String TAG = "TimerGuardDialog";
    private PickView sHour;//开始时间 小时
    private PickView sMinute;//开始时间 分
    private PickView eHour;//结束时间 小时
    private PickView eMinute;//结束时间 分
    private TextView left_btn;
    private TextView right_btn;
    private OnBtnClickListener listener;



    /**
     * Uses R.style.dialog as the default theme.
     */
    public TimerGuardDialog(Context context, int currentStartHour, int currentStartMinute, int currentEndHour, int currentEndMinute) {
        this(context, R.style.dialog, currentStartHour, currentStartMinute, currentEndHour, currentEndMinute);
    }

    public TimerGuardDialog(Context context, int themeResId, int currentStartHour, int currentStartMinute, int currentEndHour, int currentEndMinute) {
        super(context, themeResId);
        // The layout must be set before initUI, because initUI looks up the wheels and buttons
        // with findViewById.
        setContentView(R.layout.dialog_timer_guard);

        this.currentStartHour = currentStartHour;
        this.currentEndHour = currentEndHour;

        this.currentStartMinute = currentStartMinute;
        this.currentEndMinute = currentEndMinute;

        initUI();
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * These hold the live selection: first the constructor values, then each wheel callback's
     * value; the right button reads them.
     */
    private int currentStartHour;
    private int currentEndHour;
    private int currentStartMinute;
    private int currentEndMinute;

    private void initUI() {
        sHour = (PickView) findViewById(R.id.pickview_shour);
        sMinute = (PickView) findViewById(R.id.pickview_sminute);
        eHour = (PickView) findViewById(R.id.pickview_hour);
        eMinute = (PickView) findViewById(R.id.pickview_minute);
        List<String> hour = new ArrayList<>();
        List<String> sHourList = new ArrayList<>();
        List<String> min = new ArrayList<>();
        List<String> sMinList = new ArrayList<>();
        // Labels are zero-padded to two digits, for example 7 becomes "07". Each label's index
        // equals its number, so setSelected with a value picks the matching row.
        for (int i = 0; i < 24; i++) {
            hour.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            min.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 24; i++) {
            sHourList.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            sMinList.add((i < 10 ? "0" : "") + i);
        }
        sHour.setData(sHourList);
        if (currentStartHour == -1) {
            currentStartHour = 8;
        }
        // The cast to byte keeps every value from 0 to 59 unchanged.
        sHour.setSelected((byte) currentStartHour);
        sMinute.setData(sMinList);
        if (currentStartMinute == -1) {
            currentStartMinute = 0;
        }
        sMinute.setSelected((byte) currentStartMinute);
        eHour.setData(hour);
        if (currentEndHour == -1) {
            currentEndHour = 18;
        }
        eHour.setSelected((byte) currentEndHour);
        eMinute.setData(min);
        if (currentEndMinute == -1) {
            currentEndMinute = 0;
        }
        eMinute.setSelected((byte) currentEndMinute);

        ELog.hdl("currentStartHour" + currentStartHour + "," + currentStartMinute
                + "," + currentEndHour + ", " + currentEndMinute);
        sHour.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Log.d(TAG, "sHour text = " + text);
                // Byte.parseByte reads "07" as 7, because a leading zero is allowed in decimal
                // parsing.
                currentStartHour = Byte.parseByte(text);
            }
        });
        eHour.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                Log.d(TAG, "eHour text = " + text);
                currentEndHour = Byte.parseByte(text);
            }
        });
        sMinute.setOnSelectListener(new PickView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Log.d(TAG, "sMinute text = " + text);
                currentStartMinute = Byte.parseByte(text);
            }
        });
        eMinute.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                Log.d(TAG, "eMinute text = " + text);
                currentEndMinute = Byte.parseByte(text);
            }
        });
        left_btn = (TextView) findViewById(R.id.left_btn);
        right_btn = (TextView) findViewById(R.id.right_btn);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss the dialog before calling the listener.
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // If a wheel was never moved, this passes the constructor value, or its
                    // default when that value was -1.
                    listener.onRightClick(currentStartHour, currentStartMinute, currentEndHour, currentEndMinute);
                    ELog.hdl("currentStartHour" + currentStartHour + "," + currentStartMinute
                            + "," + currentEndHour + ", " + currentEndMinute);
                }
            }
        });
    }

    /**
     * The right click receives hours from 0 to 23 and minutes from 0 to 59, as separate ints.
     */
    public interface OnBtnClickListener {
        void onLeftClick();


        void onRightClick(int currentStartHour, int currentStartMinute, int currentEndHour, int currentEndMinute);
    }
}
