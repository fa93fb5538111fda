package geometry;

/**
 * Plain geometry values of the paper editor.
 */
public final class Geometry {

    private Geometry() {
    }

    /** A point in view coordinates. */
    public static final class Point2 {
        public final float x;
        public final float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
