/*
 * Hosts the tab pager and a play queue that lives in a PlaybackQueueAdapter and is kept as JSON
 * under "play_queue" in the "settings" preferences: onCreate reads it back and onQueueChanged
 * writes it again. Start_Play loads a video's embed page into the player web view and posts
 * m_PlayNext on m_Handler after the video's duration, so the queue advances one item at a time
 * until its end. The static mContext and Main_Activity point at the running instance, so fragments
 * can reach its queue and player methods.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.webbanner.PopupAdActivity_Web;

import java.util.ArrayList;

/**
 * The start: the tabs of MyApplication in a ViewPager, the MYLIST play queue and its player.
 */
public class MainListActivity extends AppCompatActivity implements PlaybackQueueAdapter.OnQueueChangedListener {

    /**
     * Set in onCreate; other classes cast it back to MainListActivity to call the Start_ methods.
     */
    public static Context mContext;
    public static Activity Main_Activity;
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public ViewPager pager;
    public PlaybackQueueAdapter m_PlaybackQueueAdapter;

    PopupPlayerSelecter m_PopupPlayerSelecter;
    private WebView m_PlayerWebView;
    private final Handler m_Handler = new Handler();
    /**
     * The item whose video was loaded last; m_PlayNext looks it up in the queue to find the one
     * after it.
     */
    private VideoItem m_PlayingItem;

    // Plays the queue item after the one playing, once the playing one's duration has passed.
    private final Runnable m_PlayNext = new Runnable() {
        @Override
        public void run() {
            ArrayList<VideoItem> queue = m_PlaybackQueueAdapter.ExportPlayQueueData();
            // indexOf matches by equals, which VideoItem doesn't override, so only the same object
            // is found; if the playing item is no longer in the queue this gives -1 + 1 = 0 and
            // nothing plays.
            int next = queue.indexOf(m_PlayingItem) + 1;
            // With 3 items and the last (index 2) playing, next is 3, which is not below 3, so
            // playback stops at the end of the queue.
            if (next > 0 && next < queue.size()) {
                Start_Play(queue.get(next));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        Main_Activity = this;

        // The adapter is made before the pager adapter, since the MYLIST fragment reads it from
        // this activity when it builds its view.
        m_PlaybackQueueAdapter = new PlaybackQueueAdapter(this);
        ArrayList<VideoItem> queue = new Gson().fromJson(
                CommonSharedPreferences.getPreferencesStringData(this, "settings", "play_queue"),
                new TypeToken<ArrayList<VideoItem>>() {}.getType());
        // When nothing is stored, or the stored JSON parses to null, the queue starts empty.
        m_PlaybackQueueAdapter.SettingPlayQueueData(queue != null ? queue : new ArrayList<VideoItem>());
        m_PopupPlayerSelecter = new PopupPlayerSelecter(this);

        m_PlayerWebView = findViewById(R.id.player_webview);
        m_PlayerWebView.getSettings().setJavaScriptEnabled(true);

        MyApplication application = (MyApplication) getApplication();
        pager = findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), application.getTab_Titles(), this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // Runs on each creation, so the popup shows again whenever the activity is recreated.
        Start_PopupWeb();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending advance so it can't call Start_Play on the web view of a destroyed
        // activity.
        m_Handler.removeCallbacks(m_PlayNext);
        super.onDestroy();
    }

    /**
     * Opens the popup with the "popup_web_url" setting, when it is set.
     */
    private void Start_PopupWeb() {
        String popupUrl = CommonSharedPreferences.getPreferencesStringData(this, "settings", "popup_web_url");
        if (!popupUrl.equals("")) {
            Intent intent = new Intent(this, PopupAdActivity_Web.class);
            intent.putExtra("popup_url", popupUrl);
            startActivity(intent);
        }
    }

    public void Start_MyYouTubePlay(VideoItem vi) {
        // The single item goes to the head of the queue and plays at once.
        m_PlaybackQueueAdapter.add(0, vi);
        Start_Play(vi);
    }

    public void Start_MyYouTubePlay(ArrayList<VideoItem> list) {
        // Guards list.get(0) below; queueing with nothing checked ends here without touching the
        // player.
        if (list.size() == 0) {
            return;
        }
        m_PlaybackQueueAdapter.add(0, list);
        Start_Play(list.get(0));
    }

    /**
     * Marks the item's row, loads it into the player and schedules the next one after its
     * duration, replacing what was pending.
     */
    private void Start_Play(VideoItem vi) {
        m_PlayingItem = vi;
        // The row is found by its thumbnail URL, not by its position.
        m_PlaybackQueueAdapter.Set_SelectItem_forImgUrl(vi.getThumbnailURL());
        m_PlayerWebView.loadUrl("https://www.youtube.com/embed/" + vi.getId() + "?autoplay=1");
        // Only one advance is pending at a time: a new play cancels the old timer first. A
        // duration of 253 posts the advance after 253 * 1000 = 253000 ms.
        m_Handler.removeCallbacks(m_PlayNext);
        // A duration that was never looked up (0) plays for the 6-minute default.
        m_Handler.postDelayed(m_PlayNext, (vi.getDuration() == 0 ? 360 : vi.getDuration()) * 1000L);
    }

    public void Start_Admob_Pop_2(boolean bShowPopup, VideoItem vi) {
        if (bShowPopup) {
            Start_PopupWeb();
        }
        // The dialog opens whether or not the popup was started first.
        m_PopupPlayerSelecter.ShowDlg(vi);
    }

    public void Start_DownLoadMusicFile(VideoItem vi) {
        m_PopupPlayerSelecter.showSelectDlg_All(vi);
    }

    /**
     * Saves the play queue whenever it changes.
     */
    @Override
    public void onQueueChanged() {
        // The whole queue is rewritten on each change, not just the changed item.
        CommonSharedPreferences.setPreferencesStringData(this, "settings", "play_queue",
                new Gson().toJson(m_PlaybackQueueAdapter.ExportPlayQueueData()));
    }
}
