package com.bravadex.android.readsdk.api;

/**
 * Implemented by a view shown over a reader page that wants to know when it has been exposed
 * to the reader and when it became invisible again.
 */
public interface ExposureListener {

    void onExposed();

    void onInvisible();
}
