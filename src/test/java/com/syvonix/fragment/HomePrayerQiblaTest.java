/*
 * Runs Home, Prayer times and Qibla against StandInServer, which starts once for the class and
 * answers prayer times per city. Location permission is granted before every test, and the GPS fix
 * is set through TestDevice.giveLocation. The expected next prayer is worked out independently:
 * serverTimes fetches the day's six times from the server, and nextIndex picks the first one still
 * ahead. The tests compare that result with Home's countdown ring and the prayer list's flag, and
 * they poll because the screens fill asynchronously from the network.
 */
package com.syvonix.fragment;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.PrayerListAdapter;
import com.syvonix.model.PrayerModel;
import com.syvonix.stub.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Home, Prayer times and Qibla as a user reaches them, with a GPS fix in Mecca. */
@RunWith(RobolectricTestRunner.class)
public class HomePrayerQiblaTest {

    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void grantLocation() {
        TestDevice.grantLocation();
    }

    private void startHome(String city) throws Exception {
        // Every city gets the same coordinates; only the name differs, and the name alone decides
        // what the server answers.
        TestDevice.giveLocation(21.4225, 39.8262, city);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling lays the row out, so findViewHolderForAdapterPosition has a holder
        // to return.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Date[] serverTimes() throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response as one string; the first item is taken.
        JSONObject item = new JSONObject(new Scanner(new URL("http://localhost:8765/prayer/Mecca.json?key=local")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("items").getJSONObject(0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);
        // The order matches the prayer list: index 0 is Fajr and index 5 is Isha.
        String[] keys = {"fajr", "shurooq", "dhuhr", "asr", "maghrib", "isha"};
        Date[] times = new Date[6];
        for (int i = 0; i < 6; i++) {
            // Each time is joined with the item's date_for so it becomes an instant on that day,
            // parsed in the US locale for the AM/PM marker.
            times[i] = format.parse(item.getString("date_for") + " " + item.getString(keys[i]));
        }
        return times;
    }

    /** The first time still ahead, else Fajr (tomorrow). */
    private static int nextIndex(Date[] times, Date now) {
        for (int i = 0; i < times.length; i++) {
            if (times[i].after(now)) {
                return i;
            }
        }
        // When every time has passed, Fajr is chosen. Its Date is still today's, so callers add a
        // day.
        return 0;
    }

    /** Waits for Home's ring to show the countdown that the server's times give. */
    private View countdown() throws Exception {
        View ring = main.findViewById(R.id.circular_progressbar);
        TestDevice.waitFor(() -> {
            // Advances the main looper one second per poll so the ring's timer ticks until it
            // writes its content description.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ring.getContentDescription() != null;
        });
        return ring;
    }

    @Test
    public void homeShowsCityDatesAndCountdownToTheServersNextPrayer() throws Exception {
        startHome("Mecca");
        View ring = countdown();
        Date now = new Date();
        View home = main.findViewById(R.id.container);
        assertEquals("MECCA", text(home, R.id.tv_location));
        // The date line is the year, a newline, then today's weekday and full month name.
        assertEquals(new SimpleDateFormat("yyyy\nEEEE, dd MMMM").format(now), text(home, R.id.tv_date_time));
        // The Hijri line is a 14xx AH year, a newline, a day from 1 to 30, then a month name
        // without digits.
        assertTrue(text(home, R.id.tv_safar).matches("14\\d\\d AH\n([1-9]|[12]\\d|30) \\D+"));

        Date[] times = serverTimes();
        long next = times[nextIndex(times, now)].getTime();
        // A chosen time already behind now, the all-passed case, is moved a day forward. With now
        // at 23:00 and Fajr at 04:30, adding 24 hours leaves 5 h 30 min.
        long expected = (next > now.getTime() ? next : next + 86400000L) - now.getTime();
        String[] hms = ring.getContentDescription().toString().split(":");
        // Converts the HH:MM:SS description to milliseconds: 01:02:03 gives (1×60+2)×60+3 = 3723
        // s, or 3,723,000 ms. The 15-second allowance covers time spent waiting.
        long shown = ((Long.parseLong(hms[0]) * 60 + Long.parseLong(hms[1])) * 60 + Long.parseLong(hms[2])) * 1000;
        assertTrue(shown + " vs " + expected, Math.abs(expected - shown) < 15000);
    }

    @Test
    public void aTwoWordCityGetsItsCountdown() throws Exception {
        // A city name with a space still gets a countdown and is shown in upper case.
        TestDevice.giveLocation(3.1579, 101.7116, "Kuala Lumpur");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(countdown().getContentDescription().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("KUALA LUMPUR", text(main.findViewById(R.id.container), R.id.tv_location));
    }

    @Test
    public void eachHomeTileOpensItsScreen() throws Exception {
        startHome("Mecca");
        Class<?>[] screens = {PrayerFragment.class, QubilaFragment.class, HinsulMuslimFragment.class,
                HadithsFragment.class, NameOfAllahFragment.class, NearByFragment.class, QuranFragment.class,
                CalenderFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Tiles 0 to 7 map to the screens in array order. Pressing back and idling returns to
            // Home before the next tile is opened.
            assertEquals(screens[i], TestDevice.openHomeTile(main, i).getClass());
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void prayerListsTheSixTimesWithTheNextOneFlagged() throws Exception {
        startHome("Mecca");
        View screen = TestDevice.openHomeTile(main, 0).getView();
        RecyclerView list = screen.findViewById(R.id.prayer_rv);
        // The adapter is set only after the times arrive.
        TestDevice.waitFor(() -> list.getAdapter() != null);
        List<PrayerModel> prayers = ((PrayerListAdapter) list.getAdapter()).prayerTimeList;
        Date[] times = serverTimes();
        int next = nextIndex(times, new Date());
        assertEquals(6, prayers.size());
        for (int i = 0; i < 6; i++) {
            // Only the server's next prayer is flagged; every other row is not.
            assertEquals(i == next, prayers.get(i).isThisNextPrayer());
        }
        assertEquals(main.getString(R.string.txt_isha), prayers.get(5).getPrayerName());
        assertEquals(prayers.get(next).getPrayerName(), text(screen, R.id.tv_next_prayer_name));
        View row = row(list, next);
        // The row shows its time as hh:mm a, and the flagged row's name is white.
        assertEquals(new SimpleDateFormat("hh:mm a").format(times[next]), text(row, R.id.tv_prayer_time));
        assertEquals(main.getColor(android.R.color.white), ((TextView) row.findViewById(R.id.tv_prayer_name)).getCurrentTextColor());
    }

    @Test
    public void aCityTheServerDoesNotKnowShowsItsStatusMessage() throws Exception {
        startHome("Atlantis");
        // An unknown city gets the server's status message in an alert instead of times.
        TestDevice.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && "Unknown city: \"Atlantis\".".equals(shadowOf(dialog).getMessage().toString());
        });
    }

    @Test
    public void qiblaShowsTheHeadingOfTheOrientationSensor() throws Exception {
        startHome("Mecca");
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensors = (SensorManager) main.getSystemService(MainActivity.SENSOR_SERVICE);
        // The orientation sensor is added before the Qibla tile opens, so it already exists when
        // the screen looks for one.
        shadowOf(sensors).addSensor(orientation);
        View qibla = TestDevice.openHomeTile(main, 1).getView();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{89.6f, 0, 0}).build());
        // A reading of 89.6 shows as 90.0, so the heading is rounded to a whole degree before it
        // is printed.
        assertEquals("Heading: 90.0 degrees", text(qibla, R.id.tv_compaass_loaction));
        assertTrue(qibla.findViewById(R.id.compass_image).getAnimation() instanceof RotateAnimation);
    }
}
