/*
 * Adds a lookup of one video's contentDetails, using the client built by YoutubeConnector.
 */
package com.ixralin.trotjh.trotjh.ui;

import android.content.Context;

import com.google.api.services.youtube.model.Video;
import com.ixralin.trotjh.trotjh.ui.youtube.ApiKey;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Looks up one video's ISO-8601 duration.
 */
public class YoutubeConnector_video extends YoutubeConnector {

    public YoutubeConnector_video(Context context) {
        super(context);
    }

    /**
     * The duration such as "PT4M13S", or "" when there is no such video.
     */
    public String search(String videoId) throws IOException {
        List<Video> items = youtube.videos().list(Collections.singletonList("contentDetails"))
                .setKey(ApiKey.getYouTubeApiKey())
                .setId(Collections.singletonList(videoId))
                .execute()
                .getItems();
        // An unknown id gives an empty item list rather than an error.
        if (items == null || items.isEmpty()) {
            return "";
        }
        // Returns the ISO-8601 text as the API gives it; the caller converts it, e.g. PT4M13S is 4
        // * 60 + 13 = 253 seconds.
        return items.get(0).getContentDetails().getDuration();
    }
}
