package com.bravadex.android.readsdk.api;

import androidx.annotation.Nullable;

/**
 * An event the reader passes to its views: its type and an optional value.
 */
public class ReaderEvent {

    private final int type;
    @Nullable
    private final Object data;

    public ReaderEvent(int type, @Nullable Object data) {
        this.type = type;
        this.data = data;
    }

    public ReaderEvent(int type) {
        this(type, null);
    }

    public int getType() {
        return type;
    }

    @Nullable
    public Object getData() {
        return data;
    }
}
