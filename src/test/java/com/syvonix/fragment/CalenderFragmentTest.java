/*
 * Tests the Hijri calendar opened from Home tile index 7, taking HijrahDate.now() at test-instance
 * construction as the expected current month. openCalendarTile starts a fresh MainActivity for
 * each test. cell maps a flat index to a week row and a weekday column, and day finds a day number
 * among those cells. Taps are checked against the label. Next and previous clicks are checked
 * against the title, the grid layout from assertGrid, and the month the fragment's static
 * FORMATTER last received.
 */
package com.syvonix.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Hijri calendar as the home tile opens it; java.time's Umm al-Qura HijrahDate is the reference.
 */
@RunWith(RobolectricTestRunner.class)
public class CalenderFragmentTest {

    /**
     * Indexed by Hijri month minus one, so month 9 reads Ram.
     */
    private static final String[] SHORT_MONTHS = {"Muh", "Saf", "Rab-I", "Rab-II", "Jum-I", "Jum-II",
            "Raj", "Sha", "Ram", "Shw", "Thul-Q", "Thul-H"};

    private View screen;
    private final HijrahDate today = HijrahDate.now();

    @Before
    public void openCalendarTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object shown = TestDevice.openHomeTile(main, 7);
        assertTrue(shown instanceof CalenderFragment);
        screen = ((CalenderFragment) shown).getView();
    }

    private static int field(HijrahDate date, ChronoField field) {
        return date.get(field);
    }

    /** The day cells of the shown grid, blanks included, row by row. */
    private TextView cell(int index) {
        ViewGroup weeks = screen.findViewById(R.id.calendar_days);
        // Each week row holds seven cells, so index 10 is row 1, column 3.
        return (TextView) ((ViewGroup) weeks.getChildAt(index / 7)).getChildAt(index % 7);
    }

    private TextView day(int dayOfMonth) {
        // Blank cells hold empty text, so the first cell whose text equals the number is that day.
        for (int index = 0; ; index++) {
            if (cell(index).getText().toString().equals(String.valueOf(dayOfMonth))) {
                return cell(index);
            }
        }
    }

    private String label() {
        return ((TextView) screen.findViewById(R.id.txt_month)).getText().toString();
    }

    @Test
    public void tappedDayIsMarkedAndWrittenInHijriIntoTheLabel() {
        // Before any tap the label reads No Selection.
        assertEquals("No Selection", label());
        int month = field(today, ChronoField.MONTH_OF_YEAR);
        int year = field(today, ChronoField.YEAR);

        day(15).performClick();
        assertEquals(SHORT_MONTHS[month - 1] + " 15, " + year, label());
        assertTrue(day(15).isSelected());

        // Tapping another day moves the selection, so only one day is marked at a time.
        day(3).performClick();
        assertEquals(SHORT_MONTHS[month - 1] + " 3, " + year, label());
        assertTrue(day(3).isSelected());
        assertFalse(day(15).isSelected());
    }

    @Test
    public void nextAndPreviousMoveMonthByMonthAcrossTheYearEnd() throws Exception {
        int year = field(today, ChronoField.YEAR);
        assertGrid(year, field(today, ChronoField.MONTH_OF_YEAR));
        // Steps forward from the current month to the twelfth, checking the grid and the reported
        // month after each click. If today is already in month 12, the loop body never runs.
        for (int month = field(today, ChronoField.MONTH_OF_YEAR) + 1; month <= 12; month++) {
            screen.findViewById(R.id.calendar_next).performClick();
            assertGrid(year, month);
            assertMonthReported(year, month);
        }
        assertTrue(title().startsWith("Thul-Hijjah "));

        // Next from month 12 rolls over to Muharram of the following year, and previous rolls
        // back, so the year changes in both directions.
        screen.findViewById(R.id.calendar_next).performClick();
        assertEquals("Muharram " + (year + 1), title());
        assertGrid(year + 1, 1);
        assertMonthReported(year + 1, 1);

        screen.findViewById(R.id.calendar_previous).performClick();
        assertEquals("Thul-Hijjah " + year, title());
        assertGrid(year, 12);
        assertMonthReported(year, 12);
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.calendar_title)).getText().toString();
    }

    /** Day 1 sits in the column (Sunday first) of its Gregorian weekday, and the grid ends on the month's last day. */
    private void assertGrid(int year, int month) {
        HijrahDate first = HijrahDate.of(year, month, 1);
        // getDayOfWeek runs from Monday 1 to Sunday 7, so modulo 7 puts Sunday in column 0 and
        // Saturday in column 6.
        int column = LocalDate.from(first).getDayOfWeek().getValue() % 7;
        assertTrue(title().endsWith(" " + year));
        for (int index = 0; index < column; index++) {
            assertEquals("", cell(index).getText().toString());
        }
        assertEquals("1", cell(column).getText().toString());
        int length = first.lengthOfMonth();
        // The last day sits length minus one cells after day 1.
        assertEquals(String.valueOf(length), cell(column + length - 1).getText().toString());
        ViewGroup weeks = screen.findViewById(R.id.calendar_days);
        // The row count is the cell count rounded up to sevens. A Wednesday start (column 3) with
        // 30 days fills 33 cells, and (3 + 30 + 6) / 7 gives 5 rows.
        assertEquals((column + length + 6) / 7, weeks.getChildCount());
    }

    /** The fragment's month listener hands the new month's first day to its formatter. */
    private static void assertMonthReported(int year, int month) throws Exception {
        // FORMATTER is a private static field, so reflection reads it; its Calendar holds the date
        // last handed to it.
        Field formatter = CalenderFragment.class.getDeclaredField("FORMATTER");
        formatter.setAccessible(true);
        Calendar reported = ((DateFormat) formatter.get(null)).getCalendar();
        assertEquals(year, reported.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence month minus one.
        assertEquals(month - 1, reported.get(Calendar.MONTH));
        assertEquals(1, reported.get(Calendar.DAY_OF_MONTH));
    }
}
