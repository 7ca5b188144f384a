package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Leocardz Link Preview's SourceContent: what TextCrawler read from a page. Texts are
 * empty and the image list is empty when the page had none.
 */
public class SourceContent {

    private String finalUrl = "";
    private String cannonicalUrl = "";
    private String title = "";
    private String description = "";
    private final List<String> images = new ArrayList<>();

    /**
     * The page's URL after redirects.
     */
    public String getFinalUrl() {
        return finalUrl;
    }

    void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    /**
     * The host of the final URL, such as "m.youtube.com".
     */
    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    void setCannonicalUrl(String cannonicalUrl) {
        this.cannonicalUrl = cannonicalUrl;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }

    /**
     * Absolute image URLs: the og:image first, then the page's img sources, without repeats.
     */
    public List<String> getImages() {
        return images;
    }
}
