/*
 * Reuses the map view's setup and lifecycle but replaces its onMapReady, so no arguments are read
 * and the action bar is left as it is.
 */
package com.syvonix.fragment;

import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.syvonix.R;
import com.syvonix.utility.GPSTracker;

/**
 * Shows the device's GPS position on a map with a marker there.
 */
public class ShowLocationOnMapFragment extends GoogleMapViewFragment {

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The position is read from GPSTracker at the moment the map becomes ready.
        GPSTracker gpsTracker = GPSTracker.getInstance((AppCompatActivity) getActivity());
        showMarker(googleMap, new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()),
                getString(R.string.txt_my_location));
    }
}
