/*
 * Exercises the YouTube-backed lists against the local server. The search tab (2) takes a
 * SearchView query and fills videos_found. Tapping a result looks up its duration and queues it,
 * and edit mode queues checked results. The best tab (0) and the lyrics tab (5) fill RecyclerViews
 * from a channel and a playlist. Lookups run on background threads, so most steps pump the main
 * looper through waitFor until results arrive.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.youtube.ApiKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class YouTubeTest extends AppTest {

    /**
     * New items go to index 0, so the head is the item queued last.
     */
    private static VideoItem head(MainListActivity activity) {
        return activity.m_PlaybackQueueAdapter.ExportPlayQueueData().get(0);
    }

    /**
     * Submits the query and waits until at least one result is listed.
     */
    private ListView search(MainListActivity activity, String query) throws Exception {
        View root = page(activity, 2).getView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery(query, true);
        ListView list = root.findViewById(R.id.videos_found);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void searchListsEveryVideoWithAllTheWords() throws Exception {
        MainListActivity activity = launch();
        ListView list = search(activity, "트로트 신곡");
        // Only videos whose titles contain both words are listed, two here.
        assertEquals(2, list.getAdapter().getCount());
        VideoItem first = (VideoItem) list.getAdapter().getItem(0);
        assertEquals("vid07", first.getId());
        assertEquals("트로트 신곡", first.getChannelTitle());
        assertTrue(first.getThumbnailURL().endsWith("/vid07/hqdefault.jpg"));

        List<VideoItem> none = new ArrayList<>();
        // Searching straight through YoutubeConnector for a word that matches nothing leaves the
        // list empty.
        new YoutubeConnector(activity).search("없는말", none);
        assertTrue(none.isEmpty());
        assertEquals(ApiKey.getYouTubeApiKey_2(null), ApiKey.getYouTubeApiKey());
    }

    @Test
    public void aQuickSecondSearchListsOnlyItsOwnVideos() throws Exception {
        MainListActivity activity = launch();
        View root = page(activity, 2).getView();
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("트로트", true);
        ((SearchView) root.findViewById(R.id.searchView)).setQuery("트로트 신곡", true);
        ListView list = root.findViewById(R.id.videos_found);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The extra half second gives the first search time to come back late; the list must still
        // hold only the second query's two videos.
        Thread.sleep(500);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("vid07", ((VideoItem) list.getAdapter().getItem(0)).getId());
    }

    @Test
    public void leavingTheTabWhileATapsLookupRunsDoesNotCrash() throws Exception {
        MainListActivity activity = launch();
        ListView list = search(activity, "트로트 신곡");
        Fragment tab = page(activity, 2);
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch arrived = new CountDownLatch(1);
        // youtube_api now points at a server that holds each connection until gate opens and then
        // resets it.
        CommonSharedPreferences.setPreferencesStringData(activity, "settings", "youtube_api", failingServer("", gate, arrived));
        list.getAdapter().getView(0, null, list).findViewById(R.id.video_title).performClick();
        // arrived shows that the tap's lookup has connected and is now waiting.
        assertTrue(arrived.await(5, TimeUnit.SECONDS));
        // Switching to tab 5 detaches the search fragment, so it no longer has an activity when
        // the lookup fails.
        page(activity, 5);
        assertNull(tab.getActivity());

        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The temporary handler records any exception thrown on a background thread after the gate
        // opens, and finally restores the previous handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            gate.countDown();
            // Opening the gate lets the server reset the connection, and the 1.5 s pause lets that
            // failure reach the app.
            Thread.sleep(1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash.get());
    }

    @Test
    public void tapQueuesWithLookedUpDurationThenSnackbarMovesToMylist() throws Exception {
        MainListActivity activity = launch();
        ListView list = search(activity, "트로트 신곡");
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.video_title).performClick();
        waitFor(() -> activity.m_PlaybackQueueAdapter.getItemCount() == 1);
        // The looked-up duration of vid07 is 201 seconds.
        assertEquals(201, head(activity).getDuration());
        // Checked before the second tap, so that only one Snackbar is in flight.
        waitFor(() -> activity.findViewById(R.id.snackbar_action) != null);
        // The snackbar action switches the pager to MYLIST at position 3.
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(3, activity.pager.getCurrentItem());

        // An id the API lacks gets the 6-minute default.
        ((VideoItem) list.getAdapter().getItem(1)).setId("missing");
        list.getAdapter().getView(1, null, list).findViewById(R.id.video_thumbnail).performClick();
        waitFor(() -> activity.m_PlaybackQueueAdapter.getItemCount() == 2);
        assertEquals(360, head(activity).getDuration());
    }

    @Test
    public void editModeSelectsAllOrCheckedRowsAndQueuesThem() throws Exception {
        MainListActivity activity = launch();
        ListView list = search(activity, "트로트 신곡");
        View root = page(activity, 2).getView();
        View bar = root.findViewById(R.id.edit_setting_bak);

        // The first edit tap selects every result and shows the edit bar; the second clears the
        // selection and hides the bar.
        root.findViewById(R.id.btn_edit).performClick();
        assertTrue(((VideoItem) list.getAdapter().getItem(1)).isSelected());
        assertEquals(View.VISIBLE, bar.getVisibility());
        root.findViewById(R.id.btn_edit).performClick();
        assertEquals(false, ((VideoItem) list.getAdapter().getItem(1)).isSelected());
        assertEquals(View.GONE, bar.getVisibility());

        // Checking a single row shows the bar again, and editok queues only that row (vid10), then
        // hides the bar.
        list.getAdapter().getView(1, null, list).findViewById(R.id.select_bt_editcheckbox).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        root.findViewById(R.id.btn_editok).performClick();
        assertEquals(1, activity.m_PlaybackQueueAdapter.getItemCount());
        assertEquals("vid10", head(activity).getId());
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * Waits until the tab's RecyclerView adapter holds exactly count cards.
     */
    private static RecyclerView cards(MainListActivity activity, int position, int count) throws Exception {
        RecyclerView cards = page(activity, position).getView().findViewById(R.id.recycler_view);
        waitFor(() -> cards.getAdapter().getItemCount() == count);
        return cards;
    }

    @Test
    public void bestTabListsItsChannelNewestFirst() throws Exception {
        MainListActivity activity = launch();
        // The best tab lists six cards, newest first, so the newest title is at position 0.
        RecyclerView cards = cards(activity, 0, 6);
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        assertEquals("봄날의 트로트 메들리", ((android.widget.TextView) first.itemView.findViewById(R.id.video_title)).getText());
    }

    @Test
    public void lyricsTabListsItsPlaylistAndQueuesCheckedCards() throws Exception {
        MainListActivity activity = launch();
        RecyclerView cards = cards(activity, 5, 6);
        SampleYoutubeFragment fragment = (SampleYoutubeFragment) page(activity, 5);
        // The fragment's playlist is loaded with vid04 first, so checking card 0 queues vid04.
        assertEquals("PL_lyrics_1", fragment.mPlaylistVideos.playlistId);
        assertEquals("vid04", fragment.mPlaylistVideos.get(0).getId());
        idle();

        View bar = fragment.getView().findViewById(R.id.edit_setting_bak);
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_bt_editcheckbox).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        fragment.getView().findViewById(R.id.btn_editok).performClick();
        assertEquals("vid04", head(activity).getId());
        // The queued card keeps its playlist duration of 3723 seconds, which is 1 h 2 min 3 s.
        assertEquals(3723, head(activity).getDuration());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
