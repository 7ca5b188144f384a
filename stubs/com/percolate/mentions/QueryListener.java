package com.percolate.mentions;

/**
 * Stand-in for Percolate Mentions' QueryListener: told the text typed after an "@" (empty right
 * after the "@"), and null once the cursor leaves that word.
 */
public interface QueryListener {

    void onQueryReceived(String query);
}
