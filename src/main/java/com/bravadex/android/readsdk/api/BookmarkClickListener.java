package com.bravadex.android.readsdk.api;

import com.bravadex.android.readsdk.exception.ReadSdkException;

/**
 * Result of adding a bookmark, told on the main thread: it was stored, or storing it failed.
 */
public interface BookmarkClickListener {

    void onSuccess();

    void onError(ReadSdkException e);
}
