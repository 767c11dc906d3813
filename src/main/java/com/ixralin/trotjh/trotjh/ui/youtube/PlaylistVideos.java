package com.ixralin.trotjh.trotjh.ui.youtube;

import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;

/**
 * This class keeps a list of {@link Video} items, the playlist id and the next page token.
 */
public class PlaylistVideos extends ArrayList<Video> {

    /**
     * Fixed at construction; identifies which playlist these videos came from.
     */
    public final String playlistId;
    private String mNextPageToken;

    public PlaylistVideos(String playlistId) {
        super();
        this.playlistId = playlistId;
    }

    public void setNextPageToken(String token) {
        mNextPageToken = token;
    }

    /**
     * Returns null until setNextPageToken has been called.
     */
    public String getNextPageToken() {
        return mNextPageToken;
    }
}
