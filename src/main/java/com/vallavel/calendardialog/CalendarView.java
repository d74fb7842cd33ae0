package com.vallavel.calendardialog;

import java.util.Calendar;

/** The calendar's callbacks. */
public class CalendarView {
    public abstract static class OnCalendarClickListener {
        /** A day with a mark (recordings) was tapped. */
        public abstract void onDayClick(Calendar calendar);

        /** A day without a mark was tapped. */
        public void onDayNotMarkClick(Calendar calendar) {
        }

        /** The previous month is shown (month 1-12). */
        public void onLeftButtonClick(int year, int month) {
        }

        /** The next month is shown (month 1-12). */
        public void onRightButtonClick(int year, int month) {
        }

        public void onCalendarButtonConfirm(byte chooseHour, byte chooseMinute, Calendar calendar) {
        }

        public void onCalendarButtonCancel() {
        }
    }
}
