// Stand-in for material-calendarview 2.x: a month view that keeps the selected day, bounds and
// decorators; tapping a day (clickDay) selects it and tells the listener.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

public class MaterialCalendarView extends LinearLayout {
    private CalendarDay selected;
    private CalendarDay min, max;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedDate(LocalDate date) {
        selected = CalendarDay.from(date);
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    /**
     * Tile height is ignored, unlike the library, which sizes the day tiles by it.
     */
    public void setTileHeightDp(int dp) {
    }

    public void setOnDateChangedListener(OnDateSelectedListener l) {
        listener = l;
    }

    public void removeDecorators() {
        decorators.clear();
    }

    public void addDecorator(DayViewDecorator d) {
        decorators.add(d);
    }

    /** Whether a decorator marks the day. */
    public boolean isDecorated(CalendarDay day) {
        for (DayViewDecorator d : decorators) {
            if (d.shouldDecorate(day)) {
                return true;
            }
        }
        return false;
    }

    /** A tap on a day inside the bounds. */
    public void clickDay(CalendarDay day) {
        if ((min != null && day.getDate().isBefore(min.getDate())) || (max != null && day.getDate().isAfter(max.getDate()))) {
            return;
        }
        selected = day;
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    public State state() {
        return new State();
    }

    public class State {
        public State edit() {
            return this;
        }

        public State setMinimumDate(CalendarDay day) {
            min = day;
            return this;
        }

        public State setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        /**
         * Commit does nothing here: the minimum and maximum dates take effect as soon as they are
         * set, where the library applies them only on commit.
         */
        public void commit() {
        }
    }
}
