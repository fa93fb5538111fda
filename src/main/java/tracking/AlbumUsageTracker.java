package tracking;

import androidx.annotation.NonNull;

/**
 * Named jank traces of the app's frame monitor: a trace is started (start / beginTrace) and later
 * stopped, or cancelled; recordTrace records one measured span of a trace. Registered in the
 * ServiceLocator; callers that find no instance skip the trace.
 */
public interface AlbumUsageTracker {

    /** Starts the trace [traceName]. */
    void start(@NonNull String traceName);

    /** Ends the trace [traceName]. */
    void stop(@NonNull String traceName);

    void beginTrace(@NonNull String traceName);

    void cancelTrace(@NonNull String traceName);

    void recordTrace(@NonNull String traceName, long size, boolean failed);

    /** Stops watching frames altogether. */
    void stopObserving();
}
