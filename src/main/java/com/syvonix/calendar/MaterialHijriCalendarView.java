/*
 * Draws one Hijri month as rows of plain TextViews and keeps the shown month in a single calendar
 * anchored at noon on its 1st. The previous and next controls move that anchor and call
 * monthChanged, which redraws through showMonth and reports the new 1st. A day tap turns the
 * cell's tag into a CalendarDay, marks the cell and reports the day. The selection is kept as a
 * date rather than a view, so showMonth can mark it again when its month is shown once more.
 */
package com.syvonix.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.syvonix.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month of Hijri days: a header with the month name, the year and previous/next controls, a row
 * of weekday names (Sunday first) and the days in rows of seven. It starts on today's month.
 * Tapping a day selects and marks it.
 */
public class MaterialHijriCalendarView extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;

    // Noon of the first day of the shown month.
    private final UmmalquraCalendar month = new UmmalquraCalendar();
    private final TextView titleView;
    private final LinearLayout daysView;
    private TextView selectedView;
    private CalendarDay selectedDate;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    private final OnClickListener dayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set in showMonth is the tapped day's number; the listener is always told the
            // day is selected.
            selectedDate = dayOfMonth((Integer) view.getTag());
            markSelected((TextView) view);
            if (onDateSelectedListener != null) {
                onDateSelectedListener.onDateSelected(MaterialHijriCalendarView.this, selectedDate, true);
            }
        }
    };

    public MaterialHijriCalendarView(Context context) {
        this(context, null);
    }

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Noon keeps the time of day well clear of midnight while whole days are added.
        month.set(Calendar.HOUR_OF_DAY, 12);
        // Moves back to the 1st: on day 17 this adds -16.
        month.add(Calendar.DATE, 1 - month.get(Calendar.DAY_OF_MONTH));

        LinearLayout header = new LinearLayout(context);
        addView(header);
        TextView previousView = addCell(header, context.getString(R.string.calendar_previous));
        previousView.setId(R.id.calendar_previous);
        // The title cell is later given five shares of the row's width, against one for each
        // control.
        titleView = addCell(header, "");
        titleView.setId(R.id.calendar_title);
        ((LayoutParams) titleView.getLayoutParams()).weight = 5;
        TextView nextView = addCell(header, context.getString(R.string.calendar_next));
        nextView.setId(R.id.calendar_next);
        previousView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One day back from the 1st is the last day of the previous month; the next line
                // then steps to that month's 1st.
                month.add(Calendar.DATE, -1);
                month.add(Calendar.DATE, 1 - month.get(Calendar.DAY_OF_MONTH));
                monthChanged();
            }
        });
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 1st plus the month's length is the next month's 1st: day 1 of a 29-day month
                // plus 29 days is day 1 of the following month.
                month.add(Calendar.DATE, month.lengthOfMonth());
                monthChanged();
            }
        });

        LinearLayout weekdays = new LinearLayout(context);
        addView(weekdays);
        // The array is indexed by Calendar's day constants, which start at SUNDAY, so the loop
        // reads Sunday through Saturday.
        String[] weekdayNames = new DateFormatSymbols().getShortWeekdays();
        for (int column = 0; column < DAYS_IN_WEEK; column++) {
            addCell(weekdays, weekdayNames[Calendar.SUNDAY + column]);
        }

        daysView = new LinearLayout(context);
        daysView.setId(R.id.calendar_days);
        daysView.setOrientation(VERTICAL);
        addView(daysView);
        showMonth();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.onMonthChangedListener = listener;
    }

    private void monthChanged() {
        showMonth();
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(this, dayOfMonth(1));
        }
    }

    private void showMonth() {
        titleView.setText(month.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + month.get(Calendar.YEAR));
        daysView.removeAllViews();
        // The old cells are gone; a new cell sets this again only if the selected day falls in
        // this month.
        selectedView = null;
        UmmalquraCalendar selected = selectedDate == null ? null : selectedDate.getCalendar();
        // Empty cells before the 1st: SUNDAY is 1, so a month starting on a Wednesday (4) gets 3.
        int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = month.lengthOfMonth();
        // Rounds blanks plus days up to whole weeks: 3 blanks and 30 days give (3 + 30 + 6) / 7 *
        // 7 = 35 cells, five rows.
        int cells = (blanks + length + DAYS_IN_WEEK - 1) / DAYS_IN_WEEK * DAYS_IN_WEEK;
        LinearLayout week = null;
        for (int cell = 0; cell < cells; cell++) {
            if (cell % DAYS_IN_WEEK == 0) {
                week = new LinearLayout(getContext());
                daysView.addView(week);
            }
            // Turns a cell index into a day number; cells before the 1st or past the last day come
            // out below 1 or above length and stay blank.
            int day = cell - blanks + 1;
            if (day < 1 || day > length) {
                addCell(week, "");
                continue;
            }
            TextView dayView = addCell(week, String.valueOf(day));
            // The tag is the day number the click listener reads back.
            dayView.setTag(day);
            dayView.setOnClickListener(dayClickListener);
            if (selected != null && selected.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && selected.get(Calendar.MONTH) == month.get(Calendar.MONTH)
                    && selected.get(Calendar.DAY_OF_MONTH) == day) {
                markSelected(dayView);
            }
        }
    }

    /**
     * Only one cell is marked at a time: the previous one gets its plain colours back before the
     * new one is highlighted.
     */
    private void markSelected(TextView dayView) {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            selectedView.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
        }
        dayView.setSelected(true);
        dayView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_theme));
        dayView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        selectedView = dayView;
    }

    /**
     * Counts from the month's 1st, so the result keeps its noon time.
     */
    private CalendarDay dayOfMonth(int day) {
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        calendar.setTimeInMillis(month.getTimeInMillis());
        calendar.add(Calendar.DATE, day - 1);
        return new CalendarDay(calendar);
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
        // Eight density-independent pixels above and below, converted to pixels.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 gives every cell in a row an equal share.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
