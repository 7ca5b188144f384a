/*
 * Carries a profile's photos reply: album and photo lists plus three text fields, all written by
 * Gson from the keys in @SerializedName and read back through plain getters and setters.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.profilephotos.Photo;
import com.torvovo.fittogether.model.profilephotos.PhotoAlbum;

import java.util.List;

public class GetPhotosResponse {

    /**
     * The explicit null is also what remains when the "album" key is absent, since Gson assigns
     * only fields whose keys appear.
     */
    @SerializedName("album")
    @Expose
    private List<PhotoAlbum> photoAlbum = null;


    @SerializedName("photos")
    @Expose
    private List<Photo> photos = null;

    @SerializedName("company")
    @Expose
    private String company;


    @SerializedName("profession")
    @Expose
    private String profession;

    /**
     * cover_img arrives as a string, and nothing here checks its form, so callers get whatever
     * text the server sent.
     */
    @SerializedName("cover_img")
    @Expose
    private String coverImg;

    public String getCompany() {
        return company;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public List<PhotoAlbum> getPhotoAlbum() {
        return photoAlbum;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public String getProfession() {
        return profession;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setPhotoAlbum(List<PhotoAlbum> photoAlbum) {
        this.photoAlbum = photoAlbum;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
