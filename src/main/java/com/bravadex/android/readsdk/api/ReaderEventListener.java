package com.bravadex.android.readsdk.api;

import androidx.annotation.NonNull;

/**
 * Hears the reader's events (page turns and others) with the level they are raised at.
 */
public interface ReaderEventListener {

    void onReaderEvent(@NonNull String level, ReaderEvent event);
}
