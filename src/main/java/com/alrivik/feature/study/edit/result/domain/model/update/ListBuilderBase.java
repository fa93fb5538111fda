package com.alrivik.feature.study.edit.result.domain.model.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Common root of the edit requests and of their builders. It carries the listener that is told
 * once the page list has been updated for the request.
 */
public abstract class ListBuilderBase {
    @Nullable
    private PageChangeListenerBase changeListener;

    @Nullable
    public PageChangeListenerBase getChangeListener() {
        return changeListener;
    }

    void setChangeListener(@Nullable PageChangeListenerBase listener) {
        this.changeListener = listener;
    }

    /** Tells the listener, if any, that the page list was updated for {@code update}. */
    public void notifyListUpdated(@NonNull ListBuilderBase update) {
        if (changeListener != null) {
            changeListener.onUpdate(update);
        }
    }

    /**
     * Told when the page list changed for a request. Override the callback that fits: each default
     * passes the call on to the next one, in the order onUpdate, onChanged, onListUpdated,
     * onPageChangeStart.
     */
    public interface PageChangeListenerBase {
        default void onUpdate(@NonNull ListBuilderBase update) {
            onChanged(update);
        }

        default void onChanged(@NonNull ListBuilderBase update) {
            onListUpdated(update);
        }

        default void onListUpdated(@NonNull ListBuilderBase update) {
            onPageChangeStart(update);
        }

        default void onPageChangeStart(@NonNull ListBuilderBase update) {
        }
    }
}
