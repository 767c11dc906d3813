/*
 * Lists YouTube videos as cards: onCreateView makes the PlaylistVideos and the adapter once per
 * instance and starts Start_LoadVideos, which on a background thread gets video ids from
 * Load_VideoIds, fetches those videos' details and hands them to the adapter on the UI thread.
 * Get_ListId and Load_VideoIds are the hooks a subclass overrides to change where the ids come
 * from. Checking a card shows the edit bar; its OK button sends the checked videos to
 * MainListActivity to be queued and played, and cancel clears the checks.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.ixralin.trotjh.trotjh.R;
import com.ixralin.trotjh.trotjh.ui.youtube.ApiKey;
import com.ixralin.trotjh.trotjh.ui.youtube.PlaylistCardAdapter_vitem;
import com.ixralin.trotjh.trotjh.ui.youtube.PlaylistVideos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A lyrics tab: the playlist whose id is stored in the setting named by the tab key, as cards
 * whose checked items can be queued.
 */
public class SampleYoutubeFragment extends Fragment {

    /**
     * The callback given to the card adapter; here it takes the list of items and updates the edit
     * bar.
     */
    public interface LastItemReachedListener {
        void onCheckBoxListen(ArrayList<VideoItem> list);
    }

    private static final String ARG_POSITION = "position";
    private static final String ARG_KEY = "key";

    /**
     * Set by Set_Arguments, not read from the arguments Bundle.
     */
    protected YouTube mYouTubeDataApi;
    protected PlaylistVideos mPlaylistVideos;
    private PlaylistCardAdapter_vitem mPlaylistCardAdapter;
    private LinearLayout linearLayout_edit_setting_bar;

    public static SampleYoutubeFragment newInstance(int position, YouTube youtube, String key) {
        return Set_Arguments(new SampleYoutubeFragment(), position, youtube, key);
    }

    /**
     * Generic so each subclass gets back its own type; the YouTube client goes into a field
     * because a Bundle can't carry it.
     */
    static <T extends SampleYoutubeFragment> T Set_Arguments(T f, int position, YouTube youtube, String key) {
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString(ARG_KEY, key);
        f.setArguments(b);
        f.mYouTubeDataApi = youtube;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its client and loaded videos, across configuration changes, so
        // the null check in onCreateView skips a second fetch.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
        rootView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
        // Reassigned for each new view; the checkbox callback reads this field, so it always
        // reaches the bar of the current view.
        linearLayout_edit_setting_bar = rootView.findViewById(R.id.edit_setting_bak);
        linearLayout_edit_setting_bar.setVisibility(View.GONE);

        // Runs once per instance: a retained fragment that rebuilds its view reuses the adapter
        // and its loaded items.
        if (mPlaylistVideos == null) {
            mPlaylistVideos = new PlaylistVideos(Get_ListId(getArguments().getString(ARG_KEY)));
            mPlaylistCardAdapter = new PlaylistCardAdapter_vitem(mPlaylistVideos, new LastItemReachedListener() {
                // The edit bar shows while any card is checked.
                @Override
                public void onCheckBoxListen(ArrayList<VideoItem> list) {
                    boolean bIsSettingBarShow = false;
                    for (VideoItem item : list) {
                        // One checked item is enough to show the bar; the OR runs over the whole
                        // list.
                        bIsSettingBarShow |= item.isSelected();
                    }
                    linearLayout_edit_setting_bar.setVisibility(bIsSettingBarShow ? View.VISIBLE : View.GONE);
                }
            }, getArguments().getInt(ARG_POSITION));
            Start_LoadVideos();
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mPlaylistCardAdapter);
        // The card layout is shared with MYLIST; here its buttons search the web and show the info.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                ((TextView) view.findViewById(R.id.select_bt_download)).setText(R.string.web_search);
                ((TextView) view.findViewById(R.id.select_bt_share)).setText(R.string.info);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        rootView.findViewById(R.id.btn_editok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is checked, the empty list reaches Start_MyYouTubePlay, which returns
                // without playing.
                ArrayList<VideoItem> selectedListItem_ok = new ArrayList<VideoItem>();
                for (VideoItem item : mPlaylistCardAdapter.ExportPlayQueueData()) {
                    if (item.isSelected()) {
                        selectedListItem_ok.add(item);
                        // Cleared as they are taken, so the cards show unchecked after
                        // notifyDataSetChanged.
                        item.setSelected(false);
                    }
                }
                ((MainListActivity) MainListActivity.mContext).Start_MyYouTubePlay(selectedListItem_ok);
                linearLayout_edit_setting_bar.setVisibility(View.GONE);
                mPlaylistCardAdapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.btn_editcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (VideoItem item : mPlaylistCardAdapter.ExportPlayQueueData()) {
                    item.setSelected(false);
                }
                linearLayout_edit_setting_bar.setVisibility(View.GONE);
                mPlaylistCardAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    /**
     * The playlist id stored in the setting named by the tab key.
     */
    protected String Get_ListId(String key) {
        // For this class the key names a setting whose value is a playlist id; "" when that
        // setting is absent.
        return CommonSharedPreferences.getPreferencesStringData(getContext(), "settings", key);
    }

    /**
     * The ids of the playlist's videos, keeping its next page token.
     */
    protected List<String> Load_VideoIds() throws IOException {
        // One page of at most 50 items; only the token for the next page is kept, and no further
        // page is requested here.
        PlaylistItemListResponse response = mYouTubeDataApi.playlistItems().list(Collections.singletonList("snippet"))
                .setKey(ApiKey.getYouTubeApiKey())
                .setPlaylistId(mPlaylistVideos.playlistId)
                .setMaxResults(50L)
                .execute();
        mPlaylistVideos.setNextPageToken(response.getNextPageToken());
        List<String> ids = new ArrayList<String>();
        for (PlaylistItem item : response.getItems()) {
            // Each playlist entry points at its video through the snippet's resource id.
            ids.add(item.getSnippet().getResourceId().getVideoId());
        }
        return ids;
    }

    /**
     * Fetches the videos off the UI thread and shows them on it.
     */
    private void Start_LoadVideos() {
        // Network calls can't run on the UI thread, so both requests run on a plain thread.
        new Thread() {
            public void run() {
                try {
                    // Load_VideoIds runs first, as the argument to setId, so this is two requests
                    // in order; the second adds contentDetails and statistics for each id.
                    final List<Video> videos = mYouTubeDataApi.videos()
                            .list(Arrays.asList("snippet", "contentDetails", "statistics"))
                            .setKey(ApiKey.getYouTubeApiKey())
                            .setId(Load_VideoIds())
                            .execute()
                            .getItems();
                    // The fragment may have been detached while the requests ran; then the results
                    // are dropped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list model and the adapter both get the videos, on the UI thread
                            // because the adapter drives views.
                            mPlaylistVideos.addAll(videos);
                            mPlaylistCardAdapter.Set_VideoItems(videos);
                            mPlaylistCardAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (IOException e) {
                    // On a network or API error the list stays empty and nothing is retried.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
