/*
 * Converts a Gregorian date to a Julian Day number, a weekday and an arithmetic Hijri date, and
 * formats the result as text. kuwaiticalendar does all the arithmetic and packs the results into
 * an eight-slot array. writeIslamicDate reads the weekday, Hijri day, month index and year from
 * that array and looks up their names. gmod supplies a modulo that never goes negative for the
 * weekday step.
 */
package com.syvonix.utility;

import java.util.Calendar;

public class Hijri {

    /**
     * mmm is zero-based, as Calendar.set expects. The result holds the day, zero-based month and
     * year of the Gregorian date, JD - 1, a weekday index from 0 to 6, the Hijri day, the
     * zero-based Hijri month and the Hijri year.
     */
    public static double[] kuwaiticalendar(boolean ak, int yyy, int mmm, int ddd) {
        double[] retVal = new double[8];
        Calendar cal = Calendar.getInstance();
        cal.set(yyy, mmm, ddd);

        int mult = 0;
        if (ak == false) {
            mult = 1;
        }
        if (ak) {
            cal.setTimeInMillis(cal.getTimeInMillis() + mult * 24 * 60 * 60 * 1000);
        }
        double day = cal.get(Calendar.DATE);
        double month = cal.get(Calendar.MONTH);
        double year = cal.get(Calendar.YEAR);
        month += 1;

        // January and February count as months 13 and 14 of the previous year, so the leap day
        // falls at the end of the counted year.
        if (month < 3) {
            year -= 1;
            month += 12;
        }

        double B = 2 - Math.floor(year / 100) + Math.floor(Math.floor(year / 100) / 4);

        // Dates before the Gregorian switch get no century correction; within 1582 the correction
        // starts after 4 October.
        if (year < 1583) {
            B = 0;
        }
        if (year == 1582) {
            if (month > 10) {
                B = -10;
            }
            if (month == 10) {
                B = 0;
                if (day > 4) {
                    B = -10;
                }
            }
        }
        // For 2000-01-01 this is 2452653 + 428 + 1 - 13 - 1524 = 2451545.
        double JD = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + B - 1524;
        B = 0;
        // These steps turn JD back into a Gregorian day, month and year, so the returned calendar
        // fields come from the round trip.
        if (JD > 2299160) {
            double A = Math.floor((JD - 1867216.25) / 36524.25);
            B = 1 + A - Math.floor(A / 4);
        }

        // JD itself is kept for the weekday and Hijri parts below
        double jdShifted = JD + B + 1524;
        double yt = Math.floor((jdShifted - 122.1) / 365.25);
        double mt = jdShifted - Math.floor(365.25 * yt);
        double mn = Math.floor(mt / 30.6001);
        double dk = mt - Math.floor(30.6001 * mn);
        month = mn - 1;
        year = yt - 4716;
        if (mn > 13) {
            month = mn - 13;
            year = yt - 4715;
        }
        // For JD 2451545, (2451546 mod 7) + 1 = 7, so slot 4 holds 6, which maps to "Sabt", and 1
        // January 2000 was a Saturday.
        double whatday = gmod(JD + 1, 7) + 1;
        day = dk;

        // Hijri date from 30-year cycles of 10631 days; 354.3666666666667 = 10631 / 30
        double z = JD - 1948085;
        // z counts days from the start of the count, and each whole 30-year cycle adds 30 to the
        // Hijri year.
        double cyc = Math.floor(z / 10631);
        z = z - 10631 * cyc;
        double j = Math.floor((z - 0.1335) / 354.3666666666667);
        double hijriYear = cyc * 30 + j;
        z = z - Math.floor(j * 354.3666666666667 + 0.1335);
        double hd = Math.floor((28.5001 + z) / 29.5);
        // The last days of a cycle year can compute to month 13, so the month is clamped to the
        // twelfth.
        if (hd == 13) hd = 12;
        retVal[0] = day;
        retVal[1] = month - 1;
        retVal[2] = year;
        retVal[3] = JD - 1;
        retVal[4] = whatday - 1;
        retVal[5] = z - Math.floor(29.5001 * (hd) - 29);
        retVal[6] = hd - 1;
        retVal[7] = hijriYear;
        return retVal;
    }

    public static String writeIslamicDate(int year, int month, int date) {
        String[] durations = {"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
        String[] months = {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula",
                "Jumadal Akhira", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};
        double[] var = kuwaiticalendar(true, year, month, date);

        // Slots 5 and 7 are doubles, so the day and year print with a decimal point, such as
        // "1421.0".
        return durations[(int) var[4]] + ", " + var[5] + " " + months[(int) var[6]] + " " + var[7] + " AH";
    }

    /**
     * Keeps the result in [0, b): gmod(-1, 7) is 6, whereas -1 % 7 is -1.
     */
    static double gmod(double a, double b) {
        return ((a % b) + b) % b;
    }

}
