/*
 * Drives the names screen through the real main activity under Robolectric. Setup registers a
 * two-second length for the raw audio track, records every MediaPlayer the screen creates, builds
 * the activity and opens the home tile that shows the screen. The tests then read what a user
 * would see: pager dots, the HTML handed to the image page's WebView, list rows, the play button's
 * drawable and the two time labels. They also check the recorded players' shadow states. The small
 * helpers all look views up on the activity, so they only work after setup has opened the screen.
 */
package com.syvonix.fragment;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.TestDevice;
import com.syvonix.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syvonix.fragment.ContentListsTest.IMAGES;
import static com.syvonix.fragment.ContentListsTest.idle;
import static com.syvonix.fragment.ContentListsTest.openRow;
import static com.syvonix.TestDevice.openHomeTile;
import static com.syvonix.fragment.ContentListsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameOfAllahFragmentTest {

    private MainActivity main;
    private NameOfAllahFragment screen;
    /**
     * Filled by the create listener in creation order, so index 0 is the first player the screen
     * made and size() counts how many it has made. A fresh list is made for each test instance.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void openNamesTile() {
        // res/raw/song.wav is 2.0 s long: the length the device's decoder reads from it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.syvonix/" + R.raw.song),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Registered before the activity is built so that no player created during start-up
        // escapes the list.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // setup() takes the activity through create, start and resume. idle() then runs the
        // main-looper work those steps posted before the tile is tapped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // If the tile opens any other screen, this cast fails in setup and so fails every test.
        screen = (NameOfAllahFragment) openHomeTile(main, 4);
    }

    /**
     * Resolves the drawable resource id the ImageView was given through its Robolectric shadow, so
     * tests compare resource ids rather than bitmaps.
     */
    private int imageOf(int viewId) {
        return shadowOf(((ImageView) main.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Dots are the children of pager_dots in page order. An index past the last dot yields a null
     * child and a NullPointerException here.
     */
    private int dot(int index) {
        ImageView dot = (ImageView) ((LinearLayout) main.findViewById(R.id.pager_dots)).getChildAt(index);
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    /**
     * Joins the start and end labels with one space. For example, "0:01 0:01" means one second
     * played and one second left.
     */
    private String labels() {
        return ((TextView) main.findViewById(R.id.tv_start_time)).getText() + " "
                + ((TextView) main.findViewById(R.id.tv_end_time)).getText();
    }

    private void play() {
        main.findViewById(R.id.bt_play).performClick();
    }

    @Test
    public void pagerHasTheNamesListThenTheFirstNameImageAndItsDotsFollowThePage() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Two pages: the names list at position 0 and the image page at position 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Arrays.asList(R.drawable.page_indicator_selected, R.drawable.page_indicator_unselected),
                Arrays.asList(dot(0), dot(1)));

        pager.setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList(R.drawable.page_indicator_unselected, R.drawable.page_indicator_selected),
                Arrays.asList(dot(0), dot(1)));
        // The image page is taken as the second child fragment, which relies on the child fragment
        // manager listing the pager's fragments in page order.
        Fragment image = screen.getChildFragmentManager().getFragments().get(1);
        assertTrue(image instanceof ImageShowFragment);
        WebView web = image.getView().findViewById(R.id.webView);
        // Only the last markup passed to loadDataWithBaseURL is checked, so this proves the image
        // path appears in that HTML, not that anything rendered.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(IMAGES + "names/img1-min.png"));
        assertEquals("Al Asma ul Husna", main.getSupportActionBar().getTitle());

        pager.setCurrentItem(0);
        idle();
        assertEquals(Arrays.asList(R.drawable.page_indicator_selected, R.drawable.page_indicator_unselected),
                Arrays.asList(dot(0), dot(1)));
    }

    @Test
    public void nameRowOpensTheImageOfThatName() {
        RecyclerView list = main.findViewById(R.id.recycler_allaha_list);
        // Compared as whole lists, so both the order and the number of rows must match exactly.
        assertEquals(Arrays.asList("1. Ar-Rahman", "2. Ar-Raheem", "3. Al-Malik", "4. Al-Quddus", "5. As-Salam"),
                rows(list, R.id.tv_hindi_content));
        assertEquals("الرحيم", rows(list, R.id.tv_urdu_content).get(1));
        // Tapping row 1, the second name, loads img3-min, so row positions and image numbers
        // differ by design. This line pins that mapping.
        assertEquals(IMAGES + "names/img3-min.png", openRow(main, list, 1));
        assertEquals("Al Asma ul Husna", main.getSupportActionBar().getTitle());
    }

    @Test
    public void playPauseAndResumeTheSameTrackWithItsTimes() {
        // Frames drawn take no time on the test clock, so the track's clock reads whole seconds.
        ShadowChoreographer.setPaused(true);
        // Before playback the end label reads 4:48, which is not derived from the 2000 ms length
        // registered in setup. The labels follow the player only once play starts.
        assertEquals("0:00 4:48", labels());
        play();
        assertEquals(R.drawable.pause, imageOf(R.id.bt_play));
        // The end label shows the time left: 2000 - 0 ms = 0:02.
        assertEquals("0:00 0:02", labels());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time moves the shadow player to 1000 ms, giving 0:01 played and
        // 2000 - 1000 = 0:01 left.
        assertEquals("0:01 0:01", labels());

        play();
        assertEquals(R.drawable.play, imageOf(R.id.bt_play));
        // Pausing keeps the same player in PAUSED rather than releasing it. A paused shadow player
        // does not advance, so the labels stay at 0:01 below.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(players.get(0)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:01 0:01", labels());

        play();
        assertEquals(R.drawable.pause, imageOf(R.id.bt_play));
        // Resuming creates no second player and continues from 1000 ms on player 0.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(1000, players.get(0).getCurrentPosition());

        // Played to its end, the track starts over on a new player and the old one is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds covers the 1000 ms that were left, so the completion path has already
        // switched the icon back to play.
        assertEquals(R.drawable.play, imageOf(R.id.bt_play));
        play();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void millisecondsToTimeGivesMinutesAndTwoDigitSeconds() throws Exception {
        // Looked up with a long parameter, matching the long literals passed below. A lookup with
        // int.class would not find it.
        Method toTime = NameOfAllahFragment.class.getDeclaredMethod("millisecondsToTime", long.class);
        toTime.setAccessible(true);
        // 999 ms gives 0:00, so seconds are truncated rather than rounded.
        assertEquals("0:00", toTime.invoke(screen, 999L));
        assertEquals("0:32", toTime.invoke(screen, 32000L));
        assertEquals("1:05", toTime.invoke(screen, 65000L));
        // 3725000 ms is 62 min 5 s. Minutes never roll over into hours.
        assertEquals("62:05", toTime.invoke(screen, 3725000L));
    }
}
