/*
 * Pairs one album's metadata with the list of its photos, as Gson reads them from the album_name
 * and album_photos keys.
 */
package com.torvovo.fittogether.model.profilephotos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PhotoAlbum {

    @SerializedName("album_name")
    @Expose
    private AlbumName albumName;

    /**
     * Stays null rather than empty when the JSON lacks the key, so code that iterates it must
     * check for null first.
     */
    @SerializedName("album_photos")
    @Expose
    private List<AlbumPhoto> albumPhotos = null;

    public AlbumName getAlbumName() {
        return albumName;
    }

    public List<AlbumPhoto> getAlbumPhotos() {
        return albumPhotos;
    }

    public void setAlbumName(AlbumName albumName) {
        this.albumName = albumName;
    }

    public void setAlbumPhotos(List<AlbumPhoto> albumPhotos) {
        this.albumPhotos = albumPhotos;
    }
}
