/*
 * Checks the prayer countdown and the date helpers. nextPrayer() plants six prayer times relative
 * to now into a fragment's private list by reflection, calls its getNextPrayer, and runs the main
 * looper for one second so the countdown ticks once. Tests then read the ring's private progress
 * field and the labels. Other tests call the remaining-time formatter, the Hijri conversion and
 * DateUtil directly, pinning their outputs for fixed inputs. One test changes the default time
 * zone and restores it in finally, because that setting is process-wide.
 */
package com.syvonix.utility;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;
import com.syvonix.fragment.HomeFragment;
import com.syvonix.fragment.PrayerFragment;
import com.syvonix.model.PrayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the countdown and the dates rest on. */
@RunWith(RobolectricTestRunner.class)
public class PrayerRulesTest {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;

    /** Six prayers at now + hours (+1.5 min) for the fragment, its next prayer, one tick. */
    private static ArrayList<PrayerModel> nextPrayer(Fragment fragment, int... hours) throws Exception {
        // Uses the app's own pattern so the fragment parses back exactly what is written here.
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
        ArrayList<PrayerModel> prayers = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Each time is now + hours[i] h + 90 s, and the pattern drops seconds. For 4 h,
            // truncating to the minute and one 1 s tick leaves just over 4 h, read as "04:00" or
            // "04:01". This is why the checks below only match "04:0". The array must hold at
            // least six entries.
            prayers.add(new PrayerModel(i, "P" + i, format.format(new Date(new Date().getTime() + hours[i] * HOUR + 90000)), false));
        }
        // Looked up on the runtime class with getDeclaredField, so both fragment classes must
        // declare a field with this name themselves.
        Field list = fragment.getClass().getDeclaredField("prayerTimeList");
        list.setAccessible(true);
        list.set(fragment, prayers);
        fragment.getClass().getMethod("getNextPrayer").invoke(fragment);
        // One second lets exactly one countdown tick run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return prayers;
    }

    private static int ringProgress(MainActivity main) throws Exception {
        Field progress = CircularProgressBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        return progress.getInt(main.findViewById(R.id.circular_progressbar));
    }

    @Test
    public void fajrIsNextAfterIshaAndBeforeDawnWithTheRingSpanningFromIsha() throws Exception {
        // A city the prayer-time server doesn't know: the screens' own requests replace no list set here.
        TestDevice.giveLocation(0, 0, "Atlantis");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // An hour after Isha: tomorrow's Fajr in 4 h of the 5 h from Isha.
        ArrayList<PrayerModel> prayers = nextPrayer(home, -20, -18, -12, -9, -6, -1);
        assertTrue(prayers.get(0).isThisNextPrayer());
        assertTrue(main.findViewById(R.id.circular_progressbar).getContentDescription().toString().startsWith("04:0"));
        // Progress is the share of the Isha-to-Fajr span still left: 4 h of 5 h is 80.
        assertEquals(80, ringProgress(main));
        // Before dawn: Fajr in 2 h of the 9 h from yesterday's Isha.
        nextPrayer(home, 2, 3, 8, 11, 14, 17);
        // 2 h left of 9 h is 22.2, shown as 22, so the fraction is truncated.
        assertEquals(22, ringProgress(main));

        // The second half repeats the same check on PrayerFragment, which has its own list and
        // labels.
        main.switchContentWithStack(new PrayerFragment());
        shadowOf(Looper.getMainLooper()).idle();
        prayers = nextPrayer(main.getSupportFragmentManager().findFragmentById(R.id.container), -20, -18, -12, -9, -6, -1);
        assertTrue(prayers.get(0).isThisNextPrayer());
        assertEquals("P0", ((TextView) main.findViewById(R.id.tv_next_prayer_name)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_next_prayer_time)).getText().toString().startsWith("04:0"));
        // A second answer (the screen shown again) restarts the countdown: one timer, one second a tick.
        nextPrayer(main.getSupportFragmentManager().findFragmentById(R.id.container), -20, -18, -12, -9, -6, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Ten minutes after about 04:01 leaves about 03:51. If a second timer were also running,
        // the countdown would fall twice as fast and no longer start with "03:5".
        assertTrue(((TextView) main.findViewById(R.id.tv_next_prayer_time)).getText().toString().startsWith("03:5"));
    }

    @Test
    public void remainingTimeIsPaddedHoursMinutesSecondsModuloADay() {
        // 3723000 ms is 1 h 2 min 3 s.
        assertEquals("01:02:03", new HomeFragment().getRemainingTime(3723000));
        // 25 h wraps to 01:00:00, so whole days are dropped.
        assertEquals("01:00:00", new HomeFragment().getRemainingTime(25 * HOUR));
        // 59999 ms truncates to 59 s.
        assertEquals("00:00:59", new PrayerFragment().getRemainingTime(59999));
    }

    @Test
    public void hijriDatesOfKnownDays() {
        // 1 January 2000 (Julian day number 2451545) was a Saturday (Sabt), 24 Ramadan 1420.
        double[] day = Hijri.kuwaiticalendar(true, 2000, 0, 1);
        // Entries 3 to 7 of the returned array are cut to whole numbers and joined with spaces, so
        // this single assertion pins five outputs.
        assertEquals("2451544 6 24 8 1420", (int) day[3] + " " + (int) day[4] + " " + (int) day[5] + " " + (int) day[6] + " " + (int) day[7]);
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        // The month argument is zero-based, as in Calendar. The label is passed in, and the
        // returned string is checked as year AH, a newline, then day and month name.
        assertEquals("1445 AH\n1 Ramadan", CommonMethods.writeIslamicDate(2024, 2, 11, label));
        assertEquals("1445 AH\n30 Ramadan", CommonMethods.writeIslamicDate(2024, 3, 9, label));
        assertEquals("1445 AH\n1 Muharram", CommonMethods.writeIslamicDate(2023, 6, 19, label));
        assertEquals("1441 AH\n10 Dhul Hijja", CommonMethods.writeIslamicDate(2020, 6, 31, label));
    }

    @Test
    public void dateUtilComparesAndConvertsDates() {
        String format = DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa;
        Date noon = DateUtil.parseDate("2026-12-16 12:00 pm", format);
        // compareDate answers 2 when the string is later than the date, 1 when equal and 0 when
        // earlier. "PM" and "pm" parse alike.
        assertEquals(2, DateUtil.compareDate("2026-12-16 12:01 pm", noon, format));
        assertEquals(1, DateUtil.compareDate("2026-12-16 12:00 PM", noon, format));
        assertEquals(0, DateUtil.compareDate("2026-12-16 11:59 am", noon, format));
        // A string that does not fit the pattern gives -1, as do an unparsable second date and a
        // null first argument below.
        assertEquals(-1, DateUtil.compareDate("16/12/2026", noon, format));
        assertEquals(-1, DateUtil.compareDate("2026-12-17", "noon", DateUtil.FORMAT_YYYY_MM_DD));
        assertEquals(-1, DateUtil.compareDate(null, noon));
        // A time with no date does not fit the pattern, so the result is null rather than an
        // exception.
        assertNull(DateUtil.parseDate("5:32 pm", format));
        // The result integer-divided by ten to the tenth gives back 123, so a small input is
        // scaled up by at least that factor.
        assertEquals(123, DateUtil.correctTimestamp(123) / 10000000000L);
        // The hour is zero-padded and the marker comes out in upper case.
        assertEquals("05:32 PM", DateUtil.changeLocalDateFormat("2026-12-16 5:32 pm", format, DateUtil.FORMAT_hh_mm_a));
        TimeZone zone = TimeZone.getDefault();
        // This zone is three hours ahead of UTC all year, so each conversion below shifts by
        // exactly 3 h.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        try {
            // 10:00 local becomes 07:00 in server time, UTC.
            assertEquals("2026-12-16 07:00", DateUtil.changeDateFormatToServer("2026-12-16 10:00",
                    DateUtil.FORMAT_yyyy_MM_dd_HH_mm, DateUtil.FORMAT_yyyy_MM_dd_HH_mm));
            // A date alone is read as midnight UTC and shown in local time: 00:00 + 3 h = 03:00.
            assertEquals("2026-12-16 03:00", DateUtil.changeDateFormat("2026-12-16", DateUtil.FORMAT_yyyy_MM_dd_HH_mm));
            // Unix seconds for local midnight, which is 21:00 UTC on the day before.
            assertEquals("1797368400", DateUtil.getCurrentStartDateToUnix("2026-12-16"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
