/*
 * Builds one YouTube Data API client whose root URL comes from the "youtube_api" setting and turns
 * a keyword search into VideoItems. The client is protected so subclasses reuse it for other
 * requests.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchResult;
import com.ixralin.trotjh.trotjh.ui.youtube.ApiKey;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Searches videos on the YouTube Data API at the "youtube_api" setting's root URL.
 */
public class YoutubeConnector {

    protected final YouTube youtube;

    public YoutubeConnector(Context context) {
        // No request initializer is given; the API key is set on each request instead.
        youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), null)
                .setApplicationName("YouTubePlaylist")
                .setRootUrl(CommonSharedPreferences.getPreferencesStringData(context, "settings", "youtube_api"))
                .build();
    }

    /**
     * Adds a VideoItem to results for each video that the keywords find.
     */
    public void search(String keywords, List<VideoItem> results) throws IOException {
        // One request for at most 25 videos; later pages are not fetched.
        List<SearchResult> items = youtube.search().list(Arrays.asList("id", "snippet"))
                .setKey(ApiKey.getYouTubeApiKey())
                .setQ(keywords)
                .setType(Collections.singletonList("video"))
                .setMaxResults(25L)
                .execute()
                .getItems();
        // Results are appended, so a list that isn't empty keeps its items; duration is not set
        // and stays 0.
        for (SearchResult result : items) {
            VideoItem item = new VideoItem();
            item.setId(result.getId().getVideoId());
            item.setTitle(result.getSnippet().getTitle());
            item.setDescription(result.getSnippet().getDescription());
            item.setThumbnailURL(result.getSnippet().getThumbnails().getHigh().getUrl());
            item.setChannelTitle(result.getSnippet().getChannelTitle());
            results.add(item);
        }
    }
}
