/*
 * A single shared GPSTracker, rebound by every getInstance call to the caller's activity, serves
 * both location and city lookups. canGetLocation checks the permission and the provider state.
 * getLocation registers this object as a listener and seeds the cached location from the last
 * known fixes, and onLocationChanged keeps that cache current afterwards. getLatitude and
 * getLongitude read the cache and fall back to getLocation while it is empty, and
 * getCompleteAddressString turns a point into a city name through Geocoder.
 */
package com.syvonix.utility;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.syvonix.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One tracker for the app: the device's location through LocationManager, and the city of a
 * point through the Geocoder. The activity of the latest getInstance call asks for permissions
 * and shows the settings alert.
 */
public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";
    public static final int REQUEST_LOCATION_PERMISSION = 1001;
    private static final long MIN_TIME_MILLIS = 60000;
    private static final float MIN_DISTANCE_METRES = 10;
    /**
     * Shared by every caller; the fields below belong to whichever activity called getInstance
     * last.
     */
    private static GPSTracker instance;

    private AppCompatActivity activity;
    private LocationManager locationManager;
    private Location location;

    private GPSTracker() {
    }

    public static GPSTracker getInstance(AppCompatActivity activity) {
        if (instance == null) {
            instance = new GPSTracker();
        }
        // Rebound on every call, even when the instance already exists, so dialogs and permission
        // requests use the newest activity.
        instance.activity = activity;
        instance.locationManager = (LocationManager) activity.getApplicationContext()
                .getSystemService(AppCompatActivity.LOCATION_SERVICE);
        return instance;
    }

    /**
     * True when the location permission is held and a provider is on. Without the permission it
     * asks for it (request code 1001) and answers false.
     */
    public boolean canGetLocation() {
        // Only the fine permission is checked, while both fine and coarse are requested; the
        // answer arrives later in the activity's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return false;
        }
        // Either the GPS or the network provider being on is enough.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Listens to the enabled providers and takes their last known fix; null while there is none.
     */
    public Location getLocation() {
        try {
            // The network provider is read first and GPS second, so when both have a last known
            // fix the GPS one is kept.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // Each enabled provider then reports at most once a minute and only after 10 m
                    // of movement, through onLocationChanged.
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METRES, this);
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    // A provider without a fix leaves the earlier cached location in place.
                    if (lastKnown != null) {
                        location = lastKnown;
                    }
                }
            }
        } catch (SecurityException e) {
            // Thrown without the location permission; the cached location, possibly null, is still
            // returned.
            Logger.e(TAG, e.toString());
        }
        return location;
    }

    public double getLatitude() {
        if (location == null) {
            getLocation();
        }
        // Answers 0 when no provider has produced a fix yet.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        if (location == null) {
            getLocation();
        }
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * The city of the point as the Geocoder names it, "" when it has none.
     */
    public String getCompleteAddressString(double latitude, double longitude) {
        try {
            // Asks for a single result; the lookup runs on the calling thread.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // Only the locality is used: an address with no locality, no address at all, or an I/O
            // failure all give the empty string.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Logger.e(TAG, e.toString());
        }
        return "";
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // The negative button has no listener and only dismisses the dialog; the positive one
        // opens the system location settings screen.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.txt_gps_settings)
                .setMessage(R.string.msg_gps_not_enabled)
                .setPositiveButton(R.string.txt_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the cached fix, so later getLatitude and getLongitude calls see the newest
        // position.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
