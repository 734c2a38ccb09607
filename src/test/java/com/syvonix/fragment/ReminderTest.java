/*
 * Tests the reminder screen from the menu through the database to alarms and notifications. Setup
 * builds the main activity and opens the seventh home tile. Tests add reminders through the
 * options menu and the editor form, then check three things together: the rows the RecyclerView
 * shows, the titles a new ReminderDatabase reads back, and the alarms held by the shadow
 * AlarmManager. Every interaction is followed by idle(), because clicks post fragment changes and
 * list updates to the main looper. The last test fires the saved PendingIntents by hand and
 * inspects the posted notifications.
 */
package com.syvonix.fragment;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.ReminderAdapter;
import com.syvonix.database.ReminderDatabase;
import com.syvonix.model.Reminder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private MainActivity main;

    /**
     * Runs every main-looper task due now without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home tile 7 "Reminder" opens the list, as the user reaches it. */
    @Before
    public void openReminders() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Index 6 is the seventh tile, which must open QuranFragment. Later tests also expect that
        // class to be back in the container after saving.
        assertTrue(TestDevice.openHomeTile(main, 6) instanceof QuranFragment);
    }

    /**
     * Fills in the title of the editor that is already open and taps save.
     */
    private void save(String title) {
        ((EditText) main.findViewById(R.id.et_reminder_title)).setText(title);
        main.findViewById(R.id.btn_save_reminder).performClick();
        idle();
    }

    /**
     * Saves with whatever date and time the pickers start on.
     */
    private void add(String title) {
        shadowOf(main).clickMenuItem(R.id.add_reminder);
        idle();
        save(title);
    }

    /** Adds a reminder on 15 March 2030 at 06:30 and answers that moment. */
    private long addOnMarch15(String title) {
        shadowOf(main).clickMenuItem(R.id.add_reminder);
        idle();
        ((DatePicker) main.findViewById(R.id.date_picker_reminder)).updateDate(2030, Calendar.MARCH, 15);
        TimePicker time = main.findViewById(R.id.time_picker_reminder);
        time.setCurrentHour(6);
        time.setCurrentMinute(30);
        save(title);
        // clear() zeroes seconds and milliseconds, so this moment equals the scheduled trigger
        // only if the app also schedules at a whole minute in the default time zone.
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(2030, Calendar.MARCH, 15, 6, 30);
        return picked.getTimeInMillis();
    }

    /**
     * Collects trigger times in the order the shadow AlarmManager reports them.
     */
    private List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            times.add(alarm.triggerAtTime);
        }
        return times;
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view_home_list);
    }

    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
            // this helper relies on every row being on screen, as it is with the few reminders
            // added here.
            titles.add(((TextView) list().findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.recycle_title)).getText().toString());
        }
        return titles;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Reads through a new helper rather than the screen's own, so it shows what was actually
        // stored.
        for (Reminder reminder : new ReminderDatabase(main).getAllReminders()) {
            titles.add(reminder.mTitle);
        }
        return titles;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void addingTwoListsBothAndSchedulesTheirAlarmsAtThePickedTime() {
        long picked = addOnMarch15("Fajr walk");
        add("Read Quran");

        // After saving, the editor has returned to the list screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuranFragment);
        assertEquals(List.of("Fajr walk", "Read Quran"), shownTitles());
        assertEquals(2, alarms().size());
        // Uses contains because the second reminder is scheduled at the pickers' default time, not
        // the picked one.
        assertTrue(alarmTimes().contains(picked));
    }

    @Test
    public void anEmptyTitleIsRefusedWithAnAlert() {
        add("  ");

        // A title of only spaces counts as empty, so it is refused and nothing is stored or
        // scheduled.
        assertEquals(main.getString(R.string.reminder_no_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(storedTitles().isEmpty());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void theRowIconDeletesFromListAndDatabase() {
        add("Fajr walk");
        add("Read Quran");

        // The icon of row 0 is captured once, so both taps reach the same view before any rebind.
        View icon = list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reminder_delete);
        icon.performClick();
        icon.performClick(); // a quick second tap, before the rows rebind, deletes nothing more
        idle();

        assertEquals(List.of("Read Quran"), shownTitles());
        assertEquals(List.of("Read Quran"), storedTitles());
    }

    @Test
    public void popupEditSavesTheChangedTitleOfThatRowAndKeepsItsTime() {
        add("Fajr walk");
        long picked = addOnMarch15("Read Quran");
        ReminderAdapter adapter = (ReminderAdapter) list().getAdapter();
        // Called directly with position 1 and its holder, and null for the other two arguments.
        // This works only while the edit path leaves those two unused.
        adapter.popupMenu(null, 1, (ReminderAdapter.MyViewHolder) list().findViewHolderForAdapterPosition(1), null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Simulates choosing Edit by calling the popup's listener directly, since no popup is
        // actually shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.Edit_Reminder));
        idle();
        // The editor opens already filled with that row's title.
        assertEquals("Read Quran", ((EditText) main.findViewById(R.id.et_reminder_title)).getText().toString());

        save("Read Quran after Isha");

        assertEquals(List.of("Fajr walk", "Read Quran after Isha"), shownTitles());
        assertEquals(List.of("Fajr walk", "Read Quran after Isha"), storedTitles());
        // Editing leaves two alarms, not three, and the picked time is kept.
        assertEquals(2, alarms().size());
        assertTrue(alarmTimes().contains(picked));
    }

    @Test
    public void aFiredAlarmPostsItsTitleAndADeletedOneNothing() throws Exception {
        add("Fajr walk");
        add("Read Quran");
        // Alarms are captured before the delete, so the deleted reminder's PendingIntent is still
        // available to fire.
        List<ScheduledAlarm> alarms = alarms();
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_reminder_delete).performClick();
        idle();

        for (ScheduledAlarm alarm : alarms) {
            // send() delivers each intent as if its alarm had gone off. The reminder that was
            // deleted must then post nothing.
            alarm.operation.send();
        }
        idle();

        List<Notification> posted = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        // Only the surviving reminder posts, and its title is the notification text.
        assertEquals(1, posted.size());
        assertEquals("Read Quran", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
