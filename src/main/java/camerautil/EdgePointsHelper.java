package camerautil;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.detector.QuadPointsMatcher;

import java.util.List;

/**
 * The document edge points of the realtime detector: turns the detector's point lists into
 * points, and tells auto-capture when the document has held still.
 */
public final class EdgePointsHelper {

    /** Frames in a row whose quad must stay in place before the document counts as still. */
    private static final int STABLE_FRAMES = 3;

    private static final QuadPointsMatcher MATCHER = new QuadPointsMatcher();

    private EdgePointsHelper() {
    }

    /** Told when the document has held still, or when the quad moves (a null tip clears it). */
    public interface StableCallback {
        void onStable();

        void onTips(@Nullable String toastMsg);
    }

    /**
     * The points of the detector's list, one [x, y] pair each; pairs with fewer than two values
     * are skipped. Null for a null list.
     */
    @Nullable
    public static PointF[] toPoints(@Nullable List<List<Float>> pointList) {
        if (pointList == null) {
            return null;
        }
        int count = 0;
        for (List<Float> pair : pointList) {
            if (pair != null && pair.size() >= 2 && pair.get(0) != null && pair.get(1) != null) {
                count++;
            }
        }
        PointF[] points = new PointF[count];
        int index = 0;
        for (List<Float> pair : pointList) {
            if (pair != null && pair.size() >= 2 && pair.get(0) != null && pair.get(1) != null) {
                points[index++] = new PointF(pair.get(0), pair.get(1));
            }
        }
        return points;
    }

    /**
     * Adds the frame's quad to history (the last frames). A frame without a quad empties the
     * history. Once the last {@value #STABLE_FRAMES} quads all lie in the same place the history
     * is emptied and onStable is called; a quad that moved clears the tip.
     */
    public static void checkStable(@Nullable PointF[] points, List<PointF[]> history, StableCallback callback) {
        boolean stable;
        boolean moved;
        synchronized (history) {
            if (MATCHER.isInvalid(points)) {
                history.clear();
                return;
            }
            PointF[] previous = history.isEmpty() ? null : history.get(history.size() - 1);
            moved = previous != null && !MATCHER.isSimilar(previous, points);
            if (moved) {
                history.clear();
            }
            history.add(points);
            while (history.size() > STABLE_FRAMES) {
                history.remove(0);
            }
            stable = history.size() == STABLE_FRAMES;
            if (stable) {
                history.clear();
            }
        }
        if (stable) {
            callback.onStable();
        } else if (moved) {
            callback.onTips(null);
        }
    }
}
