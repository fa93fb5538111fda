package com.bravadex.android.readsdk.api;

import com.bravadex.android.readsdk.controller.ReadPosition;

/**
 * Told when loading the content of a reading position has finished or failed.
 */
public interface MarkInfoCallback {

    void onLoadFinished(ReadPosition markInfo);

    void onLoadFailed(ReadPosition markInfo);
}
