/*
 * Groups four strings: pic, originalPic, avatar and originalAvatar. There are no Gson annotations,
 * and the constructors either fill all four fields or none.
 */
package com.torvovo.fittogether.model.profilephotos;

public class ProfilePhotoType {

    /**
     * Fields are package-private, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String pic;
    String originalPic;
    String avatar;
    String originalAvatar;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public ProfilePhotoType() {
    }

    public ProfilePhotoType(String pic, String originalPic, String avatar, String originalAvatar) {
        this.pic = pic;
        this.originalPic = originalPic;
        this.avatar = avatar;
        this.originalAvatar = originalAvatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOriginalAvatar() {
        return originalAvatar;
    }

    public String getOriginalPic() {
        return originalPic;
    }

    public String getPic() {
        return pic;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setOriginalAvatar(String originalAvatar) {
        this.originalAvatar = originalAvatar;
    }

    public void setOriginalPic(String originalPic) {
        this.originalPic = originalPic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
