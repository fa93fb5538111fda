package camerautil;

import android.graphics.PointF;
import android.os.SystemClock;

import androidx.annotation.Nullable;

/**
 * Judges the document quad the realtime detector found, in frame-relative coordinates (0..1):
 * {@link #FLAG_NO_DOCUMENT} when there is none, {@link #FLAG_SMALL_DOCUMENT} when it covers too
 * little of the frame to be read well. The result is worth acting on at most once per
 * {@value #CHECK_INTERVAL_MS} ms, so tips are not posted for every frame.
 */
public class EdgeQualityChecker {

    public static final int FLAG_NO_DOCUMENT = 1;
    public static final int FLAG_SMALL_DOCUMENT = 2;

    /** The smallest part of the frame a document may cover. */
    private static final float MIN_AREA_RATIO = 0.25f;
    private static final long CHECK_INTERVAL_MS = 1000L;

    private long lastCheckTime;

    /** Whether a check may run now: the last one was at least the interval ago. */
    public boolean isEnabled() {
        return SystemClock.elapsedRealtime() - lastCheckTime >= CHECK_INTERVAL_MS;
    }

    /** The quality flags of the quad (0 when it is fine). */
    public int check(@Nullable PointF[] points) {
        lastCheckTime = SystemClock.elapsedRealtime();
        if (points == null || points.length < 4) {
            return FLAG_NO_DOCUMENT;
        }
        return area(points) < MIN_AREA_RATIO ? FLAG_SMALL_DOCUMENT : 0;
    }

    /** The quad's area by the shoelace formula. */
    private static float area(PointF[] points) {
        float sum = 0f;
        for (int i = 0; i < 4; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % 4];
            sum += a.x * b.y - b.x * a.y;
        }
        return Math.abs(sum) / 2f;
    }
}
