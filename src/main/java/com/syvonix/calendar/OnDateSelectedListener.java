/*
 * Callback for a day tap in the calendar view, which always passes the chosen day and true.
 */
package com.syvonix.calendar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface OnDateSelectedListener {

    void onDateSelected(@NonNull MaterialHijriCalendarView widget, @Nullable CalendarDay date, boolean selected);
}
