/*
 * Shows a splash layout, starts location tracking through the GPSTracker singleton, and moves to
 * MainActivity after a fixed delay. The delayed move is scheduled either directly in onCreate when
 * location is available, or from the permission callback once location permission is granted. A
 * denied request finishes this screen instead.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.syvonix.R;
import com.syvonix.utility.GPSTracker;
import com.syvonix.utility.Methods;

public class SplashActivity extends AppCompatActivity {

    /**
     * This is the delay in milliseconds passed to postDelayed, so 2000 means two seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        gpsTracker = GPSTracker.getInstance(this);
        if (gpsTracker.canGetLocation()) {
            gpsTracker.getLocation();
            makeCallNextScreenBySplash();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GPSTracker.REQUEST_LOCATION_PERMISSION:
                // An empty grantResults array counts as a denial, and only the first result is
                // checked. On a grant, MainActivity opens even if canGetLocation still returns
                // false.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (gpsTracker.canGetLocation()) {
                        gpsTracker.getLocation();
                    }
                    makeCallNextScreenBySplash();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void makeCallNextScreenBySplash() {
        // A Handler built with no arguments uses the looper of the current thread, here the main
        // thread, so openMainActivity runs on the UI thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    private void openMainActivity() {
        Intent mainIntent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(mainIntent);
        finish();
        Methods.overridePendingTransitionEnter(this);
    }
}
