package jank;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.FrameMetrics;

/**
 * Takes the frame metrics out of the window's callback: the system reuses the FrameMetrics it
 * hands to onFrameMetricsAvailable, so a frame that is kept or passed on is a copy of it.
 */
@TargetApi(Build.VERSION_CODES.N)
public final class FrameMetricsMapper {

    private FrameMetricsMapper() {
    }

    /** The metrics of the frame just reported, detached from the system's reused instance. */
    public static FrameMetrics map(FrameMetrics stat) {
        return copyOf(stat);
    }

    /** A copy of the frame's metrics; null stays null. */
    public static FrameMetrics copyOf(FrameMetrics frameMetrics) {
        return frameMetrics == null ? null : new FrameMetrics(frameMetrics);
    }
}
