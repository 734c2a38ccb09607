/*
 * Reuses the add form: once the base onViewCreated has found the views and opened the database, it
 * swaps in a stored reminder. The shared save path then sees a non-zero id and updates the row.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The reminder form filled with the reminder at list position "mStringClickID"; saving updates it
 * and sets its alarm again.
 */
public class EditReminderFragment extends AddNewReminderFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The position indexes getAllReminders, which is ordered by id.
        mReminder = rb.getAllReminders().get(getArguments().getInt("mStringClickID"));
        mTitleText.setText(mReminder.mTitle);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(DATE_TIME_FORMAT.parse(mReminder.mDate + " " + mReminder.mTime));
        } catch (ParseException e) {
            // If the text cannot be parsed, the calendar keeps the current time and the pickers
            // show now.
            e.printStackTrace();
        }
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }
}
