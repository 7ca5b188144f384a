package com.torvovo.fittogether.model.metiontags;

/**
 * A hashtag offered as a suggestion in MentionAdapter, kept with its leading '#'.
 */
public class Tag {

    private final String tag;

    public Tag(String tag) {
        this.tag = tag;
    }

    /**
     * The text shown in the suggestion row: the tag exactly as given.
     */
    public String getSuggestiblePrimaryText() {
        return tag;
    }
}
