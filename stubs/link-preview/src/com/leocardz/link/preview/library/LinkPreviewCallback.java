/*
 * Stand-in for the link-preview library, which no registry serves: the members that the app calls,
 * written for this project. See README.md.
 */
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    /** Called on the caller's thread before the page is fetched. */
    void onPre();

    /** Called on the main thread with what was read; isNull is true when the fetch failed. */
    void onPos(SourceContent sourceContent, boolean isNull);
}
