package com.bravadex.android.readsdk.api;

import com.bravadex.android.readsdk.bean.Bookmark;

/**
 * Told when a bookmark was updated, or why it could not be.
 */
public interface BookmarkUpdateListener {

    void onBookmarkUpdated(Bookmark bookmark);

    void onBookmarkUpdateFailed(Bookmark bookmark, Exception e);
}
