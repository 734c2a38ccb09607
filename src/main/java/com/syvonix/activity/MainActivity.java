/*
 * Hosts every screen in one container under a drawer: onCreate fills the drawer from
 * R.array.drawer_items, wires the toggle and puts Home in the container. A drawer tap does one of
 * three things: it resets the back stack to Home, pushes a fragment through
 * switchContentWithStack, or starts another activity. Screens call setActionBarConfiguration to
 * trade the drawer icon for an up arrow, and onOptionsItemSelected then turns a tap on that arrow
 * into onBackPressed.
 */
package com.syvonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syvonix.R;
import com.syvonix.fragment.ChangePasswordFragment;
import com.syvonix.fragment.DikharFragment;
import com.syvonix.fragment.HomeFragment;
import com.syvonix.fragment.SettingFragment;

/**
 * The app's shell: a drawer beside the fragment container, which starts on Home. Screens are
 * pushed on the back stack through switchContentWithStack.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public boolean isBack;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.drawer_list);
        // Row positions follow the string array's order, which is what the switch in onItemClick
        // relies on.
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        drawerList.setOnItemClickListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        // Goes back when the toggle reports a navigation click while its drawer indicator is
        // turned off.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        drawerLayout.addDrawerListener(drawerToggle);
        // Runs only on a first start: after re-creation the fragment manager restores the shown
        // screen itself, and adding Home again would put a second one over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the activity has restored its state, so the indicator matches whether the
        // drawer was left open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home tap only while its drawer indicator is on, and then opens or
        // closes the drawer; otherwise it returns false and the tap falls through to the back case
        // below.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Drawer entries in the order of R.array.drawer_items.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closed first so the drawer is shut whatever the chosen entry goes on to do.
        drawerLayout.closeDrawer(drawerList);
        switch (position) {
            case 0:
                // Popping every entry, the first one included, leaves the Home fragment that
                // onCreate added outside the back stack, so no new Home is made.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case 1:
                switchContentWithStack(new DikharFragment());
                break;
            case 2:
                switchContentWithStack(new SettingFragment());
                break;
            case 3:
                switchContentWithStack(new ChangePasswordFragment());
                break;
            case 4:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, CheckoutActivity.class));
                break;
            default:
                break;
        }
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    /**
     * Shows or hides the title and the up arrow; the up arrow takes the drawer indicator's place.
     */
    public void setActionBarConfiguration(boolean showTitle, boolean homeAsUp, String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(showTitle);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setTitle(title);
        // Turning the indicator off is what makes onOptionsItemSelected route the home tap to
        // onBackPressed instead of the drawer.
        drawerToggle.setDrawerIndicatorEnabled(!homeAsUp);
    }

    /**
     * Each call adds one back-stack entry, so Back returns to the screen shown before it; drawer
     * entry 0 clears them all.
     */
    public void switchContentWithStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void setAcquireFragment() {
        startActivity(new Intent(this, PremiumMembershipActivity.class));
    }
}
