/*
 * Gathers static Android helpers that screens call directly: connectivity and keyboard control,
 * asset and bitmap file I/O, string formatting and hashing, clock and Hijri date display, relative
 * post times and reminder notifications. Most methods use only the Context, View or values passed
 * in and either return a result or write it into a TextView. The shared state is the public static
 * differenceList and the reminder channel ID. Methods that set TextView text touch views, so they
 * belong on the UI thread.
 */
package com.syvonix.utility;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syvonix.R;
import com.syvonix.model.LoginData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CommonMethods {

    /**
     * The same ID creates the channel on API 26+ and builds each notification, so both uses must
     * keep this one value.
     */
    private static final String REMINDER_CHANNEL_ID = "reminders";

    public static ArrayList<String> differenceList = new ArrayList<>();

    /**
     * Reads the logged-in user from the SessionManager singleton and returns whatever that session
     * currently holds.
     */
    public static LoginData getUser(Context context){
        return SessionManager.getInstance(context).getUser();
    }

    public static String getTag(Object obj) {
        String tag = "";
        // A null obj throws inside the try, so the method returns an empty tag instead of failing.
        // Otherwise it returns the fully qualified class name, such as
        // com.syvonix.utility.CommonMethods.
        try {
            tag = obj.getClass().getName();
        } catch (Exception e) {

        }

        return tag;
    }

    public static boolean isInternetConnected(Context mCon) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mCon.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. No active network gives false.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            connected = true;

        return connected;
    }

    public static String readJSONFromAsset(Context mCon, String jsonFileName) {
        String json = null;
        try {
            InputStream is = mCon.getAssets().open(jsonFileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 whatever the platform default is. An IOException from
            // open, read or close yields null, so callers must check for it.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    public static void hideKeyboard(Activity cons, View view) {
        InputMethodManager imm = (InputMethodManager) cons.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view attached to the window. The flags value 0 adds
        // no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context cons, View view) {
        InputMethodManager imm = (InputMethodManager) cons.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static String firstLetterCapString(String strName) {
        String strConvertedName = "";
        if (strName != null && strName.length() > 0) {
            // The whole string is lowercased before the first character is capitalized, so "hELLO
            // wORLD" becomes "Hello world". Null or empty input returns an empty string.
            strName = strName.toLowerCase();
            strConvertedName = strName.substring(0, 1).toUpperCase() +
                    strName.substring(1, strName.length());
        }
        return strConvertedName;
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset. A null s throws NullPointerException,
            // which this method does not catch.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, and the loop pads it to two
                // digits. Byte 10 gives "0a" and byte -1 gives "ff", so the 16-byte digest always
                // becomes 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This line is reached only if the runtime has no MD5 provider, and it returns an empty
        // string instead of a hash.
        return "";
    }

    public static int getScreenOrientation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        // Any value other than landscape or portrait maps to ORIENTATION_UNDEFINED.
        return Configuration.ORIENTATION_UNDEFINED;
    }

    public static String getString(Context context, int res) {
        return context.getResources().getString(res);
    }

    public static void toast(Context activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    public static void currentTime(Context context, TextView textView, TextView textView1) {

        Calendar c = Calendar.getInstance();
        // The clock is split across two views: hour without a leading zero plus minutes, such as
        // 9:05, in one, and the AM/PM marker in the other. Uppercasing changes only the marker.
        DateFormat sdf2 = new SimpleDateFormat("h:mm");
        DateFormat sdf3 = new SimpleDateFormat("aa");

        String currentDateandTime = sdf2.format(c.getTime());
        String currentDateandTime2 = sdf3.format(c.getTime());


        textView.setText(currentDateandTime.toUpperCase());
        textView1.setText(currentDateandTime2.toUpperCase());

    }

    public static String Time(Context context ){
        // Gives a two-digit 12-hour time with its marker, such as 09:05 PM, in the default locale.
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        return sdf1.format(Calendar.getInstance().getTime());
    }

    public static void currentDate(Context context, TextView textView) {
        Format year = new SimpleDateFormat("yyyy");
        Format formatter = new SimpleDateFormat("EEEE, dd MMMM");
        // The first line shows the four-digit year. The second shows the full weekday name, the
        // two-digit day and the full month name.
        textView.setText(year.format(new Date()) + "\n" + formatter.format(new Date()));
    }

    public static void islamicDateData(TextView textView) {
        final Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January is passed as 0, and the Hijri conversion
        // receives it unchanged.
        writeIslamicDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), textView);
    }

    public static String writeIslamicDate(int year, int month, int date, TextView textView) {
        String[] day_names = {"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
        String[] Month_names = {"Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira",
                "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};
        // From the returned array, element 5 is shown as the day, element 6 indexes the twelve
        // month names and element 7 is shown as the year. Element 6 must fall in 0..11 or the
        // lookup throws. The result is two lines: year AH, then day and month name.
        double[] cal1 = Hijri.kuwaiticalendar(true, year, month, date);
        String month_name = Month_names[(int) cal1[6]];

        String time = ((int) cal1[7]) + " AH" + "\n" + ((int) cal1[5]) + " " + month_name;
        textView.setText(time);
        return time;
    }


    // Bitmap functionality
    public static boolean saveBitmap(Bitmap bmp, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is a lossless format, the compression factor is ignored
            if (bmp.hasAlpha()) {
                return bmp.compress(Bitmap.CompressFormat.PNG, 25, out);
            } else {
                return bmp.compress(Bitmap.CompressFormat.JPEG, 25, out);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If the FileOutputStream constructor threw, out is still null and close throws. The
            // Throwable catch swallows that, so the caller still gets false.
            try {
                out.close();
            } catch (Throwable ignore) {
            }
        }
        // The file could not be opened or written: the caller learns that nothing was saved.
        return false;
    }

    public static String getTimelineTime(Date postedOn, Date currentTime, String posted_On) {
        String time = posted_On;


        //milliseconds
        long different = currentTime.getTime() - postedOn.getTime();


        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // The gap is split into whole days, hours, minutes and seconds, each step keeping only the
        // remainder. For example, 26 h 5 min gives 1 day, 2 hours and 5 minutes.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;


        // Exactly one day shows Yesterday, and two or more days keep the posted_On text passed in.
        // Under a day, the largest nonzero unit wins: 3 h 40 min shows "3 hours ago" and 40 s
        // shows "Just now". Under one second, or a currentTime before postedOn, shows an empty
        // string, because Java remainders keep the negative sign.
        if (elapsedDays == 1) {
            time = "Yesterday";
        } else if (elapsedDays <= 1) {
            if (elapsedHours > 0) {
                time = elapsedHours + " hours ago";
            } else {
                if (elapsedMinutes > 0) {
                    time = elapsedMinutes + " minutes ago";
                } else {
                    if (elapsedSeconds > 0) {
                        time = "Just now";
                    } else {
                        time = "";
                    }
                }
            }
        }


        return time;
    }


    private static int timeDifference(final Context context, final String differenceTime) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // time difference
                    String sysTime = "";

                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Date systemTime = dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime()));
                    Date differenceTimeFormat = dateFormat.parse(differenceTime);
                    long difference = Math.abs(systemTime.getTime() - differenceTimeFormat.getTime());
                    long differenceHours = difference / (60 * 60 * 1000);
                    long differenceMinutes = difference / (60 * 1000) % 60;
                    sysTime = differenceHours + " " + context.getString(R.string.txt_Hours) + " " + differenceMinutes + " " + context.getString(R.string.txt_Minutes);
                    differenceList.add(sysTime);
                    sysTime = differenceHours + ":" + differenceMinutes;


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0L, 1000L);
        return 0;
    }

    public static void notificationCall(final Context context,String body){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does nothing, so calling this before every
            // notification is harmless. Below API 26 no channel is needed.
            manager.createNotificationChannel(new NotificationChannel(REMINDER_CHANNEL_ID,
                    context.getString(R.string.txt_reminder), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The ID is the current time truncated to int, so separate calls normally post separate
        // notifications instead of replacing one another. Auto-cancel dismisses the notification
        // when it is tapped.
        manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(context, REMINDER_CHANNEL_ID)
                .setSmallIcon(R.drawable.reminder).setContentTitle(context.getString(R.string.app_name))
                .setContentText(body).setAutoCancel(true).build());
    }
}
