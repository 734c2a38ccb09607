/*
 * Exercises the nearby-mosque screen end to end against StandInServer, started once per class.
 * Each test grants or withholds location permission and sets a fix through TestDevice, then builds
 * the main activity and opens the nearby tile. Rows come from a request answered later, so tests
 * poll with waitFor until the expected count shows. Rows are read by binding fresh view holders
 * straight from the adapter, not by finding laid-out children. The tests then follow taps onto the
 * map screens and check the no-result alert and the permission request.
 */
package com.syvonix.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;
import com.syvonix.stub.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearByFragmentTest {

    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        // Static @BeforeClass, so every test in the class shares one server. Nothing here stops
        // it.
        StandInServer.start();
    }

    @Before
    public void forgetLastFix() throws Exception {
        // Clears any fix an earlier test left in the tracker, so each test sees only its own
        // giveLocation call, or none.
        TestDevice.forgetTracker();
    }

    /** Home tile 6 (Nearby), as the user taps it. */
    private Fragment openNearby() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 5 is the sixth tile. The activity is built here, so grantLocation and giveLocation
        // must be called before this to be in place at start-up.
        return TestDevice.openHomeTile(main, 5);
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = main.findViewById(R.id.recycler_near_list);
        // Creates and binds a holder straight from the adapter with view type 0, so the row need
        // not be on screen or laid out. This assumes every row uses view type 0.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    private List<String> rows() {
        RecyclerView list = main.findViewById(R.id.recycler_near_list);
        List<String> rows = new ArrayList<>();
        // A null adapter, as before any answer arrives, yields an empty list rather than a
        // NullPointerException. The adapter is read again on each pass.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(i);
            // Each row becomes the name, a space and the distance, for example "Masjid al-Jinn 1.1
            // Km".
            rows.add(text(holder.itemView.findViewById(R.id.tv_majid)) + " " + text(holder.itemView.findViewById(R.id.tv_location)));
        }
        return rows;
    }

    private void waitForRows(int count) throws Exception {
        // Matches only an exact count, so a list holding more rows than expected never satisfies
        // the wait.
        TestDevice.waitFor(() -> rows().size() == count);
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    private Fragment openNearbyAtMecca() throws Exception {
        TestDevice.grantLocation();
        // The fix sits on the first mosque's own coordinates, which is why the first row reads 0.0
        // Km.
        TestDevice.giveLocation(21.4225, 39.8262, "Mecca");
        Fragment nearBy = openNearby();
        // Three rows is what the default 5 Km radius yields at this fix.
        waitForRows(3);
        return nearBy;
    }

    @Test
    public void listsMosquesWithinTheSeekBarRadius() throws Exception {
        Fragment nearBy = openNearbyAtMecca();
        assertTrue(nearBy instanceof NearByFragment);
        assertEquals("Nearby Mosques", main.getSupportActionBar().getTitle());
        assertEquals("5 Km", text(main.findViewById(R.id.tv_radius)));
        assertEquals(Arrays.asList("Masjid al-Haram 0.0 Km", "Masjid al-Jinn 1.1 Km", "Masjid al-Bay'ah 4.9 Km"), rows());

        SeekBar seekBar = main.findViewById(R.id.seekBar_prosees);
        // Progress 17 shows "17 Km" but progress 0 shows "1 Km", so the radius has a floor of 1
        // Km. Each change starts a new search whose rows arrive later.
        seekBar.setProgress(17);
        assertEquals("17 Km", text(main.findViewById(R.id.tv_radius)));
        waitForRows(7);
        // The seventh row, at 16.4 Km, lies inside the 17 Km radius. As with 0.0, 1.1 and 4.9
        // above, nearer mosques come first.
        assertEquals("Masjid Nimrah 16.4 Km", rows().get(6));
        seekBar.setProgress(0);
        assertEquals("1 Km", text(main.findViewById(R.id.tv_radius)));
        waitForRows(1);
        assertEquals("Masjid al-Haram 0.0 Km", rows().get(0));
    }

    @Test
    public void rowOpensItsMosqueOnTheMap() throws Exception {
        openNearbyAtMecca();
        // The click goes to the card layout inside the row, not to itemView itself.
        row(1).itemView.findViewById(R.id.main_layout_cardview).performClick();
        // The fragment change is posted, so the looper must run before current() returns the map
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof GoogleMapViewFragment);
        assertEquals("Masjid al-Jinn", main.getSupportActionBar().getTitle());
        MapView map = current().getView().findViewById(R.id.map_view);
        // The map view's first child is read as a TextView whose text carries the marker's title
        // and coordinates.
        assertEquals("Masjid al-Jinn (21.4323, 39.8285)", text(map.getChildAt(0)));
    }

    @Test
    public void findIconShowsTheGpsFixOnTheMap() throws Exception {
        openNearbyAtMecca();
        main.findViewById(R.id.iv_find_majed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof ShowLocationOnMapFragment);
        MapView map = current().getView().findViewById(R.id.map_view);
        assertEquals("You are here (21.4225, 39.8262)", text(map.getChildAt(0)));
    }

    @Test
    public void noMosqueAroundShowsTheNoPlaceAlert() throws Exception {
        TestDevice.grantLocation();
        TestDevice.giveLocation(40.7128, -74.0060, "New York");
        openNearby();
        // A ProgressDialog is also an AlertDialog, so without the second condition the loading
        // dialog would end the wait before the real alert appears.
        TestDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No place found there.", shadowOf(alert).getMessage().toString());
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void withoutLocationPermissionItAsksForIt() {
        openNearby();
        // With no grantLocation call, opening the screen asks for permission with request code 1
        // instead of searching.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertTrue(rows().isEmpty());
    }
}
