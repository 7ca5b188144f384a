/*
 * Holds one mention's name, character offset and length for the mentions library's Mentionable
 * interface, and its toString lists those fields by reflection. setMentionName appends a trailing
 * space, so after setMentionName("runner") getMentionName returns "runner " with the space. Offset
 * and length are stored exactly as given.
 */
package com.torvovo.fittogether.hashtag;

import com.percolate.mentions.Mentionable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Mention implements Mentionable {

    private String mentionName;
    private int offset;
    private int length;

    @Override
    public int getMentionLength() {
        return length;
    }

    @Override
    public String getMentionName() {
        return mentionName;
    }

    @Override
    public int getMentionOffset() {
        return offset;
    }

    @Override
    public void setMentionLength(int length) {
        this.length = length;
    }

    @Override
    public void setMentionName(String mentionName) {
        this.mentionName = mentionName + " ";
    }

    @Override
    public void setMentionOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
