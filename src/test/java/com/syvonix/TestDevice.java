/*
 * Static helpers that act through Robolectric's shadows. grantLocation sets the application's
 * permissions, and giveLocation switches on GPS with a last known fix and fills DeviceGeocoder's
 * answer. openHomeTile clicks a home tile, and waitFor polls the main looper in real time. Tests
 * call giveLocation before launching the app, since it resets the tracker.
 */
package com.syvonix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.syvonix.activity.MainActivity;
import com.syvonix.utility.GPSTracker;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's and the user's part in tests: the location permission, a GPS fix and the
 * geocoder's city, a tap on a home tile; and waits for the app's background requests.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void grantLocation() {
        // Granted on the application, so every activity's permission check sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The GPS is on with a fix at the point, which the geocoder names city. The app's tracker, a
     * static singleton that outlives a test, starts over so that it reads this device.
     */
    public static void giveLocation(double latitude, double longitude, String city) throws Exception {
        forgetTracker();
        Application application = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is switched on; the network provider stays as the shadow had it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time so the fix reads as fresh.
        fix.setTime(System.currentTimeMillis());
        // This is the fix GPSTracker.getLocation picks up through getLastKnownLocation.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        // Replaces the previous test's answer wholesale.
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * The app's tracker, a static singleton, starts over as on a new start of the app.
     */
    public static void forgetTracker() throws Exception {
        // Reaches the private static field by its name, so renaming it in GPSTracker breaks this
        // reflection.
        Field tracker = GPSTracker.class.getDeclaredField("instance");
        tracker.setAccessible(true);
        tracker.set(null, null);
    }

    /**
     * Taps the home screen's tile at the position and answers the screen it opened.
     */
    public static Fragment openHomeTile(MainActivity main, int position) {
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        // Scroll and idle first, so the tile at that position has a laid-out view holder to click.
        tiles.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idle again so the click's fragment transaction has run before R.id.container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the main looper until the condition holds (background requests answer within 30 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Real time, not the looper's clock: polls every 20 ms for up to 30 s.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idle runs only the tasks already due and does not move the looper's clock on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("condition not met within 30 s");
    }
}
