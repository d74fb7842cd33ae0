/*
 * Builds the dialog's views in code and rebuilds them each time the month or the marks change.
 * init binds the singleton to an activity and registers a lifecycle callback that drops the
 * activity, dialog and listener when that activity is destroyed. show must come after init, or it
 * only stores the listener. shown tracks the displayed month, and marks holds epoch-millisecond
 * times that build checks day by day.
 */
package com.vallavel.calendardialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A month calendar in a dialog: days with recordings are marked; "<" and ">" change month. */
public class CalendarViewDialog {
    private static CalendarViewDialog instance;
    private Activity activity;
    private Dialog dialog;
    private boolean limitMonth;
    private final List<Long> marks = new ArrayList<>();
    private final Calendar shown = Calendar.getInstance();
    private CalendarView.OnCalendarClickListener listener;
    /**
     * The one registered lifecycle callback; it is replaced on each init, so only the latest
     * activity is watched.
     */
    private Application.ActivityLifecycleCallbacks watcher;

    public static synchronized CalendarViewDialog getInstance() {
        if (instance == null) instance = new CalendarViewDialog();
        return instance;
    }

    public CalendarViewDialog init(Activity activity) {
        return init(activity, false);
    }

    public CalendarViewDialog init(Activity activity, boolean local) {
        this.activity = activity;
        if (activity != null) watch(activity);
        return this;
    }

    private void watch(Activity a) {
        // Removing the old callback first keeps repeated init calls from stacking callbacks on the
        // Application.
        if (watcher != null) a.getApplication().unregisterActivityLifecycleCallbacks(watcher);
        watcher = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity x, Bundle b) {}
            @Override public void onActivityStarted(Activity x) {}
            @Override public void onActivityResumed(Activity x) {}
            @Override public void onActivityPaused(Activity x) {}
            @Override public void onActivityStopped(Activity x) {}
            @Override public void onActivitySaveInstanceState(Activity x, Bundle b) {}
            @Override public void onActivityDestroyed(Activity x) {
                // The destruction of other activities is ignored. When the bound activity is
                // destroyed, every reference to it is cleared, so the singleton does not keep it
                // alive, and show does nothing until init runs again.
                if (x != activity) return;
                x.getApplication().unregisterActivityLifecycleCallbacks(this);
                watcher = null;
                activity = null;
                dialog = null;
                listener = null;
            }
        };
        a.getApplication().registerActivityLifecycleCallbacks(watcher);
    }

    /** true: no month after the current one. */
    public CalendarViewDialog setLimitMonth(boolean limit) {
        limitMonth = limit;
        return this;
    }

    public void setSelectedDay(long time) {
        shown.setTimeInMillis(time);
    }

    /**
     * Replaces the marked days rather than adding to them. An open dialog is rebuilt at once so
     * the new marks appear.
     */
    public void addMarks(List<Long> days) {
        marks.clear();
        marks.addAll(days);
        if (dialog != null && dialog.isShowing()) build();
    }

    public void show(CalendarView.OnCalendarClickListener l) {
        listener = l;
        if (activity == null) return;
        dialog = new Dialog(activity);
        build();
        dialog.show();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Scans every mark for each day and compares fields in the default time zone; 31 days with 20
     * marks makes 620 comparisons per build.
     */
    private boolean marked(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        for (long m : marks) {
            c.setTimeInMillis(m);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month && c.get(Calendar.DAY_OF_MONTH) == day) return true;
        }
        return false;
    }

    private TextView text(String s, LinearLayout parent) {
        TextView tv = new TextView(activity);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 12, 12, 12);
        // Width 0 with weight 1 makes the cells of a row share its width equally.
        parent.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private void build() {
        final int year = shown.get(Calendar.YEAR), month = shown.get(Calendar.MONTH);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout head = new LinearLayout(activity);
        root.addView(head);
        text("<", head).setOnClickListener(v -> moveMonth(-1));
        text(year + "-" + (month + 1), head);
        Calendar now = Calendar.getInstance();
        // With limitMonth set, ">" gets no click handler when the shown month is the current month
        // or a later month of the current year. The arrow is still drawn.
        boolean last = limitMonth && year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH);
        TextView next = text(">", head);
        if (!last) next.setOnClickListener(v -> moveMonth(1));
        // Days go in rows of seven starting at day 1 and are not aligned to weekdays, so a 31-day
        // month makes five rows, the last holding days 29 to 31.
        int days = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int d = 1; d <= days; d++) {
            if ((d - 1) % 7 == 0) {
                row = new LinearLayout(activity);
                root.addView(row);
            }
            final int day = d;
            final boolean mark = marked(year, month, d);
            TextView tv = text(String.valueOf(d), row);
            if (mark) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextColor(Color.BLUE);
            }
            // A tap builds a calendar at midnight of that day, by clearing it and then setting it.
            // It calls onDayClick or onDayNotMarkClick according to the mark computed at build
            // time, using the listener current at tap time.
            tv.setOnClickListener(v -> {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year, month, day);
                if (listener == null) return;
                if (mark) listener.onDayClick(c);
                else listener.onDayNotMarkClick(c);
            });
        }
        dialog.setContentView(root);
    }

    private void moveMonth(int by) {
        // Resetting to day 1 first means the date is always the 1st after a move, so 31 January
        // plus one month gives 1 February rather than a clamped end of February.
        shown.set(Calendar.DAY_OF_MONTH, 1);
        shown.add(Calendar.MONTH, by);
        build();
        if (listener == null) return;
        // Calendar's 0-based MONTH becomes 1-12 for the listener; moving back from January reports
        // the previous year and 12.
        int y = shown.get(Calendar.YEAR), m = shown.get(Calendar.MONTH) + 1;
        if (by < 0) listener.onLeftButtonClick(y, m);
        else listener.onRightButtonClick(y, m);
    }
}
