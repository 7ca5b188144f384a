package com.velbelia.android.banner.model;

/**
 * One banner slide: the URL of the image it shows. BannerItemComparator matches slides on it.
 */
public class BannerItem {

    private final String imageUrl;

    public BannerItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
