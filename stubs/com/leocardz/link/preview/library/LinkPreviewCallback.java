package com.leocardz.link.preview.library;

/**
 * Stand-in for Leocardz Link Preview's LinkPreviewCallback: onPre before a page is fetched, onPos
 * with what was read from it, both on the main thread. isNull is true when the page could not be
 * fetched.
 */
public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
