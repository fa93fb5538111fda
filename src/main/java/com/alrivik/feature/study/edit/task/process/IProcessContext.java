package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.Map;

/**
 * Marks what a processing chain works for, such as a page, so the chain's nodes can find it
 * in their context: its id and position, how it was captured, whether it has been released, and
 * the extras and metrics the nodes note on it.
 */
public interface IProcessContext {

    @NonNull
    String getId();

    int getIndex();

    boolean isReleased();

    @Nullable
    CAPTURE_MODE getCaptureMode();

    /** The id of the page the chain works for; the context's own id unless it says otherwise. */
    default String getPageId() {
        return getId();
    }

    /** Notes every entry of {@code extras} as a metric. */
    default void fillExtras(@NonNull Map<String, String> extras) {
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            putMetric(entry.getKey(), entry.getValue());
        }
    }

    /** Notes one metric on the context; a context that keeps no metrics drops it. */
    default void putMetric(@NonNull String key, @NonNull String value) {
    }
}
