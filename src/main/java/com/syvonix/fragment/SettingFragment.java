/*
 * Shows the settings screen with the current address, an upgrade button and a donate button. The
 * address comes from the shared GPSTracker only when it reports it can get a location; otherwise
 * GPSTracker shows its settings alert. Upgrade hands over to MainActivity.setAcquireFragment, and
 * donate opens a web page through an ACTION_VIEW intent.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.utility.GPSTracker;
import com.google.android.gms.ads.AdView;

public class SettingFragment extends BaseFragment {

    private View convertView;
    private Context context;

    private Button btnUpgrade, btnDonate;
    private TextView txtLocation;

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
            convertView = inflater.inflate(R.layout.fragment_setting, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.nav_txt_setting));
        btnUpgrade = convertView.findViewById(R.id.btn_upgrade);
        btnDonate = convertView.findViewById(R.id.btn_donate);
        txtLocation = convertView.findViewById(R.id.txt_location_settings);

        // Listeners are set again on every view creation; each call replaces the button's earlier
        // listener.
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentPremiumMembershipScreen();
            }
        });

        setCurrentLocation();

        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The donation page opens in whichever app handles ACTION_VIEW for a web link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://donate.example/app"));
                startActivity(intent);
            }
        });

        /* Ad View */
        AdView adView = convertView.findViewById(R.id.adView);
        loadBannerAd(adView);
    }

    /**
     * When no location is available, txtLocation is left as the layout set it.
     */
    public void setCurrentLocation() {
        // create class object
        GPSTracker gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        // check if GPS enabled
        if (gpsTracker.canGetLocation()) {
            String completeAddressString = gpsTracker.getCompleteAddressString(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            // The address is upper-cased only for display.
            txtLocation.setText(completeAddressString.toUpperCase());
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Uses the context saved in onAttach, which must be the MainActivity host for this cast to
     * hold.
     */
    public void presentPremiumMembershipScreen() {
        ((MainActivity) context).setAcquireFragment();
    }
}
