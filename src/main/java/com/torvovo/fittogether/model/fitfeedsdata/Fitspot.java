package com.torvovo.fittogether.model.fitfeedsdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A fitspot: a named place people train at, in fitspot lists, feed posts and search results.
 * Serializable because the location picker hands one back in a Bundle and PostsItem holds one.
 * A place picked from autocomplete is also carried as a Fitspot, with id 0.
 */
public class Fitspot implements Serializable {

    /**
     * Primitive: a missing id reads as 0, which the event screen treats as "no real fitspot".
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Coordinates are kept as text, as sent.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * The group the fitspot belongs to, as text; null when it has none.
     */
    @SerializedName("group_id")
    @Expose
    private String groupId;
    /**
     * A path without a scheme ("//host/..."); "global/nav_logo_3.png" is the server's default
     * logo, which the screens treat as no image.
     */
    @SerializedName("fitspot_image")
    @Expose
    private String fitspotImage;

    public String getFitspotImage() {
        return fitspotImage;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns only the title, so the fitspot spinners show it, or null when the key was absent.
     */
    @Override
    public String toString() {
        return title;
    }
}
