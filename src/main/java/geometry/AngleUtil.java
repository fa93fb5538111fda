package geometry;

import android.graphics.PointF;

/**
 * Angles between edges of a detected quadrilateral.
 */
public final class AngleUtil {

    private AngleUtil() {
    }

    /**
     * The angle in degrees (0 to 180) between the line from a1 to a2 and the line from b1 to b2;
     * 0 when either line has no length.
     */
    public static double angle(PointF a1, PointF a2, PointF b1, PointF b2) {
        double ax = a2.x - a1.x;
        double ay = a2.y - a1.y;
        double bx = b2.x - b1.x;
        double by = b2.y - b1.y;
        double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
        if (lengths == 0) {
            return 0;
        }
        double cos = (ax * bx + ay * by) / lengths;
        cos = Math.max(-1, Math.min(1, cos));
        return Math.toDegrees(Math.acos(cos));
    }
}
