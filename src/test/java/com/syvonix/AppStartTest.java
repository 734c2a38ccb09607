/*
 * Robolectric tests of the app start. launch builds SplashActivity from the launcher intent,
 * checks its location permission request and clears it, and each test then answers that request. A
 * grant leads, two seconds later, to MainActivity, whose ring countdown, city, dates and eight
 * home tiles are read and printed. A denial closes the splash without opening anything. TestDevice
 * supplies the location, the permission and the waiting.
 */
package com.syvonix;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvonix.activity.MainActivity;
import com.syvonix.activity.SplashActivity;
import com.syvonix.stub.StandInServer;
import com.syvonix.utility.CircularProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher does it; the README's start command runs the first test, which
 * prints what Home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * One result per requested permission, since the splash asks for fine and coarse location
     * together.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    private static SplashActivity launch() {
        Application application = RuntimeEnvironment.getApplication();
        // The app's launcher intent must name SplashActivity, the same entry point a device would
        // use.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The system's permission screen is the first thing the splash starts.
        assertEquals(1001, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Pops that started permission screen, so later getNextStartedActivity calls see only what
        // the splash opens next.
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    @Test
    public void launcherAsksForLocationThenOpensHomeWithTodaysPrayerCountdown() throws Exception {
        // Set before launch, since the tracker singleton is reset here and must then read this fix
        // and city.
        TestDevice.giveLocation(21.4225, 39.8262, "Mecca");
        SplashActivity splash = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Granted in the app's permission state too, so later permission checks pass as they would
        // on a device after the user allows.
        TestDevice.grantLocation();
        splash.onRequestPermissionsResult(1001, request.requestedPermissions, GRANTED);
        // Home is started after more than 1990 ms and no later than 2000 ms from the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the very intent the splash sent, so its extras reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        CircularProgressBar ring = main.findViewById(R.id.circular_progressbar);
        // Each round moves the main looper's clock on by one second, so timers and background
        // answers can deliver, until setTitle has given the ring a content description.
        TestDevice.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return ring.getContentDescription() != null;
        });
        String countdown = ring.getContentDescription().toString();
        // The countdown shows as two-digit hours, minutes and seconds, e.g. 03:12:45.
        assertTrue(countdown, countdown.matches("\\d\\d:\\d\\d:\\d\\d"));
        View screen = main.getWindow().getDecorView();
        String city = text(screen, R.id.tv_location);
        // The geocoder's "Mecca" is shown upper-cased.
        assertEquals("MECCA", city);

        StringBuilder home = new StringBuilder("Home screen\n");
        home.append("City: ").append(city).append('\n');
        home.append("Clock: ").append(text(screen, R.id.tv_time)).append(' ').append(text(screen, R.id.tv_am_pm)).append('\n');
        home.append("Date: ").append(text(screen, R.id.tv_date_time).replace('\n', ' ')).append('\n');
        home.append("Hijri date: ").append(text(screen, R.id.tv_safar).replace('\n', ' ')).append('\n');
        home.append("Next prayer in: ").append(countdown).append('\n');
        RecyclerView tiles = main.findViewById(R.id.recycler_view_home_list);
        RecyclerView.Adapter adapter = tiles.getAdapter();
        // Eight tiles; each one is bound directly through the adapter below, since tiles outside
        // the screen have no laid-out holder.
        assertEquals(8, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(tiles, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            home.append("Tile ").append(i + 1).append(": ").append(text(holder.itemView, R.id.category_name))
                    .append(" - ").append(text(holder.itemView, R.id.tv_sub_textview)).append('\n');
        }
        System.out.print(home);
        // The printed report must end its tile list with the calendar tile's title.
        assertTrue(home.toString(), home.toString().contains("Tile 8: " + main.getString(R.string.txt_calender)));
    }

    @Test
    public void deniedLocationClosesTheSplash() {
        SplashActivity splash = launch();
        // A denial finishes the splash at once.
        splash.onRequestPermissionsResult(1001, shadowOf(splash).getLastRequestedPermission().requestedPermissions, DENIED);
        assertTrue(splash.isFinishing());
        // Three seconds is past the two-second delay of the granted case, and still nothing has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static String text(View parent, int id) {
        // The id must name a TextView under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
