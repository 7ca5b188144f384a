package com.torvovo.fittogether.interfaces;

import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;

/**
 * Receives search results; type is the value passed with the request.
 */
public interface OnSearchActionListener {

    void onSearchSuccess(SearchActionResponse response, int type);
}
