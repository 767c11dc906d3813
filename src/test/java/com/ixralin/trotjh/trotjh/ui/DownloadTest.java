/*
 * Checks the download paths behind the player popup. setUp launches the activity, points external
 * storage at the public downloads folder, empties FileProvider's cached roots and registers one
 * activity that can view audio and video, so every finished download has a chooser to start. popup
 * builds an item and opens the popup through one of two entries, and each test clicks a button in
 * it. The test then runs the main looper until a toast names the outcome, and checks the written
 * bytes and the type and content URI of the chooser.
 */
package com.ixralin.trotjh.trotjh.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixralin.trotjh.trotjh.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DownloadTest extends AppTest {

    private MainListActivity activity;
    private File downloads;

    @Before
    public void setUp() throws Exception {
        // launch comes first because the storage and package-manager setup below needs the running
        // activity and its application.
        activity = launch();
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // The storage root is the parent of the downloads folder, so the app's public download
        // directory resolves to the same folder the assertions read from.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // FileProvider keeps the roots of the first test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Emptying the static map makes FileProvider rebuild its roots from this test's storage
        // folder the next time a content URI is made.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Grants every permission the activity lists, so the tests run as if the user had already
        // accepted them.
        shadowOf(activity.getApplication()).grantPermissions(MainListActivity.PERMISSIONS);
        // A player for the chooser to offer.
        ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        // One filter per type on the same component lets both the audio chooser of the mp3 path
        // and the video chooser of the mp4 path resolve to it.
        for (String type : new String[] {"audio/*", "video/*"}) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(type);
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
        }
    }

    /**
     * With all set the popup comes from Start_DownLoadMusicFile and offers btn_mp3 and btn_mp4;
     * otherwise Start_Admob_Pop_2 shows btn_down, which downloads the mp3, and btn_mp3, which adds
     * the item to MYLIST. The title's slash and question mark each turn into a space in the file
     * name, giving "봄날 메들리 .mp3".
     */
    private View popup(String id, boolean all) {
        VideoItem item = PlayerTest.item(id, 60);
        item.setTitle("봄날/메들리?");
        if (all) {
            activity.Start_DownLoadMusicFile(item);
        } else {
            activity.Start_Admob_Pop_2(false, item);
        }
        return activity.m_PopupPlayerSelecter.mPopupWindow.getContentView();
    }

    /**
     * Takes the next started activity as a chooser and unwraps its EXTRA_INTENT, which must carry
     * the given MIME type and a content URI under the app's fileprovider authority, not a file
     * path.
     */
    private void assertChooserOf(String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(type, view.getType());
        assertTrue(view.getData().toString().startsWith("content://com.ixralin.trotjh.trotjh.fileprovider/"));
    }

    @Test
    public void mp3DownloadWritesTheFileAndOffersAPlayer() throws Exception {
        popup("vid01", false).findViewById(R.id.btn_down).performClick();
        String ok = activity.getString(R.string.download_finish_ok);
        // The download runs off the main thread and only its toast is posted back, so the looper
        // is pumped until that toast appears.
        waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must match the served media file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/vid01.mp3").toPath()),
                Files.readAllBytes(new File(downloads, "봄날 메들리 .mp3").toPath()));
        assertChooserOf("audio/*");
    }

    @Test
    public void mp3OfAnIdWithoutAudioFails() throws Exception {
        // The server has no audio for "nope", so the download ends with the error toast.
        popup("nope", false).findViewById(R.id.btn_down).performClick();
        String error = activity.getString(R.string.download_finish_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void existingMp3AsksFirstAndNoPlaysIt() throws Exception {
        // A two-byte file under the expected name makes the download find an existing file and ask
        // first.
        Files.write(new File(downloads, "봄날 메들리 .mp3").toPath(), new byte[] {1, 2});
        popup("vid01", true).findViewById(R.id.btn_mp3).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        // The negative answer skips the download and goes straight to the chooser for the file
        // already there.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertChooserOf("audio/*");
    }

    @Test
    public void mp4ListsFormatsAndDownloadsTheTappedOne() throws Exception {
        popup("vid01", true).findViewById(R.id.btn_mp4).performClick();
        ListView formats = activity.m_PopupPlayerSelecter.m_Mp4_ListView;
        // The format list is filled only after a background lookup returns, so its adapter stays
        // null until then.
        waitFor(() -> formats.getAdapter() != null);
        assertEquals(2, formats.getAdapter().getCount());
        // Each row joins the quality label and the size as Formatter renders it, here 7012 bytes
        // for the 720p entry.
        assertEquals("720p    Filesize : " + Formatter.formatFileSize(activity, 7012), formats.getAdapter().getItem(1));

        formats.performItemClick(null, 0, 0);
        // The success toast carries the byte count, which matches the 4012-byte length checked on
        // the saved file.
        String done = "다운로드 완료 : 4012";
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4012, new File(downloads, "vid01.mp4").length());
        assertChooserOf("video/*");
    }

    @Test
    public void aDownloadCutOffMidwayFailsInsteadOfFinishing() throws Exception {
        // The header promises 4000 bytes, but only 1000 NUL characters follow before the reset, so
        // the body ends short.
        String head = "HTTP/1.1 200 OK\r\nContent-Length: 4000\r\n\r\n" + new String(new char[1000]);
        // Latches of count 0 let the server answer at once, without a gate.
        String url = failingServer(head, new CountDownLatch(0), new CountDownLatch(0));
        // The mp3_api setting sends the mp3 download to that failing server.
        CommonSharedPreferences.setPreferencesStringData(activity, "settings", "mp3_api", url);
        popup("vid01", false).findViewById(R.id.btn_down).performClick();
        String error = activity.getString(R.string.download_finish_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // The mp4 task is run directly with the server URL plus id and a file name, because the
        // mp4 path reports its cut-off with its own message.
        new PopupPlayerSelecter.mp4_DownloadFilesTask(activity, new ProgressDialog(activity)).execute(url + "vid01", "vid01.mp4");
        String videoError = activity.getString(R.string.videodown_error_message2);
        waitFor(() -> videoError.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mp4OfAnIdWithoutFormatsShowsTheError() throws Exception {
        // vid02 has no formats, so the list is never shown and the error toast appears instead.
        popup("vid02", true).findViewById(R.id.btn_mp4).performClick();
        String error = activity.getString(R.string.videodown_error_message);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mylistButtonPutsTheItemAtTheHead() throws Exception {
        // An existing "old" entry shows that the item goes ahead of what is already queued.
        activity.m_PlaybackQueueAdapter.add(0, PlayerTest.item("old", 60));
        popup("vid03", false).findViewById(R.id.btn_mp3).performClick();
        assertEquals("vid03", activity.m_PlaybackQueueAdapter.ExportPlayQueueData().get(0).getId());
        assertEquals("MYLIST Add", ShadowToast.getTextOfLatestToast());
        // Adding to MYLIST also closes the popup.
        assertTrue(!activity.m_PopupPlayerSelecter.mPopupWindow.isShowing());
    }
}
