package com.luseen.autolinklibrary;

/**
 * Stand-in for AutoLinkTextView's AutoLinkMode: the kinds of text an AutoLinkTextView can link;
 * toString gives a readable name, such as "Hashtag".
 */
public enum AutoLinkMode {
    MODE_HASHTAG("Hashtag"),
    MODE_MENTION("Mention"),
    MODE_PHONE("Phone"),
    MODE_URL("Url"),
    MODE_EMAIL("Email");

    private final String name;

    AutoLinkMode(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
