package com.torvovo.fittogether.model.appmodels;

/**
 * One row of the social links section on the profile About page: the network's label and the link
 * read from SocialLinks, which may be null or empty.
 */
public class SocialLinkItem {

    private final String name;
    private final String link;

    public SocialLinkItem(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
