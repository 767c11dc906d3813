/*
 * Reuses SampleYoutubeFragment with a channel id in place of a settings key: Get_ListId returns
 * that id unchanged, so it ends up in mPlaylistVideos.playlistId, and Load_VideoIds searches that
 * channel for its videos, newest first.
 */
package com.ixralin.trotjh.trotjh.ui;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.ixralin.trotjh.trotjh.ui.youtube.ApiKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The BEST and NEW tabs: the newest videos of a channel, shown like SampleYoutubeFragment.
 */
public class SampleYoutubeFragment_Api extends SampleYoutubeFragment {

    public static SampleYoutubeFragment_Api newInstance(int position, YouTube youtube, String channelId) {
        return Set_Arguments(new SampleYoutubeFragment_Api(), position, youtube, channelId);
    }

    @Override
    protected String Get_ListId(String channelId) {
        return channelId;
    }

    @Override
    protected List<String> Load_VideoIds() throws IOException {
        // A single search of at most 25 videos sorted by date; unlike the playlist version, no
        // page token is stored.
        List<SearchResult> results = mYouTubeDataApi.search().list(Arrays.asList("id", "snippet"))
                .setKey(ApiKey.getYouTubeApiKey())
                .setChannelId(mPlaylistVideos.playlistId)
                .setType(Collections.singletonList("video"))
                .setOrder("date")
                .setMaxResults(25L)
                .execute()
                .getItems();
        List<String> ids = new ArrayList<String>();
        for (SearchResult result : results) {
            ids.add(result.getId().getVideoId());
        }
        return ids;
    }
}
