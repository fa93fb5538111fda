package com.bravadex.android.readsdk.api;

/**
 * A bookmark update listener handed to the reader with a bookmark change.
 */
public interface BookmarkUpdateCallback extends BookmarkUpdateListener {
}
