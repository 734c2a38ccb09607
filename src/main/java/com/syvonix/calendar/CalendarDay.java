/*
 * Holds a single instant and rebuilds an Umm al-Qura calendar from it on demand, so the Hijri
 * fields are always read from a fresh copy.
 */
package com.syvonix.calendar;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;

/**
 * One Hijri (Umm al-Qura) day.
 */
public final class CalendarDay {

    private final long timeInMillis;

    /**
     * Package-private, so only code in this package, such as the calendar view, creates days.
     */
    CalendarDay(Calendar calendar) {
        this.timeInMillis = calendar.getTimeInMillis();
    }

    /**
     * A new calendar set to this day; its YEAR, MONTH and DAY_OF_MONTH are the Hijri ones.
     */
    public UmmalquraCalendar getCalendar() {
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    public int getYear() {
        return getCalendar().get(Calendar.YEAR);
    }
}
