package com.bravadex.android.readsdk.bean;

/**
 * Told how adding or changing a bookmark went.
 */
public interface BookmarkCallback {

    void onSuccess(Bookmark bookmark);

    void onError(Bookmark bookmark, Exception e);
}
