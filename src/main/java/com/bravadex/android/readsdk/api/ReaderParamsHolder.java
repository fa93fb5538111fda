package com.bravadex.android.readsdk.api;

import androidx.annotation.NonNull;

/**
 * Anything that lays itself out from the reader parameters (page views, header, footer, error
 * views, animations) and is handed the new parameters whenever they change.
 */
public interface ReaderParamsHolder {

    /** Whether this holder wants parameter updates; false unless it says otherwise. */
    default boolean supportsParamUpdates() {
        return false;
    }

    void updateParams(@NonNull ReaderParams params);
}
