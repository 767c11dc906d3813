/*
 * Plain data holder; MainListActivity stores the play queue by turning a list of these into JSON
 * with Gson, which reads and writes the fields by name, so renaming a field drops it from queues
 * already stored. It doesn't override equals, so list lookups such as indexOf match only the same
 * object.
 */
package com.ixralin.trotjh.trotjh.ui;

/**
 * One video of a list or of the play queue. The duration is in seconds.
 */
public class VideoItem {
    /**
     * Strings start as "", so the getters don't return null unless a setter was given null.
     */
    private String id = "";
    private String title = "";
    private String description = "";
    private String thumbnailURL = "";
    private String channelTitle = "";
    /**
     * 0 means no duration is known; MainListActivity then plays the item for 360 seconds.
     */
    private int duration;
    /**
     * Whether the item is checked in edit mode; it is stored with the queue like the other fields.
     */
    private boolean selected;
    private boolean selected_List;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected_List() {
        return selected_List;
    }

    public void setSelected_List(boolean selected_List) {
        this.selected_List = selected_List;
    }
}
