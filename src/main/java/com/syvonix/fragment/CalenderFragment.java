/*
 * Shows a Hijri calendar widget and a text label that echoes the selected day. Once the view
 * exists, the fragment registers itself as both the date-selection and month-change listener of
 * the calendar. Each selection rewrites the label through getSelectedDatesString, while a month
 * change only points the shared static formatter at the new month's calendar. The inflated layout
 * is kept and reused whenever the view is recreated.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.calendar.CalendarDay;
import com.syvonix.calendar.MaterialHijriCalendarView;
import com.syvonix.calendar.OnDateSelectedListener;
import com.syvonix.calendar.OnMonthChangedListener;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalenderFragment extends BaseFragment implements OnDateSelectedListener, OnMonthChangedListener {

    private Context context;
    MaterialHijriCalendarView calendarView;
    TextView textView;
    private View convertView;
    /**
     * Static, so every instance of this fragment shares one formatter; onMonthChanged and
     * getSelectedDatesString both reassign its calendar.
     */
    private static DateFormat FORMATTER = new SimpleDateFormat("MMM d, y");

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the same cached view, so the views
        // looked up in onViewCreated are always taken from this one hierarchy.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_calender, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_calender));
        calendarView = convertView.findViewById(R.id.calendarView);
        textView = convertView.findViewById(R.id.txt_month);
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        // Fills the label right away, so it reads "No Selection" until the user picks a day.
        textView.setText(getSelectedDatesString());
        loadBannerAd(convertView.findViewById(R.id.adView));

    }

    @Override
    public void onDateSelected(@NonNull MaterialHijriCalendarView widget, @Nullable CalendarDay date, boolean selected) {
        textView.setText(getSelectedDatesString());


    }

    @Override
    public void onMonthChanged(MaterialHijriCalendarView widget, CalendarDay date) {
        FORMATTER.setCalendar(date.getCalendar());
    }


    /**
     * Builds the label text from the widget's current selection: the short month name in the
     * default locale, the day of month, then the CalendarDay's own year. For example, day 5 of
     * March with year Y reads "Mar 5, Y" in an English locale. Returns "No Selection" when nothing
     * is selected.
     */
    private String getSelectedDatesString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        FORMATTER.setCalendar(date.getCalendar());
        return date.getCalendar().getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + date.getCalendar().get(Calendar.DATE) + ", " + date.getYear();

    }
}
