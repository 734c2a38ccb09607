/*
 * setAlarm registers a broadcast with AlarmManager that comes back to this same receiver, carrying
 * the reminder id as an extra. When it fires, onReceive loads that reminder from ReminderDatabase
 * and posts its title through CommonMethods.notificationCall. The same id is both the extra and
 * the PendingIntent request code, and that pairing is what keys one alarm per reminder.
 */
package com.syvonix.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvonix.database.ReminderDatabase;
import com.syvonix.model.Reminder;
import com.syvonix.utility.CommonMethods;

import java.util.Calendar;

/**
 * Schedules a reminder's alarm and, when it fires, posts the reminder's title as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String KEY_REMINDER_ID = "reminder_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0, the id a reminder has before it is saved.
        Reminder reminder = new ReminderDatabase(context).getReminder(intent.getIntExtra(KEY_REMINDER_ID, 0));
        // A reminder deleted after its alarm was set is gone from the database: nothing to post.
        if (reminder != null) {
            CommonMethods.notificationCall(context, reminder.mTitle);
        }
    }

    /**
     * One alarm per reminder id: setting it again for the same id replaces the earlier one.
     */
    public void setAlarm(Context context, Calendar calendar, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(KEY_REMINDER_ID, id);
        // When a PendingIntent with an equal intent and request code is already pending,
        // FLAG_UPDATE_CURRENT keeps it and replaces its extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23 on, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; a time already in the past
        // fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
