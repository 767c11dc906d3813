/*
 * Runs the app end to end as a walk-through, not as a test with assertions. It launches
 * MainListActivity and shows each pager tab in turn. Where a tab has a search box it enters a
 * query, then lets background loads run for about a second, and taps the first result so that it
 * lands in MYLIST. Each tab's summary is printed and the window is saved as a PNG; native graphics
 * mode makes drawing the decor view produce real pixels.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would (README: mvn -B test -Dtest=StartApp): the stand-in server, then
 * MainListActivity; pages through every tab, prints what each shows and saves target/screens/tab-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void run() throws Exception {
        MainListActivity activity = launch();
        File screens = new File("target/screens");
        screens.mkdirs();
        // The loop takes its bound from the adapter, so tabs added later are included without
        // changes here.
        for (int i = 0; i < activity.pager.getAdapter().getCount(); i++) {
            View root = page(activity, i).getView();
            if (root.findViewById(R.id.searchView) != null) {
                ((SearchView) root.findViewById(R.id.searchView)).setQuery("트로트", true);
            }
            // Forty rounds of a 25 ms sleep followed by a looper idle give background loads about
            // a second of real time to post their results.
            for (int wait = 0; wait < 40; wait++) {
                Thread.sleep(25);
                idle();
            }
            if (root.findViewById(R.id.searchView) != null) {
                // Plays the first result, which MYLIST then shows.
                ListView results = root.findViewById(R.id.videos_found);
                // getView builds a fresh row for position 0, and tapping its title plays that
                // video.
                results.getAdapter().getView(0, null, results).findViewById(R.id.video_title).performClick();
            }
            System.out.println("Tab " + i + " \"" + activity.pager.getAdapter().getPageTitle(i) + "\": " + describe(root));

            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so the image covers the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, "tab-" + i + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /**
     * Web tabs report their last loaded URL. List tabs prefer the search tab's videos_found
     * ListView and otherwise use recycler_view. A ListView's adapter yields every VideoItem title.
     * A RecyclerView has children only for rows that are laid out, so the summary gives the
     * adapter's full count and then the titles on screen, reading image_title from rows that have
     * no video_title.
     */
    private static String describe(View root) {
        if (root instanceof WebView) {
            return "web page " + shadowOf((WebView) root).getLastLoadedUrl();
        }
        View list = root.findViewById(R.id.videos_found) != null ? root.findViewById(R.id.videos_found) : root.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        if (list instanceof ListView) {
            for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
                texts.add(((VideoItem) ((ListView) list).getAdapter().getItem(i)).getTitle());
            }
        } else {
            RecyclerView recycler = (RecyclerView) list;
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView title = recycler.getChildAt(i).findViewById(R.id.video_title);
                texts.add(String.valueOf((title != null ? title : (TextView) recycler.getChildAt(i).findViewById(R.id.image_title)).getText()));
            }
            return recycler.getAdapter().getItemCount() + " rows, shown: " + texts;
        }
        return texts.size() + " rows: " + texts;
    }
}
