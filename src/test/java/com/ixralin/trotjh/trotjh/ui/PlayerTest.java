/*
 * Checks the playback queue of MainListActivity. Start_MyYouTubePlay puts items at the head of the
 * queue, loads the head's embed URL into player_webview and schedules the next item after the
 * head's duration on the main looper. The queue is saved, so a later launch() restores it. The
 * remaining tests work on the MYLIST tab (pager position 3) to edit, drag, swipe, share and show
 * info.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.trotjh.trotjh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTest {

    /**
     * The duration is in seconds and sets how long the player waits before it moves to the next
     * item.
     */
    static VideoItem item(String id, int seconds) {
        VideoItem item = new VideoItem();
        item.setId(id);
        item.setTitle("title " + id);
        item.setDescription("about " + id);
        item.setThumbnailURL("https://i.ytimg.com/vi/" + id + "/hqdefault.jpg");
        item.setDuration(seconds);
        return item;
    }

    private static List<String> ids(MainListActivity activity) {
        List<String> ids = new ArrayList<>();
        for (VideoItem item : activity.m_PlaybackQueueAdapter.ExportPlayQueueData()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Reads the last URL the WebView loaded, which is the item playing now.
     */
    private static String playing(MainListActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.player_webview)).getLastLoadedUrl();
    }

    /**
     * Inserting in reverse at index 0 leaves the queue in argument order: for a, b, c it adds c,
     * then b ahead of it, then a, giving a, b, c.
     */
    private RecyclerView mylist(MainListActivity activity, String... ids) {
        for (int i = ids.length - 1; i >= 0; i--) {
            activity.m_PlaybackQueueAdapter.add(0, item(ids[i], 60));
        }
        RecyclerView rows = page(activity, 3).getView().findViewById(R.id.recycler_view);
        idle();
        return rows;
    }

    private static View row(RecyclerView rows, int position, int id) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void playsQueueHeadThenTheNextAfterItsDuration() throws Exception {
        MainListActivity activity = launch();
        VideoItem first = item("a1", 10);
        // Both items enter the queue in list order; a1 plays first and is marked as selected.
        activity.Start_MyYouTubePlay(new ArrayList<>(Arrays.asList(first, item("b2", 20))));
        assertEquals(Arrays.asList("a1", "b2"), ids(activity));
        assertEquals("https://www.youtube.com/embed/a1?autoplay=1", playing(activity));
        assertTrue(first.isSelected_List());

        // Ten seconds is a1's duration, so b2 is loaded and a1 loses its selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("https://www.youtube.com/embed/b2?autoplay=1", playing(activity));
        assertFalse(first.isSelected_List());

        // A new play replaces the pending one: c3 plays its 30 s, then a1 after it.
        activity.Start_MyYouTubePlay(item("c3", 30));
        assertEquals(Arrays.asList("c3", "a1", "b2"), ids(activity));
        // After 25 of its 30 seconds c3 is still playing; 5 more reach its end, and the next item
        // is a1 because c3 was put ahead of a1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(playing(activity).contains("/c3?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(playing(activity).contains("/a1?"));

        // A duration never looked up (0) plays for the 6-minute default, then c3 after it.
        activity.Start_MyYouTubePlay(item("z0", 0));
        // 359 seconds is one second short of the 360-second default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(359));
        assertTrue(playing(activity).contains("/z0?"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(playing(activity).contains("/c3?"));
    }

    @Test
    public void savedQueueComesBackInANewActivity() throws Exception {
        // The first activity saves the queue; the second launch reads it back.
        launch().Start_MyYouTubePlay(item("k9", 60));
        assertEquals(Arrays.asList("k9"), ids(launch()));
    }

    @Test
    public void editModeRemovesCheckedRows() throws Exception {
        MainListActivity activity = launch();
        RecyclerView rows = mylist(activity, "a", "b", "c");
        View root = page(activity, 3).getView();
        root.findViewById(R.id.btn_edit).performClick();
        idle();
        assertTrue(activity.m_PlaybackQueueAdapter.Get_EditMode());
        assertEquals(View.VISIBLE, root.findViewById(R.id.edit_setting_bak).getVisibility());
        // One row is checked with its checkbox and another by tapping its title, and editok
        // removes both, leaving only b, which a fresh launch also shows.
        row(rows, 0, R.id.select_bt_editcheckbox).performClick();
        row(rows, 2, R.id.video_title).performClick();
        root.findViewById(R.id.btn_editok).performClick();
        assertEquals(Arrays.asList("b"), ids(activity));
        assertEquals(Arrays.asList("b"), ids(launch()));

        // Cancel only leaves edit mode; it does not undo the removal that was already applied.
        root.findViewById(R.id.btn_editcancel).performClick();
        assertFalse(activity.m_PlaybackQueueAdapter.Get_EditMode());
    }

    @Test
    public void dragMovesAndSwipeRemovesAndBothAreSaved() throws Exception {
        MainListActivity activity = launch();
        RecyclerView rows = mylist(activity, "a", "b", "c");
        // The ItemTouchHelper is the list's first item decoration, and its private callback is
        // read by reflection, so the test can call onMove and onSwiped without touch gestures.
        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);

        // Moving position 0 to position 2 turns a, b, c into b, c, a; clearView ends the drag, and
        // a new launch shows that the order was saved.
        callback.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(2));
        callback.clearView(rows, rows.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList("b", "c", "a"), ids(launch()));
        // Position 1 now holds c, and swiping it removes it from both the live queue and the saved
        // one.
        RecyclerView.ViewHolder swiped = rows.findViewHolderForAdapterPosition(1);
        callback.onSwiped(swiped, ItemTouchHelper.LEFT);
        callback.clearView(rows, swiped);
        assertEquals(Arrays.asList("b", "a"), ids(activity));
        assertEquals(Arrays.asList("b", "a"), ids(launch()));
    }

    @Test
    public void rowSharesComposedMessageAndSearchesTitle() throws Exception {
        MainListActivity activity = launch();
        RecyclerView rows = mylist(activity, "s1");
        row(rows, 0, R.id.select_bt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is a header, the title, the short video link and the app's store link,
        // separated by blank lines.
        assertEquals("트로트 재생목록\n\ntitle s1\nhttps://youtu.be/s1\n\n"
                        + "https://play.google.com/store/apps/details?id=com.ixralin.trotjh.trotjh&referrer=utm_source%3Ditem_share",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A thumbnail tap tries to open a browser, and since the test environment has none, a
        // toast says so.
        row(rows, 0, R.id.video_thumbnail).performClick();
        assertEquals("Sorry, there is no web browser available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoButtonOnlyForTheCoverVersion() throws Exception {
        MainListActivity activity = launch();
        RecyclerView rows = mylist(activity, "i1");
        // Without the cover setting the play button shows and the info button is hidden.
        assertEquals(View.VISIBLE, row(rows, 0, R.id.select_bt_play).getVisibility());
        assertEquals(View.GONE, row(rows, 0, R.id.select_bt_download).getVisibility());

        // With cover_ver stored, a rebind hides play and shows the info button, which opens a
        // dialog with the item's description.
        CommonSharedPreferences.setPreferencesStringData(activity, "settings", "cover_ver", "cover_1.0");
        activity.m_PlaybackQueueAdapter.notifyDataSetChanged();
        idle();
        assertEquals(View.GONE, row(rows, 0, R.id.select_bt_play).getVisibility());
        row(rows, 0, R.id.select_bt_download).performClick();
        TextView info = ShadowDialog.getLatestDialog().findViewById(R.id.text_info);
        assertEquals("about i1", info.getText().toString());
    }
}
