/*
 * Walks MainActivity's navigation drawer and the settings screen it reaches, under Robolectric.
 * clickDrawer clicks a drawer row, runs the main looper so the fragment transaction commits, and
 * answers whatever fragment then fills the container. Rows that open another activity are read
 * through startedActivity instead. The settings test first gives TestDevice a granted location
 * fix, so the city is known when the screen opens.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.fragment.ChangePasswordFragment;
import com.syvonix.fragment.DikharFragment;
import com.syvonix.fragment.HomeFragment;
import com.syvonix.fragment.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Fragment clickDrawer(MainActivity main, int position) {
        ListView drawer = main.findViewById(R.id.drawer_list);
        // A null view is enough for the drawer's click listener, and position and id are passed as
        // the same number.
        drawer.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String startedActivity(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerReachesEachOfItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(clickDrawer(main, 1) instanceof DikharFragment);
        assertTrue(clickDrawer(main, 2) instanceof SettingFragment);
        assertTrue(clickDrawer(main, 3) instanceof ChangePasswordFragment);
        assertTrue(clickDrawer(main, 0) instanceof HomeFragment);
        // After four switches the back stack is still empty, so drawer fragments replace each
        // other without being added to it.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // Positions 4 and 5 start LoginActivity and CheckoutActivity instead of swapping
        // fragments.
        clickDrawer(main, 4);
        assertEquals(LoginActivity.class.getName(), startedActivity(main));
        clickDrawer(main, 5);
        assertEquals(CheckoutActivity.class.getName(), startedActivity(main));
    }

    @Test
    public void settingsShowsTheCityAndOpensUpgradeAndDonate() throws Exception {
        TestDevice.grantLocation();
        TestDevice.giveLocation(41.0082, 28.9784, "Istanbul");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = clickDrawer(main, 2).getView();
        // The city from the fix is shown in upper case.
        assertEquals("ISTANBUL", ((TextView) settings.findViewById(R.id.txt_location_settings)).getText().toString());

        settings.findViewById(R.id.btn_upgrade).performClick();
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumMembershipActivity.class.getName(), upgrade.getComponent().getClassName());
        // Builds PremiumMembershipActivity from the intent settings started, so both plan buttons
        // are checked with that intent's extras.
        PremiumMembershipActivity premium = Robolectric.buildActivity(PremiumMembershipActivity.class, upgrade).setup().get();
        assertEquals(View.VISIBLE, premium.findViewById(R.id.btn_monthly).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.btn_yearly).getVisibility());

        // Donate opens an ACTION_VIEW intent on a fixed address rather than an app screen.
        settings.findViewById(R.id.btn_donate).performClick();
        Intent donate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertEquals("https://donate.example/app", donate.getDataString());
    }
}
