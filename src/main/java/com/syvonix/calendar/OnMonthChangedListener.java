/*
 * Receives the 1st of the newly shown month after a previous or next tap.
 */
package com.syvonix.calendar;

public interface OnMonthChangedListener {

    void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date);
}
