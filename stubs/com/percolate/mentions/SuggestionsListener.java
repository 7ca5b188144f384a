package com.percolate.mentions;

/**
 * Stand-in for Percolate Mentions' SuggestionsListener: told whether suggestions should show, that
 * is whether a mention is being typed.
 */
public interface SuggestionsListener {

    void displaySuggestions(boolean display);
}
