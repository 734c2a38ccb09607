/*
 * Shows the device's city, today's date and six prayer times fetched from a web service, and
 * counts down to the next prayer. initview looks up the views and fills location and date through
 * setCurrentLocation. It then prepares the list and calls getPrayerfromServer, whose URL embeds
 * the city found earlier, so that order must hold. The request callback rebuilds prayerTimeList
 * and calls updatePrayerList, which marks the next prayer through getNextPrayer before binding the
 * adapter. countDownTimer then runs a single CountDownTimer that writes the time left, formatted
 * by getRemainingTime, into prayerTimeTv until onDestroy cancels it.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.PrayerListAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.DateUtil;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrayerFragment extends BaseFragment {

    private View convertView;
    /**
     * Saved in onAttach; the request callback uses it for alert dialogs and string lookups.
     */
    private Context context;
    private TextView cityLocationTV, CurrentTimeTv, CurrentDateTV, CurrentUrduDateTV, CurrentTimeAmPmTv, prayerNameTv, prayerTimeTv;
    private GPSTracker gpsTracker;
    /**
     * Full address string from GPSTracker, set by setCurrentLocation and pasted unchanged into the
     * request URL, so it must be set before getPrayerfromServer runs.
     */
    private String curranCity;
    private RecyclerView PrayerRV;
    private PrayerListAdapter prayerListAdapter;
    /**
     * Holds six entries in day order, Fajr to Isha, each with an index equal to its list position;
     * countDownTimer relies on that to find the prayer before a given one. Replaced as a whole on
     * each successful response.
     */
    private ArrayList<PrayerModel> prayerTimeList = new ArrayList<>();
    private ArrayList<PrayerModel> prayerArrayList;

    /**
     * At most one timer runs at a time, because countDownTimer cancels the previous one before
     * starting another.
     */
    private CountDownTimer countDownTimer;
    /**
     * remainingMili is the countdown shown on screen, lowered by one second per tick;
     * remainingMilliFromLastPrayer is the gap between the previous prayer and the next. Both are
     * zeroed when the timer finishes.
     */
    private long remainingMili, remainingMilliFromLastPrayer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in convertView and returned again whenever the view is
        // recreated, so the view fields keep pointing into the same hierarchy.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_prayer, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_prayar));
        // Runs on every view creation, so each return to this screen repeats the location lookup
        // and the server request; the cast above requires the host activity to be a MainActivity.
        initview();
    }

    private void initview() {
        cityLocationTV = convertView.findViewById(R.id.tv_location);
        CurrentTimeTv = convertView.findViewById(R.id.tv_time);
        CurrentDateTV = convertView.findViewById(R.id.tv_date_time);
        CurrentUrduDateTV = convertView.findViewById(R.id.tv_safar);
        CurrentTimeAmPmTv = convertView.findViewById(R.id.tv_am_pm);

        prayerTimeTv = convertView.findViewById(R.id.tv_next_prayer_time);
        prayerNameTv = convertView.findViewById(R.id.tv_next_prayer_name);

        // Must run before the request below, since it sets curranCity, which becomes part of the
        // URL.
        setCurrentLocation();

        /* Initialize Recycler View */
        PrayerRV = convertView.findViewById(R.id.prayer_rv);
        PrayerRV.setHasFixedSize(true);

        // The layout manager is set before the request starts, so updatePrayerList can attach the
        // adapter to PrayerRV as soon as the response arrives.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        PrayerRV.setLayoutManager(llm);

        /* Load prayer times from server */
        getPrayerfromServer();

        //set fonts related code start
        Typeface typefaceOP = Typeface.createFromAsset(getContext().getAssets(), "fonts/OptimusPrinceps.ttf");
        // The asset typeface goes to the location, time, am/pm and next-prayer views; the two date
        // views keep the layout's font.
        cityLocationTV.setTypeface(typefaceOP);
        CurrentTimeTv.setTypeface(typefaceOP);
        CurrentTimeAmPmTv.setTypeface(typefaceOP);
        prayerTimeTv.setTypeface(typefaceOP);
        prayerNameTv.setTypeface(typefaceOP);
        //set fonts related code end

        CommonMethods.currentTime(getActivity(), CurrentTimeTv, CurrentTimeAmPmTv);
        /* Ad View */
        AdView adView = convertView.findViewById(R.id.adView);
        loadBannerAd(adView);
    }

    /**
     * Takes the shared GPSTracker, turns its latitude and longitude into an address string for
     * curranCity, and shows it; then fills the date views.
     */
    public void setCurrentLocation() {
        // create class object
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        gpsTracker.getCompleteAddressString(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        curranCity = gpsTracker.getCompleteAddressString(gpsTracker.getLatitude(), gpsTracker.getLongitude());
        // Only the display is upper-cased; curranCity keeps its original case for the URL.
        cityLocationTV.setText(curranCity.toUpperCase());
        DateFormat df = DateFormat.getDateInstance();
        String date = df.format(new Date());
        // CurrentTimeTv receives a default-locale date here; initview later passes the same view
        // to CommonMethods.currentTime.
        CurrentTimeTv.setText(date);
        CommonMethods.currentDate(getActivity(), CurrentDateTV);
        CommonMethods.islamicDateData(CurrentUrduDateTV);
    }

    /**
     * Builds the URL from the base address, then curranCity, then ".json?", then the key string.
     * It sends this through HttpRequestUtility with request code 100 and an empty parameter map.
     * The listener gets the raw response text. Each of the two exception markers from resources
     * shows its own alert. A status description of exactly "Success." leads to parsing, and any
     * other status shows the server's message.
     */
    private void getPrayerfromServer() {
        /* Prepare the URL */
        String strBaseURL = CommonMethods.getString(context, R.string.ws_base_Prayers_time_URL) + curranCity + ".json?" + CommonMethods.getString(getActivity(), R.string.Action_prayers_key);
        /* Create prayer request task */
        HttpRequestUtility objHttpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(), "", strBaseURL, HttpRequestUtility.METHOD_POST, 100, getActivity(), true,
                new HttpRequestUtility.HttpRequestResponseListener() {
                    @Override
                    public void callBackHttpRequest(String result, int intRequestCode) {
                        // Any exception while reading the JSON, such as a missing prayer key, ends
                        // in the catch below with the generic alert.
                        try {
                            /* Check the coming response */
                            if (result.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_other_exception))) {
                                AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                            } else if (result.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_timeout_exception))) {
                                AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.msg_slow_network_C));
                            } else if (result != null) {
                                JSONObject objResponse = new JSONObject(result);
                                // The comparison is case-sensitive and includes the trailing full
                                // stop.
                                if (objResponse.has(getString(R.string.key_status_description)) && objResponse.getString(getString(R.string.key_status_description)).equals("Success.")) {
                                    JSONArray prayerData = objResponse.getJSONArray(getString(R.string.key_items));
                                    // Only the first item is read. When the array is empty,
                                    // prayerTimeList keeps its previous contents and
                                    // updatePrayerList still runs.
                                    if (prayerData != null && prayerData.length() > 0) {
                                        JSONObject jsonObject = prayerData.getJSONObject(0);
                                        String date = jsonObject.getString("date_for");
                                        prayerTimeList = new ArrayList<PrayerModel>();
                                        // Each entry joins date_for and the prayer's time with a
                                        // space, and that text must match
                                        // DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa for the later
                                        // parsing. The first argument is the index that
                                        // countDownTimer uses to find the previous prayer.
                                        prayerTimeList.add(new PrayerModel(0, getString(R.string.txt_fajr), date + " " + jsonObject.getString("fajr"), false));
                                        prayerTimeList.add(new PrayerModel(1, getString(R.string.txt_shurooq), date + " " + jsonObject.getString("shurooq"), false));
                                        prayerTimeList.add(new PrayerModel(2, getString(R.string.txt_dhuhr), date + " " + jsonObject.getString("dhuhr"), false));
                                        prayerTimeList.add(new PrayerModel(3, getString(R.string.txt_asr), date + " " + jsonObject.getString("asr"), false));
                                        prayerTimeList.add(new PrayerModel(4, getString(R.string.txt_maghrib), date + " " + jsonObject.getString("maghrib"), false));
                                        prayerTimeList.add(new PrayerModel(5, getString(R.string.txt_isha), date + " " + jsonObject.getString("isha"), false));
                                    }
                                    updatePrayerList();
                                } else {
                                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), objResponse.getString(getString(R.string.key_prayer_status_message)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                        }
                    }
                });
        /* Execute the task */
        objHttpRequestUtility.execute();
    }

    /**
     * Marks the next prayer before binding, so the adapter sees the flag on its first draw. The
     * adapter is created once; later responses swap in the new list and refresh all rows.
     */
    private void updatePrayerList() {
        getNextPrayer();
        if (prayerListAdapter == null) {
            prayerListAdapter = new PrayerListAdapter(getActivity(), prayerTimeList);
            PrayerRV.setAdapter(prayerListAdapter);
        } else {
            prayerListAdapter.setPrayerTimeList(prayerTimeList);
            prayerListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the list in order and takes the first entry for which DateUtil.compareDate against the
     * current time returns 1 or 2. It sets that entry's next-prayer flag, starts its countdown and
     * shows its name. If no entry qualifies, Fajr at index 0 is chosen, and countDownTimer moves
     * it forward a day if its time has passed. On an empty list nothing happens.
     */
    public void getNextPrayer() {
        boolean isFound = false;
        Date todayDate = Calendar.getInstance().getTime();
        for (int i = 0; i < prayerTimeList.size(); i++) {
            PrayerModel prayer = prayerTimeList.get(i);
            String datStr = prayer.getDateTime();
            if (DateUtil.compareDate(datStr, todayDate, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 1 || DateUtil.compareDate(datStr, todayDate, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 2) {
                prayer.setThisNextPrayer(true);
                countDownTimer(prayer);
                prayerNameTv.setText(prayer.getPrayerName());
                isFound = true;
                break;
            }
        }
        // No prayer left today: the first one (tomorrow) is next
        if (isFound == false && prayerTimeList.size() > 0) {
            prayerTimeList.get(0).setThisNextPrayer(true);
            countDownTimer(prayerTimeList.get(0));
            prayerNameTv.setText(prayerTimeList.get(0).getPrayerName());
        }
    }

    /**
     * Parses text in the pattern yyyy-MM-dd hh:mm a, where hh is a 1 to 12 hour that the am/pm
     * marker places in the day, using the default locale and time zone. Returns null after logging
     * when the text does not match.
     */
    public Date getDate(String dateString) {
        Date lastFivePrayerDate = null;
        String FORMAT_yyyy_MM_dd_hh_mm_aa = "yyyy-MM-dd hh:mm a";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_yyyy_MM_dd_hh_mm_aa);
        try {
            lastFivePrayerDate = sdf.parse(dateString);
        } catch (ParseException ex) {
            Log.e("PrayerFragment : ", "GetNextPrayer " + ex.toString());
        }
        return lastFivePrayerDate;
    }

    /**
     * Works out how long until nextPrayer, records the gap since the prayer before it, and starts
     * a fresh one-second countdown.
     */
    public void countDownTimer(PrayerModel nextPrayer) {
        Date todayDate = Calendar.getInstance().getTime();
        Date nextPrayerdate = DateUtil.parseDate(nextPrayer.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
        long currentTimeMillis = todayDate.getTime();
        long nextPrayerMillis = nextPrayerdate.getTime();
        // Example: at 23:00 with Fajr at 05:00 on the same date, diff is minus 18 hours, so the
        // block below adds a day and diff becomes 6 hours.
        long diff = nextPrayerMillis - currentTimeMillis;
        if (diff < 0) {
            // Prayer time already passed today: count down to the same time tomorrow
            Calendar c = Calendar.getInstance();
            c.setTime(nextPrayerdate);
            c.add(Calendar.DATE, 1);
            nextPrayerdate = c.getTime();
            nextPrayerMillis = nextPrayerdate.getTime();
            diff = nextPrayerMillis - currentTimeMillis;
        }
        remainingMili = diff;
        PrayerModel lastPrayer = null;

        // The previous prayer is the entry one index lower; for Fajr at index 0 it wraps to the
        // last entry, Isha. This needs a non-empty list whose indexes equal list positions.
        if (nextPrayer.getIndex() - 1 >= 0) {
            lastPrayer = prayerTimeList.get(nextPrayer.getIndex() - 1);
        } else {
            lastPrayer = prayerTimeList.get(prayerTimeList.size() - 1);
        }
        long lastPrayerMillis = 0L;
        if (lastPrayer != null) {
            lastPrayerMillis = DateUtil.parseDate(lastPrayer.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa).getTime();
        }
        // The previous prayer keeps its own date, so after a day rollover for Fajr the gap spans
        // the night: Isha at 20:00 and the next day's Fajr at 05:00 give 9 hours.
        remainingMilliFromLastPrayer = nextPrayerMillis - lastPrayerMillis;

        // Every call replaces the running timer with a new one that ticks once a second for diff
        // milliseconds.
        if (countDownTimer != null) countDownTimer.cancel();
        // The timer runs for diff milliseconds. The text comes from remainingMili, lowered by 1000
        // on each tick, not from the ms value passed to onTick.
        countDownTimer = new CountDownTimer(diff, 1000L) {
            public void onTick(long ms) {
                remainingMili = remainingMili - 1000L;
                if (prayerTimeTv != null)
                    prayerTimeTv.setText(getRemainingTime(remainingMili));
            }

            // The display shows zeros and both counters return to 0.
            public void onFinish() {
                if (prayerTimeTv != null)
                    prayerTimeTv.setText("00:00:00");
                remainingMili = 0;
                remainingMilliFromLastPrayer = 0;
            }
        }.start();
    }

    /**
     * Formats a millisecond count as zero-padded hours, minutes and seconds, with hours taken
     * modulo 24. Example: 3,725,000 ms is 3725 seconds, so s = 5, min = 62 % 60 = 2 and h = 1,
     * giving "01:02:05".
     */
    public String getRemainingTime(long ms) {
        long s = (ms / 1000) % 60;
        long min = (ms / (1000 * 60)) % 60;
        long h = (ms / (1000 * 60 * 60)) % 24;
        StringBuilder sb = new StringBuilder();
        if (h < 10) {
            sb.append("0");
        }
        sb.append(h);
        sb.append(":");
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min);
        sb.append(":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing into prayerTimeTv once the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

}
