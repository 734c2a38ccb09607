/*
 * Covers the list screens reached from Home's tiles and the drawer: the supplications list and its
 * search, the hadith list, and the tasbih list whose rows open ImageShowFragment. StandInServer
 * starts once for the class and serves the image files the image screen points to. Every test
 * starts a fresh MainActivity and idles the main looper. rows reads every adapter item by binding
 * it, and openRow taps a laid-out row and extracts the image address from the HTML given to the
 * WebView.
 */
package com.syvonix.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list screens reached from Home's tiles and the drawer, and the image screen their rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

    /**
     * Base address of the server's image folder; row images are expected directly beneath it.
     */
    static final String IMAGES = "http://localhost:8765/images/";

    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Runs every task queued on the main looper, including fragment transactions and posted UI
     * updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every row the adapter holds, each bound as the list binds it. */
    static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 is created and bound for each position, so rows off
            // screen are read too. This assumes the adapter has a single view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps a row and answers the image URL the opened ImageShowFragment loads. */
    static String openRow(MainActivity main, RecyclerView list, int position) {
        // Only rows already laid out have a holder here, so the position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ImageShowFragment);
        WebView web = shown.getView().findViewById(R.id.webView);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Answers the text between src= and alt=; for src= A alt= it answers A. The 5 skips the
        // marker and its trailing space.
        return html.substring(html.indexOf("src= ") + 5, html.indexOf(" alt="));
    }

    @Test
    public void supplicationsListNarrowsWithTheSearchAndComesBackWhenCleared() {
        // Home tile 2 opens the supplications list and sets the action bar title.
        Fragment screen = TestDevice.openHomeTile(main, 2);
        assertTrue(screen instanceof HinsulMuslimFragment);
        assertEquals("Supplications", main.getSupportActionBar().getTitle());
        RecyclerView list = main.findViewById(R.id.recycler_supplication);
        List<String> all = Arrays.asList("When waking up", "When getting dressed", "Before entering the toilet",
                "When leaving the home", "When entering the mosque", "Before eating");
        assertEquals(all, rows(list, R.id.tv_supplication_title));

        EditText search = main.findViewById(R.id.eT_search_search);
        // The filter is a case-insensitive substring match that keeps the original order. A term
        // matching nothing empties the adapter, and an empty term brings back every row.
        search.setText("Before");
        assertEquals(Arrays.asList("Before entering the toilet", "Before eating"), rows(list, R.id.tv_supplication_title));
        search.setText("ENTERING THE M");
        assertEquals(Arrays.asList("When entering the mosque"), rows(list, R.id.tv_supplication_title));
        search.setText("qibla");
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("");
        assertEquals(all, rows(list, R.id.tv_supplication_title));
    }

    @Test
    public void hadithsTileListsTheHadithTexts() {
        assertTrue(TestDevice.openHomeTile(main, 3) instanceof HadithsFragment);
        assertEquals("Hadiths", main.getSupportActionBar().getTitle());
        List<String> texts = rows((RecyclerView) main.findViewById(R.id.recycler_dhikar), R.id.tv_supplication_title);
        assertEquals(4, texts.size());
        assertTrue(texts.get(0).startsWith("Actions are judged by intentions"));
        assertTrue(texts.get(3).startsWith("The strong man is not the one"));
    }

    @Test
    public void tasbihRowOpensItsDhikrImage() throws Exception {
        ListView drawer = main.findViewById(R.id.drawer_list);
        // Drawer position 1 opens the tasbih list.
        drawer.performItemClick(null, 1, 1);
        idle();
        RecyclerView list = main.findViewById(R.id.recycler_dhikar);
        assertEquals(Arrays.asList("سبحان الله", "الحمد لله", "الله أكبر", "لا إله إلا الله"),
                rows(list, R.id.tv_dikhar_urdu_content));
        // Row position 1 opens the image named dhikr2.
        String image = openRow(main, list, 1);
        assertEquals(IMAGES + "dhikr/dhikr2@3x.png", image);
        assertEquals("Tasbih", main.getSupportActionBar().getTitle());

        // The same address is fetched directly to check that the server answers with a PNG content
        // type and body.
        HttpURLConnection served = (HttpURLConnection) new URL(image).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/png", served.getContentType());
        try (InputStream in = served.getInputStream()) {
            // Only the first four bytes of the body are compared with the expected header.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(in.readAllBytes(), 4));
        }
        // An image with no matching row is answered with 404.
        assertEquals(404, ((HttpURLConnection) new URL(IMAGES + "dhikr/dhikr9@3x.png").openConnection()).getResponseCode());
    }
}
