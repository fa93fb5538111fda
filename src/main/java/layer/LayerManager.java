package layer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the layers stacked over a video player (controls, gestures, side panels). A layer reaches
 * its siblings through {@link #getLayer(Class)}; the lock freezes the controls until unlocked.
 */
public interface LayerManager {

    /** Whether the player's controls are locked. */
    boolean isLocked();

    /** Locks the controls: the layers ignore touches until {@link #unlock()}. */
    void lock();

    void unlock();

    /** The first layer that is an instance of {@code type}, or null when there is none. */
    @Nullable
    <T> T getLayer(@NonNull Class<T> type);
}
