package com.percolate.mentions;

/**
 * Stand-in for Percolate Mentions' Mentionable: a mention placed in the text, where it starts,
 * how long it is and the name it shows.
 */
public interface Mentionable {

    int getMentionOffset();

    void setMentionOffset(int offset);

    int getMentionLength();

    void setMentionLength(int length);

    String getMentionName();

    void setMentionName(String mentionName);
}
