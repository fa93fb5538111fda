/*
 * Returns the longest of four distances measured from the first point, using x2 or x3 paired with
 * y2 or y3.
 */
package geometry;

public final class GeometryUtils {

    public static float maxEdgeLength(float x1, float y1, float x2, float y2, float x3, float y3) {
        float l1 = (float) Math.hypot(x2 - x1, y2 - y1);
        float l2 = (float) Math.hypot(x3 - x1, y2 - y1);
        float l3 = (float) Math.hypot(x3 - x1, y3 - y1);
        float l4 = (float) Math.hypot(x2 - x1, y3 - y1);

        // Strict comparisons let a tie fall to the later length, which returns the same value; for
        // (0,0),(3,4),(0,0) the lengths are 5, 4, 0 and 3, so 5 is returned.
        if (l1 > l2 && l1 > l3 && l1 > l4) {
            return l1;
        } else if (l2 > l3 && l2 > l4) {
            return l2;
        } else if (l3 > l4) {
            return l3;
        } else {
            return l4;
        }
    }
}
