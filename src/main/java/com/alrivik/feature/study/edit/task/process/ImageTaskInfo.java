package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

/**
 * An image that page tasks work on: its id and position, how it was captured, whether it has
 * been released, and extras the tasks note on it.
 */
public interface ImageTaskInfo {
    String getId();

    int getIndex();

    boolean isReleased();

    @Nullable
    CAPTURE_MODE getCaptureMode();

    void putExtra(@NonNull String key, @NonNull String value);

    /** Notes every entry of {@code extras}. */
    default void putExtras(@NonNull Map<String, String> extras) {
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            putExtra(entry.getKey(), entry.getValue());
        }
    }

    default void appendExtras(@NonNull Map<String, String> extras) {
        putExtras(extras);
    }

    /** Where the image came from (camera, album, file); null when not known. */
    @Nullable
    default String getSourceFrom() {
        return null;
    }

    /** The image's title; null when it has none. */
    @Nullable
    default String getTitle() {
        return null;
    }
}
