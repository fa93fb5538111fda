/*
 * Implements the album usage tracker by forwarding every call to the SkateMonitor singleton,
 * passing trace names and values through unchanged.
 */
package media;

import androidx.annotation.NonNull;

import app.monitor.skate.SkateMonitor;

import tracking.AlbumUsageTracker;

public class MediaPlaybackListener implements AlbumUsageTracker {

    @Override
    public void cancelTrace(@NonNull String traceName) {
        SkateMonitor.getInstance().cancelTrace(traceName);
    }

    @Override
    public void stopObserving() {
        SkateMonitor.getInstance().stopObserving();
    }

    @Override
    public void beginTrace(@NonNull String traceName) {
        SkateMonitor.getInstance().beginTrace(traceName);
    }

    @Override
    public void recordTrace(@NonNull String traceName, long size, boolean failed) {
        SkateMonitor.getInstance().recordTrace(traceName, size, failed);
    }

    @Override
    public void start(@NonNull String traceName) {
        // Does the same as beginTrace, so the two entry points are interchangeable.
        SkateMonitor.getInstance().beginTrace(traceName);
    }

    @Override
    public void stop(@NonNull String traceName) {
        // Maps to endTrace, which is a different monitor call from cancelTrace.
        SkateMonitor.getInstance().endTrace(traceName);
    }
}
