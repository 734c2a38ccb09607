/*
 * Static helpers that convert dates between strings, Date objects and Unix seconds, built on
 * SimpleDateFormat patterns. Each call makes its own formatter, parses the input with one pattern
 * and formats it with another. Some methods set the parse side or the format side to UTC or to the
 * device default zone, which moves wall-clock text between local time and UTC. The only shared
 * state is the public pattern strings that callers pass in as format arguments. Parse failures
 * mostly come back as an empty string, null, a fixed placeholder or -1 instead of an exception.
 */
package com.syvonix.utility;

import android.annotation.SuppressLint;
import android.content.Context;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*-----------details-----------
 * DateUtil.java
 *  Util for operate all kind of date
 */
public class DateUtil {


    /**
     * Tag passed to Logger.e by the methods that log instead of printing a stack trace.
     */
    public static String TAG = "DateUtil";

    //DateFormat
    public static String FORMAT_1_MONDAY_yyyy = "dd-MMM-yyyy";
    /**
     * Pattern strings for the format arguments below. They are non-final statics, so reassigning
     * one changes it for every later caller.
     */
    public static String FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    public static String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    /**
     * "hh" is the 12-hour field 01-12, so the "aaa" AM/PM marker is what keeps these patterns
     * unambiguous.
     */
    public static String FORMAT_yyyy_MM_dd_hh_mm_aa = "yyyy-MM-dd hh:mm aaa";
    public static String FORMAT_dd_MM_yy_HH_mm_aa = "dd/MM/yy, hh:mm aaa";
    public static String FORMAT_DD_MM_YYYY = "dd-MM-yyyy";
    public static String FORMAT_DD_MM_YYYY_FRONT_SLASH = "dd/MM/yyyy";
    public static String FORMAT_MM_DD_YYYY_hh_mm_ss_aa = "MM/dd/yyyy hh:mm:ss aaa";
    public static String FORMAT_hh_mm_a = "hh:mm a";
    public static String FORMAT_h_mm_a = "h:mm a";
    public static String FORMAT_MMM_DD_YYYY = "MMM dd yyyy";

    /**
     * EEEE and MMMM give full weekday and month names in the default locale, because only
     * compareDate passes a Locale.
     */
    public static String FORMAT_SUNDAY_AUGUST_20 = "EEEE, MMMM d";
    public static String FORMAT_AUGUST_20_2016 = "MMMM d, yyyy";
    public static String FORMAT_SUNDAY_AUGUST_20_2016 = "EEEE, MMMM d, yyyy";
    public static String FORMAT_MONDAY_1_JAN_2016 = "EEEE d MMM yyyy";

    public static String FORMAT_HH_mm = "HH:mm";
    public static String FORMAT_HH_mm_ss = "HH:mm:ss";


    /**
     * Silences the lint warning for building a SimpleDateFormat without an explicit Locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSleepTimestampToDate(long timestamp, Context context) {
        try {
            // Timestamp extends Date, so the formatter accepts it and reads the value as epoch
            // milliseconds; for example, 0 gives "1970-01-01 00:00:00".
            Timestamp tsTemp = new Timestamp(timestamp);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // UTC keeps the text the same on every device, whatever its zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format(tsTemp);
        } catch (Exception e) {
            return "0000-00-00 00:00:00";
        }
    }

    /**
     * Brings a value with fewer than 13 decimal digits up to 13 digits, the width of current epoch
     * milliseconds; values that are already 13 digits or longer are returned unchanged.
     */
    public static long correctTimestamp(long milliseconds) {
        if (String.valueOf(milliseconds).length() < 13) {
            // Counts the missing digits; for 1700000000 (10 digits) this is 3, so mul becomes
            // "1000".
            int multiply = 13 - String.valueOf(milliseconds).length();
            String mul = "1";
            for (int i = 0; i < multiply; i++) {
                mul = mul + "0";
            }
            // For the example, 1700000000 * 1000 plus the current time mod 1000, so the padded low
            // digits come from the clock instead of staying zero.
            milliseconds = ((milliseconds * Long.parseLong(mul)) + (System.currentTimeMillis() % Long.parseLong(mul)));
        }
        return milliseconds;
    }


    /*------------Convert date format----------------*/
    public static String changeLocalDateFormat(String Date, String currentFormat, String expectedFormat) {
        // Both formatters use the default zone, so only the layout changes; for example,
        // "2016-08-20" read as yyyy-MM-dd and written as dd/MM/yyyy gives "20/08/2016". Only
        // ParseException is caught, so an invalid pattern still throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
        Date strDate = null;
        try {
            strDate = sdf.parse(Date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedFormat);
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*------------Parse date format----------------*/
    public static Date parseDate(String Date, String expectedFormat) {
        // Returns null when the text does not match, so callers must check for null. Parsing is
        // lenient by default, so a month of 13 rolls into the next year instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat(expectedFormat);
        Date strDate = null;
        try {
            strDate = sdf.parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
            strDate = null;
        }
        return strDate;
    }

    public static String changeLocalDateFormat(Date date, String expectedFormat) {
        try {
            // Every exception is caught, so a null date or a bad pattern gives "".
            SimpleDateFormat sdf = new SimpleDateFormat(expectedFormat);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /*------------Convert time format----------------*/
    public static String changeLocalTimeFormat(String Time, String currentTimeFormat, String expectedTimeFormat) {
        // A time-only pattern parses onto 1 January 1970, which is harmless here because only time
        // fields are written; for example, "14:30" as HH:mm becomes "02:30 PM" as hh:mm a in an
        // English locale.
        SimpleDateFormat sdf = new SimpleDateFormat(currentTimeFormat);
        Date strDate = null;
        try {
            strDate = sdf.parse(Time);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedTimeFormat);
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*------------Convert date format change to default time zone----------------*/
    public static String changeDateFormat(String Date, String expectedFormat) {
        // The input is read as UTC midnight and written in the device zone, so west of UTC the
        // date moves back; for example, "2016-08-20" at UTC-5 is 19:00 on 19 August.
        String currentFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
        Date strDate = null;
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            strDate = sdf.parse(Date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedFormat);
            sdf1.setTimeZone(TimeZone.getDefault());
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*------------Convert date format----------------*/
    public static String changeDateFormat(String Date, String currentFormat, String expectedFormat) {
        // Same conversion as changeLocalDateFormat(String, String, String): both sides are in the
        // default zone.
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
        Date strDate = null;
        try {
            strDate = sdf.parse(Date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedFormat);
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String changeDateFormat(Date Date, String expectedFormat) {

        String formattedDate = "";
        try {
            SimpleDateFormat dateFormater = new SimpleDateFormat(expectedFormat);
            // Failures leave formattedDate at "", so the caller gets an empty string instead of an
            // exception.
            dateFormater.setTimeZone(TimeZone.getDefault());
            formattedDate = dateFormater.format(Date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /*------------Convert date format change to UTC time zone----------------*/
    public static String changeDateFormatToServer(String Date, String currentFormat, String expectedFormat) {
        // Reads local wall-clock text and writes it as UTC; for example, "2016-08-20 10:00" at
        // UTC+5:30 becomes "2016-08-20 04:30".
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
        Date strDate = null;
        try {
            sdf.setTimeZone(TimeZone.getDefault());
            strDate = sdf.parse(Date);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedFormat);
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /*------------Convert time format change to UTC time zone----------------*/
    public static String changeTimeFormatToServer(String Time, String currentTimeFormat, String expectedTimeFormat) {
        // A time-only input lands on 1970-01-01, so the offset applied is the zone's offset on
        // that date, which can differ from today's offset under daylight saving.
        SimpleDateFormat sdf = new SimpleDateFormat(currentTimeFormat);
        sdf.setTimeZone(TimeZone.getDefault());
        Date strDate = null;
        try {
            strDate = sdf.parse(Time);
            SimpleDateFormat sdf1 = new SimpleDateFormat(expectedTimeFormat);
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            return sdf1.format(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Gives local midnight as epoch seconds in text form, for the yyyy-MM-dd date passed in or for
     * today when the string is empty. A null argument throws at length(), and a parse failure
     * returns "".
     */
    public static String getCurrentStartDateToUnix(String currentDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        String date = "";
        if (currentDate.length() == 0)
            date = sdf.format(Calendar.getInstance().getTime()) + " 00:00:00";
        else
            date = currentDate + " 00:00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        String unixtime = "";
        try {
            Date date1 = formatter.parse(date);
            // Integer division drops milliseconds; "2016-08-20" in a UTC zone gives "1471651200".
            unixtime = (date1.getTime() / 1000) + "";
        } catch (ParseException e) {

        }

        return unixtime;
    }


    /**
     * Same as the start-of-day method but ends at 23:59:59, so "2016-08-20" in UTC gives
     * "1471737599", which is 86399 seconds after the start value.
     */
    public static String getCurrentEndDateToUnix(String currentDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getDefault());
        String date = "";
        if (currentDate.length() == 0)
            date = sdf.format(Calendar.getInstance().getTime()) + " 23:59:59";
        else
            date = currentDate + " 23:59:59";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getDefault());
        String unixtime = "";
        try {
            Date date1 = formatter.parse(date);
            unixtime = (date1.getTime() / 1000) + "";
        } catch (ParseException e) {

        }

        return unixtime;
    }


    /**
     * Get current date time as string from android device
     *
     * @param context The context in which the android app class
     * @param Format  The date time format of the desired output
     * @return Return current system date time data with the defined format
     */
    public static String getCurrentDateTime(Context context, String Format) {
        // Formats the current moment in the default zone; a bad pattern is logged and "" is
        // returned.
        String result = "";
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat(Format);
            result = sdf.format(date);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    public static Date getCurrentDateTime(Context context) {
        Date date = null;
        try {
            date = Calendar.getInstance().getTime();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return date;
    }

    /*------------Get next date of specified no of days----------------*/
    public static String getNextDateBySpecifiedNoOfDay(int daysCount, String format) {
        String output = "";
        try {
            Date dt = new Date();
            // Calendar.add carries across months and years, so 31 January plus 1 gives 1 February,
            // and a negative count moves backwards.
            Calendar c = Calendar.getInstance();
            c.setTime(dt);
            c.add(Calendar.DATE, daysCount);
            dt = c.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            output = sdf.format(dt);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());

        }
        return output;
    }


    /*-------Compare date--------*/
    public static int compareDate(String dueDate, Date compareDate, String format) {
        // Returns 2 when dueDate is later, 0 when it is earlier, 1 when they are equal, and -1
        // when parsing fails. The comparison is to the millisecond, so a date-only parse rarely
        // equals a Date that has a time of day.
        int output = -1;
        try {
            // Locale.ENGLISH lets English month and day names parse on any device locale.
            Date d1 = new SimpleDateFormat(format, Locale.ENGLISH).parse(dueDate);
            if (d1.compareTo(compareDate) > 0) {
                output = 2;
            } else if (d1.compareTo(compareDate) < 0) {
                output = 0;
            } else if (d1.compareTo(compareDate) == 0) {
                output = 1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }


    /*-------Compare date--------*/
    public static int compareDate(String dueDate, String compareDate, String format) {
        int output = -1;
        try {
            Date d1 = new SimpleDateFormat(format, Locale.ENGLISH).parse(dueDate);
            // Both strings must match the same pattern, or the result stays -1.
            Date d2 = new SimpleDateFormat(format, Locale.ENGLISH).parse(compareDate);
            if (d1.compareTo(d2) > 0) {
                output = 2;
            } else if (d1.compareTo(d2) < 0) {
                output = 0;
            } else if (d1.compareTo(d2) == 0) {
                output = 1;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return output;
    }


    /*-------Compare date--------*/
    public static int compareDate(Date dueDate, Date compareDate) {
        // A null argument throws inside the try, so it yields -1 just like a parse failure.
        int output = -1;
        try {

            if (dueDate.compareTo(compareDate) > 0) {
                output = 2;
            } else if (dueDate.compareTo(compareDate) < 0) {
                output = 0;
            } else if (dueDate.compareTo(compareDate) == 0) {
                output = 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

}
