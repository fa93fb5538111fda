package geometry;

import android.graphics.PointF;

import java.util.List;

/**
 * Edge points from the detectors, which hand them either as points or as a flat list of x, y
 * numbers, turned into an array of points.
 */
public final class EdgePointUtils {

    private EdgePointUtils() {
    }

    /**
     * The points of the list: PointF items are copied over, numbers are read in x, y pairs (a last
     * unpaired number is dropped). Other items are skipped. A null list gives null.
     */
    public static PointF[] toPointArray(List<?> list) {
        if (list == null) {
            return null;
        }
        if (!list.isEmpty() && list.get(0) instanceof Number) {
            PointF[] points = new PointF[list.size() / 2];
            for (int i = 0; i + 1 < list.size(); i += 2) {
                points[i / 2] = new PointF(((Number) list.get(i)).floatValue(),
                        ((Number) list.get(i + 1)).floatValue());
            }
            return points;
        }
        int count = 0;
        for (Object item : list) {
            if (item instanceof PointF) {
                count++;
            }
        }
        PointF[] points = new PointF[count];
        int index = 0;
        for (Object item : list) {
            if (item instanceof PointF) {
                PointF point = (PointF) item;
                points[index++] = new PointF(point.x, point.y);
            }
        }
        return points;
    }
}
