/*
 * Builds the add and edit form: onViewCreated finds the views, opens the reminder database and
 * switches the action bar to an up arrow, and the save button runs saveReminder. saveReminder
 * checks the title and reads the date and time pickers into one calendar. It stores the text forms
 * in mReminder, adds or updates the row, then schedules the alarm under the reminder's id before
 * popping back.
 */
package com.syvonix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.Reminder;
import com.syvonix.receiver.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder form: a title, a date and a time. Saving stores the reminder, sets its alarm and
 * goes back to the list. EditReminderFragment fills the same form with a saved reminder.
 */
public class AddNewReminderFragment extends BaseFragment {

    /**
     * One pattern both writes and parses the stored text, so the date and time round-trip through
     * EditReminderFragment.
     */
    protected static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

    protected EditText mTitleText;
    protected DatePicker mDatePicker;
    protected TimePicker mTimePicker;
    protected ReminderDatabase rb;
    // A reminder with mID 0 is new and gets added; one read from the database gets updated.
    protected Reminder mReminder = new Reminder();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_reminder, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_reminder));
        rb = new ReminderDatabase(getActivity());
        mTitleText = view.findViewById(R.id.et_reminder_title);
        mDatePicker = view.findViewById(R.id.date_picker_reminder);
        mTimePicker = view.findViewById(R.id.time_picker_reminder);
        // The 24-hour view matches the HH hours that get stored.
        mTimePicker.setIs24HourView(true);
        view.findViewById(R.id.btn_save_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReminder();
            }
        });
    }

    private void saveReminder() {
        String title = mTitleText.getText().toString().trim();
        if (title.isEmpty()) {
            // An empty or blank title stops the save with an alert, and nothing is stored.
            AlertDialogManager.showAlertDialog(getActivity(), getString(R.string.txt_alert_C),
                    getString(R.string.reminder_no_title));
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // DatePicker months count from 0, as Calendar's do, so they pass straight through.
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
        // The six-field set leaves milliseconds at their value from getInstance, so they are
        // cleared here to put the alarm exactly on the minute.
        calendar.set(Calendar.MILLISECOND, 0);
        // Formatting and then splitting at the space gives the date and the time: a picked time of
        // 9:05 yields "09:05" as dateTime[1].
        String[] dateTime = DATE_TIME_FORMAT.format(calendar.getTime()).split(" ");
        mReminder.mTitle = title;
        mReminder.mDate = dateTime[0];
        mReminder.mTime = dateTime[1];
        if (mReminder.mID == 0) {
            // The new row id is kept so the alarm and any later save use it.
            mReminder.mID = rb.addReminder(mReminder);
        } else {
            rb.updateReminder(mReminder);
        }
        // Set after the save so it carries the id just assigned.
        new AlarmReceiver().setAlarm(getActivity(), calendar, mReminder.mID);
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
