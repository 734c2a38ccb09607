/*
 * Builds the home screen: a clock, two date lines filled by CommonMethods, the current city, a
 * two-column grid of eight menu entries, and a circular countdown to the next prayer. On the first
 * view creation initView wires the views and calls setCurrentLocation, which, when a location is
 * available, shows the resolved address and requests prayer times for it. The response callback
 * turns the first returned item into six PrayerModel entries, and getNextPrayer picks the upcoming
 * one and hands it to countDownTimer. That method shares remainingMili and
 * remainingMilliFromLastPrayer with the running CountDownTimer, which updates the progress bar
 * every second until onDestroy cancels it.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.HomeListAdapter;
import com.syvonix.adapter.PrayerListAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.model.CatgoryDataModel;
import com.syvonix.model.PrayerModel;
import com.syvonix.utility.CircularProgressBar;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.DateUtil;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Home Fragment that show the grid view of options like Prayer Times, Masjid etc
 */
public class HomeFragment extends BaseFragment
{
    private View convertView;
    private Context context;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private ArrayList<CatgoryDataModel> dataModelArrayList;
    private boolean isViewLoaded;
    private TextView CurrentTimeTv;
    private TextView CurrentTimeAmPmTv;
    private TextView CurrentDateTV;
    private TextView CurrentUrduDateTV;
    private TextView cityLocationTV;
    private String curranCity;
    private GPSTracker gpsTracker;
    /**
     * Fajr to Isha in fixed order, each entry's index equal to its position; countDownTimer looks
     * up the previous prayer by index minus one, so the two must stay aligned.
     */
    private ArrayList<PrayerModel> prayerTimeList = new ArrayList<>();
    private PrayerListAdapter prayerListAdapter;
    private CircularProgressBar circularProgressBar;
    /**
     * Milliseconds left until the next prayer, lowered by 1000 on each timer tick and used for
     * both the displayed text and the progress.
     */
    private long remainingMili;
    /**
     * Length of the span from the previous prayer to the next one, in milliseconds; the progress
     * percentage divides by it.
     */
    private long remainingMilliFromLastPrayer;
    /**
     * Held so onDestroy can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;

    public HomeFragment()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The cast assumes the host activity is MainActivity; the null check skips setting the
        // flag when the fragment is not attached.
        if (context != null)
        {
            ((MainActivity) context).isBack = false;
        }

        // setting values of time clock
        CommonMethods.currentTime(getActivity(), CurrentTimeTv, CurrentTimeAmPmTv);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ((MainActivity) getActivity()).setDrawerIndicatorEnabled(true);
        // The layout is inflated only once; later calls return the cached view, which initView has
        // already populated.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setActionBarConfiguration();
        CommonMethods.hideKeyboard(getActivity(), view);
        initView();
    }

    private void initView()
    {
        // Guarded so a view recreated from the cached layout is not set up again, which would also
        // repeat the location lookup and the network request.
        if (!isViewLoaded)
        {
            isViewLoaded = true;
            cityLocationTV = convertView.findViewById(R.id.tv_location);
            CurrentTimeTv = convertView.findViewById(R.id.tv_time);
            CurrentTimeAmPmTv = convertView.findViewById(R.id.tv_am_pm);
            CurrentDateTV = convertView.findViewById(R.id.tv_date_time);
            CurrentUrduDateTV = convertView.findViewById(R.id.tv_safar);
            circularProgressBar = convertView.findViewById(R.id.circular_progressbar);
            // Runs after the location and progress views are found, because it writes the city
            // name and, through the server callback, starts the countdown that draws on
            // circularProgressBar.
            setCurrentLocation();

            mRecyclerView = convertView.findViewById(R.id.recycler_view_home_list);
            mRecyclerView.setHasFixedSize(true);
            // Two columns, so the eight entries fill four rows.
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            mRecyclerView.setLayoutManager(mLayoutManager);
            // The list must exist before the adapter is constructed with it.
            setUpHomeListData();
            mRecyclerView.setAdapter(new HomeListAdapter(getActivity(), dataModelArrayList));
            CommonMethods.currentDate(getActivity(), CurrentDateTV);
            CommonMethods.islamicDateData(CurrentUrduDateTV);
            // The same asset font is applied to the location, time and AM/PM views; the date views
            // keep their layout fonts.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OptimusPrinceps.ttf");
            cityLocationTV.setTypeface(typeface);
            CurrentTimeTv.setTypeface(typeface);
            CurrentTimeAmPmTv.setTypeface(typeface);

            // ad view block
            AdView mAdView = convertView.findViewById(R.id.adView);
            loadBannerAd(mAdView);
        }
    }

    public void setCurrentLocation()
    {
        // If no location can be obtained only the settings alert is shown; no prayer request is
        // made and the countdown never starts.
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        if (gpsTracker.canGetLocation())
        {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            // The resolved address string is used twice: uppercased for display and unchanged as a
            // path segment of the prayer-times URL.
            curranCity = gpsTracker.getCompleteAddressString(latitude, longitude);
            cityLocationTV.setText(curranCity.toUpperCase());
            getPrayerfromServer();
        }
        else
        {
            gpsTracker.showSettingsAlert();
        }
    }


    //Set up the home activity list item
    private void setUpHomeListData()
    {
        // Eight entries in a fixed order, each with the same icon name and a title and subtitle
        // from string resources; grid positions follow this order.
        dataModelArrayList = new ArrayList<>();
        CatgoryDataModel dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_prayar), getString(R.string.prayers_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_Qibla), getString(R.string.qibla_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_Supplications), getString(R.string.supplications_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_Hadiths), getString(R.string.hadith_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_name_of_allah), getString(R.string.name_of_allah_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_Nearby), getString(R.string.masjid_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_reminder), getString(R.string.reminder_menu_sub_title));
        dataModelArrayList.add(dataModel);

        dataModel = new CatgoryDataModel("ic_launcher", getString(R.string.txt_calender), getString(R.string.calendar_menu_sub_title));
        dataModelArrayList.add(dataModel);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ((MainActivity) getActivity()).setDrawerIndicatorEnabled(true);
    }

    public void setActionBarConfiguration()
    {
        // Hides the title and enables the home/up affordance on the support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    //<----Webservice call for prayers list ---> //
    private void getPrayerfromServer()
    {
        // The URL is the base string, the city, ".json?" and the key resource; for a city "Paris"
        // it reads base + "Paris.json?" + key.
        String url = CommonMethods.getString(context, R.string.ws_base_Prayers_time_URL) + curranCity + ".json?" + CommonMethods.getString(getActivity(), R.string.Action_prayers_key);
        new HttpRequestUtility(new HashMap<String, String>(), "", url, HttpRequestUtility.METHOD_POST, 100, getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener()
        {

            @Override
            public void callBackHttpRequest(String responseString, int mResponseCode)
            {
                try
                {
                    // Transport failures arrive as sentinel strings matching resource constants,
                    // compared ignoring case; each is turned into an alert and nothing is parsed.
                    if (responseString.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_other_exception)))
                    {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                    }
                    else if (responseString.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_timeout_exception)))
                    {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.msg_slow_network_C));
                    }
                    else
                    {
                        if (responseString != null)
                        {
                            // Any other response is treated as a JSON object.
                            JSONObject data = new JSONObject(responseString);
                            // Only a status description of exactly "Success." with its trailing
                            // period continues; every other value shows the server's own status
                            // message.
                            if (data.has(getString(R.string.key_status_description)) && data.getString(getString(R.string.key_status_description)).equals("Success."))
                            {
                                JSONArray mjItemsJsonArray = data.getJSONArray(getString(R.string.key_items));
                                if (mjItemsJsonArray != null && mjItemsJsonArray.length() > 0)
                                {
                                    // Only the first item is used. Each time string is prefixed
                                    // with its date_for and a space so that DateUtil can parse it
                                    // as a full date and time with FORMAT_yyyy_MM_dd_hh_mm_aa.
                                    JSONObject object = mjItemsJsonArray.getJSONObject(0);
                                    String date_for = object.getString("date_for");
                                    // A new list replaces the old one, and indexes 0 to 5 are
                                    // given in the same order as the entries are added.
                                    prayerTimeList = new ArrayList<>();
                                    prayerTimeList.add(new PrayerModel(0, getString(R.string.txt_fajr), date_for + " " + object.getString("fajr"), false));
                                    prayerTimeList.add(new PrayerModel(1, getString(R.string.txt_shurooq), date_for + " " + object.getString("shurooq"), false));
                                    prayerTimeList.add(new PrayerModel(2, getString(R.string.txt_dhuhr), date_for + " " + object.getString("dhuhr"), false));
                                    prayerTimeList.add(new PrayerModel(3, getString(R.string.txt_asr), date_for + " " + object.getString("asr"), false));
                                    prayerTimeList.add(new PrayerModel(4, getString(R.string.txt_maghrib), date_for + " " + object.getString("maghrib"), false));
                                    prayerTimeList.add(new PrayerModel(5, getString(R.string.txt_isha), date_for + " " + object.getString("isha"), false));
                                }
                                // Runs even when the items array is empty; the list then keeps its
                                // earlier contents, which on a first request is empty, so no
                                // countdown starts.
                                updatePrayerList();
                            }
                            else
                            {
                                AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), data.getString(getString(R.string.key_prayer_status_message)));
                            }
                        }
                    }
                } catch (Exception e)
                {
                    // Any exception, including a missing key or malformed JSON, ends with the
                    // generic error alert.
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                }
            }
        }).execute();
    }

    private void updatePrayerList()
    {
        getNextPrayer();
    }

    public void getNextPrayer()
    {
        // get current time & next time from date model list
        boolean isNextPrayer = false;
        Calendar calendar_home_screen = Calendar.getInstance();
        Date currentTime = calendar_home_screen.getTime();
        for (int i = 0; i < prayerTimeList.size(); i++)
        {
            PrayerModel prayerModel = prayerTimeList.get(i);
            String prayDateTime = prayerModel.getDateTime();
            // The first prayer in list order for which DateUtil.compareDate returns 1 or 2 against
            // now is taken as next; the break ensures only one entry is marked and only one timer
            // is started by this call.
            if (DateUtil.compareDate(prayDateTime, currentTime, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 1 || DateUtil.compareDate(prayDateTime, currentTime, DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa) == 2)
            {
                isNextPrayer = true;
                prayerModel.setThisNextPrayer(true);
                countDownTimer(prayerModel);
                break;
            }
        }

        // if last time is not next time, that means next time will be tomorrow's first prayer
        if (!isNextPrayer && prayerTimeList.size() > 0)
        {
            // When no prayer qualifies, Fajr at index 0 is taken; its stored time has already
            // passed, so countDownTimer moves it one day forward.
            prayerTimeList.get(0).setThisNextPrayer(true);
            countDownTimer(prayerTimeList.get(0));
        }
    }

    /**
     * This is used to start countdown timer for next prayer to be performed
     * @param prayerModel It contains the next prayer name
     */
    public void countDownTimer(PrayerModel prayerModel)
    {
        long endDate;
        long remain;
        // get current time in millis
        Date currentTime = Calendar.getInstance().getTime();
        long currentTimeMilis = currentTime.getTime();
        // parse & get end time in millis
        Date nextTime = DateUtil.parseDate(prayerModel.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa);
        endDate = nextTime.getTime();
        // The gap between now and the prayer's parsed date and time, negative if that moment has
        // passed.
        remain = endDate - currentTimeMilis;
        // convert remain in millis & check if goes to next day or not
        if (remain < 0)
        {
            // A prayer already passed is moved to the same time on the next day. Example: at 22:00
            // with Fajr at 05:00 today, remain is -17 hours, and adding a day gives 7 hours.
            Calendar cal = Calendar.getInstance();
            cal.setTime(nextTime);
            cal.add(Calendar.DAY_OF_MONTH, 1);
            endDate = cal.getTime().getTime();
            remain = endDate - currentTimeMilis;
        }
        remainingMili = remain;
        // countdown timer calculation
        PrayerModel previousPrayerModel = null;
        // The previous prayer is the entry at index minus one, wrapping from Fajr to Isha at the
        // end of the list.
        if (prayerModel.getIndex() - 1 >= 0)
        {
            previousPrayerModel = prayerTimeList.get(prayerModel.getIndex() - 1);
        }
        else
        {
            previousPrayerModel = prayerTimeList.get(prayerTimeList.size() - 1);
        }
        long lastTime = previousPrayerModel != null ? DateUtil.parseDate(previousPrayerModel.getDateTime(), DateUtil.FORMAT_yyyy_MM_dd_hh_mm_aa).getTime() : 0;
        // Before today's Fajr the previous prayer is yesterday's Isha, a day before today's.
        if (lastTime > endDate) lastTime -= 24 * 60 * 60 * 1000L;
        // Example: Fajr at 05:00 and Isha at 20:00 on the same date. Counting from 03:00, Isha is
        // later than Fajr, so it moves back a day and the span is 9 hours; counting from 22:00,
        // Fajr has been moved to tomorrow and the span is again 9 hours.
        remainingMilliFromLastPrayer = endDate - lastTime;
        // The bar starts full and shrinks as the next prayer nears.
        circularProgressBar.setProgress(100);
        // Runs for remain milliseconds with one-second ticks.
        countDownTimer = new CountDownTimer(remain, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Counts down its own copy rather than using millisUntilFinished, so the shown
                // time drifts if ticks are delayed or skipped.
                remainingMili = remainingMili - 1000;
                if (circularProgressBar != null)
                {
                    circularProgressBar.setTitle(getRemainingTime(remainingMili));

                    // The product is computed in long before the cast. Example: with a 9-hour span
                    // of 32,400,000 ms and 3 hours, 10,800,000 ms, left, progress is 33.
                    int progress = (int) (remainingMili * 100 / remainingMilliFromLastPrayer);
                    circularProgressBar.setProgress(progress);
                }
            }

            public void onFinish()
            {
                if (circularProgressBar != null)
                {
                    circularProgressBar.setProgress(0);
                }
                // Both values are zeroed; no new countdown is started here, so the bar stays empty
                // until a new timer is created.
                remainingMili = 0;
                remainingMilliFromLastPrayer = 0;
            }
        }.start();
    }

    public String getRemainingTime(long remainingMili)
    {
        // Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits,
        // with hours wrapping at 24. Example: 3,723,000 ms gives 01:02:03.
        long secondsConverted = (remainingMili / 1000) % 60;
        long minutesConverted = (remainingMili / (60 * 1000)) % 60;
        long hoursConverted = (remainingMili / (60 * 60 * 1000)) % 24;
        StringBuilder timeBuilder = new StringBuilder();
        if (hoursConverted < 10)
        {
            timeBuilder.append("0");
        }
        timeBuilder.append(hoursConverted);
        timeBuilder.append(":");
        if (minutesConverted < 10)
        {
            timeBuilder.append("0");
        }
        timeBuilder.append(minutesConverted);
        timeBuilder.append(":");
        if (secondsConverted < 10)
        {
            timeBuilder.append("0");
        }
        timeBuilder.append(secondsConverted);
        return timeBuilder.toString();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (countDownTimer != null)
        {
            // Cancels the countdown so it stops ticking after the fragment is destroyed.
            countDownTimer.cancel();
        }
    }
}
