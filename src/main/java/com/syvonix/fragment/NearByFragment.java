/*
 * Shows mosques near the device in a RecyclerView, within a radius picked on a seek bar. On view
 * creation it checks location permission, reads the GPSTracker fix and calls
 * getMajidLocationfromServer, which sends a places search built from latitude, longitude and
 * seekBarProgress. The response callback parses results with DataParser and passes them to
 * updateNearBy, which creates the adapter or refreshes it. Every seek-bar change rewrites
 * seekBarProgress and sends a new request from the stored coordinates, and the map icon switches
 * to ShowLocationOnMapFragment.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.NearByAdapter;
import com.syvonix.dialog.AlertDialogManager;
import com.syvonix.map.DataParser;
import com.syvonix.model.NearByModel;
import com.syvonix.utility.CommonMethods;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.HttpRequestUtility;
import com.syvonix.utility.MarshmallowPermissions;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NearByFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    private Context context;
    private NearByAdapter nearByAdapter;
    private View convertView;
    private RecyclerView nearByRV;
    private SeekBar seekBar;
    private TextView tvRadius;
    /**
     * Search radius in metres as a string. The default 5000 matches the initial seek-bar progress
     * 5, shown as "5 Km".
     */
    private String seekBarProgress = "5000";
    private NearByModel.LocationModel geometryLocation;
    private List<HashMap<String, String>> nearbyPlacesList = null;
    /**
     * False until the first initView, which then checks location permission; later calls fetch
     * directly.
     */
    private boolean isViewLoaded;
    private ImageView showMajedIV;
    /**
     * Last coordinates read from GPSTracker; seek-bar requests reuse them instead of reading the
     * tracker again.
     */
    private double latitude, longitude;
    private GPSTracker gpsTracker;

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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_near_by, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_near_by_title));
        gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        initView();
    }

    //Method to initiate view
    private void initView() {
        AdView mAdView = convertView.findViewById(R.id.adView);
        loadBannerAd(mAdView);
        // On first load the list is fetched only if location permission is granted; otherwise
        // permission is requested and nothing is fetched now.
        if (!isViewLoaded) {
            isViewLoaded = true;
            if (MarshmallowPermissions.checkPermissionLocation(getActivity())) {
                getMaszidListFromServer();
            } else {
                MarshmallowPermissions.requestPermissionLocation(getActivity(), 1);
            }
        } else {
            getMaszidListFromServer();
        }
        showMajedIV = convertView.findViewById(R.id.iv_find_majed);
        showMajedIV.setOnClickListener(this);
        nearByRV = convertView.findViewById(R.id.recycler_near_list);
        nearByRV.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Two decorations are added: one with HORIZONTAL orientation and one matching the layout
        // manager's vertical orientation.
        nearByRV.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL));
        nearByRV.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(nearByRV.getContext(), llm.getOrientation());
        nearByRV.addItemDecoration(dividerItemDecoration);
        seekBar = convertView.findViewById(R.id.seekBar_prosees);
        // The progress is set before the listener is attached, so on first load it does not fire
        // onProgressChanged and a second request.
        seekBar.setProgress(5);
        seekBar.setOnSeekBarChangeListener(this);
        tvRadius = convertView.findViewById(R.id.tv_radius);
        tvRadius.setText("5 Km");
    }

    /**
     * This method will load the nearby mosque list for your current location
     */
    public void getMaszidListFromServer() {

        // Without a usable fix the settings alert is shown and no request is sent, leaving
        // latitude and longitude at their previous values.
        if (gpsTracker.canGetLocation()) {
            latitude = gpsTracker.getLatitude();
            longitude = gpsTracker.getLongitude();
            getMajidLocationfromServer(latitude, longitude);
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 is raised to 1000 m, the smallest radius. Other values scale by 1000:
        // progress 12 gives "12000", and dropping the last three characters shows "12 Km". Every
        // change, including each step of a drag, sends a request.
        if (progress == 0) {
            seekBarProgress = String.valueOf(1000);
            getMajidLocationfromServer(latitude, longitude);
            tvRadius.setText("1 Km");
        } else {
            seekBarProgress = String.valueOf(progress * 1000);
            getMajidLocationfromServer(latitude, longitude);
            String radius = seekBarProgress.substring(0, seekBarProgress.length() - 3);
            tvRadius.setText(radius + " Km");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * This function will give the nearby mazjid list according to current device location
     * by using google api
     */
    private void getMajidLocationfromServer(double lat, double lon) {

        // The query string carries the coordinates and the radius in metres taken from
        // seekBarProgress at call time.
        String latLong = "location=" + lat + "," + lon;
        String radius = "&radius=" + seekBarProgress;
        // The request is sent as POST with request id 100, and its result arrives through
        // callBackHttpRequest.
        HttpRequestUtility httpRequestUtility = new HttpRequestUtility(new HashMap<String, String>(), "",
                getString(R.string.ws_places_search_URL) +
                        latLong + radius +
                        "&types=mosque&sensor=true&key=YOUR_API_KEY",
                HttpRequestUtility.METHOD_POST, 100, getActivity(), true, new HttpRequestUtility.HttpRequestResponseListener() {

            @Override
            public void callBackHttpRequest(String serverResponse, int requestId) {
                // An answer for a radius the seek bar has since left is dropped.
                if (!radius.equals("&radius=" + seekBarProgress)) return;
                try {
                    // HttpRequestUtility reports failures as fixed sentinel strings from
                    // resources, which are compared here before any JSON parsing.
                    if (serverResponse.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_other_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.something_went_wrong));
                    } else if (serverResponse.equalsIgnoreCase(CommonMethods.getString(context, R.string.constant_timeout_exception))) {
                        AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.msg_slow_network_C));
                    } else {
                        if (serverResponse != null) {
                            JSONObject jsonObject = new JSONObject(serverResponse);
                            if (jsonObject.has(getString(R.string.key_status_my_place)) && jsonObject.getString(getString(R.string.key_status_my_place)).equals("OK")) {
                                // The result of this call is discarded, but it throws when the
                                // results array is missing, which ends in the catch block's "no
                                // place" dialog.
                                jsonObject.getJSONArray(getString(R.string.key_results));
                                //Parse the response into the list of nearby places
                                DataParser parser = new DataParser(lat, lon);
                                nearbyPlacesList = parser.parse(serverResponse);

                                updateNearBy(nearbyPlacesList);

                            } else {
                                // A non-OK status shows an alert with text read from the response
                                // under the key held in R.string.something_went_wrong.
                                AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), jsonObject.getString(getString(R.string.something_went_wrong)));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or JSON failure is reported as no place found, not as a network
                    // error.
                    e.printStackTrace();
                    AlertDialogManager.showAlertDialog(context, CommonMethods.getString(context, R.string.txt_alert_C), CommonMethods.getString(context, R.string.txt_No_place_there));
                }
            }
        });
        httpRequestUtility.execute();
    }

    /**
     * Show list of nearby places within the given distance.
     */
    private void updateNearBy(List<HashMap<String, String>> nearByList) {

        // The adapter is created on the first result and reused afterwards, with only its list
        // replaced and a refresh requested.
        if (nearByAdapter == null) {
            nearByAdapter = new NearByAdapter(getActivity(), nearByList);
            nearByAdapter.setNearList(nearByList);
            nearByRV.setAdapter(nearByAdapter);
        } else {
            nearByAdapter.setNearList(nearByList);
            nearByAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        // The map icon is the only view registered with this listener.
        if (view.getId() == R.id.iv_find_majed) {
            ((MainActivity) getActivity()).switchContentWithStack(new ShowLocationOnMapFragment());
        }
    }
}
