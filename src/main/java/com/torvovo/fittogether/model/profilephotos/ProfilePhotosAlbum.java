/*
 * Holds an album, a list of photos and an int type side by side. Nothing here ties type to which
 * of the other two is set, and type stays 0 until setType is called.
 */
package com.torvovo.fittogether.model.profilephotos;

import java.util.List;

public class ProfilePhotosAlbum {
    private PhotoAlbum albumPhoto;
    private List<Photo> photo;
    private int type;

    public PhotoAlbum getAlbumPhoto() {
        return albumPhoto;
    }

    public List<Photo> getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public void setAlbumPhoto(PhotoAlbum albumPhoto) {
        this.albumPhoto = albumPhoto;
    }

    public void setPhoto(List<Photo> photo) {
        this.photo = photo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
