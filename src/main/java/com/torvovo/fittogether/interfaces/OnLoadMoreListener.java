package com.torvovo.fittogether.interfaces;

/**
 * Asks the screen for the next page of a list.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
