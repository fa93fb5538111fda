/*
 * Holds a detection mode with its points as a flat x,y array clamped to 0..1, supplies a default
 * layout when no points are given, and picks four corner points out by index.
 */
package edit.smartdet;

import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;

public class SmartDetResult {
    /**
     * Each table names four point indices for remapPoints; the largest is 5, so the source needs
     * 12 floats.
     */
    public static final int[] CORNER_INDICES_TOP_BOTTOM = new int[]{0, 1, 2, 5};
    public static final int[] CORNER_INDICES_LEFT_RIGHT = new int[]{5, 2, 3, 4};
    public static final int[] CORNER_INDICES_QUAD_A = new int[]{0, 1, 4, 5};
    public static final int[] CORNER_INDICES_QUAD_B = new int[]{1, 2, 3, 4};

    private final SmartDetMode mode;
    private final float[] points;

    public SmartDetResult(SmartDetMode mode, float[] points) {
        this.mode = mode;
        // Six-point modes get the four corners plus two edge midpoints, at y 0.5 for TOP_BOTTOM
        // and x 0.5 for LEFT_RIGHT; any other mode gets the unit square.
        if (points == null) {
            switch (mode) {
                case TOP_BOTTOM:
                    this.points = new float[]{0f, 0f, 1f, 0f, 1f, 0.5f, 1f, 1f, 0f, 1f, 0f, 0.5f};
                    break;
                case LEFT_RIGHT:
                    this.points = new float[]{0f, 0f, 0.5f, 0f, 1f, 0f, 1f, 1f, 0.5f, 1f, 0f, 1f};
                    break;
                default:
                    this.points = new float[]{0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f};
            }
        } else {
            this.points = points;
        }
        // Clamping writes into the stored array, which is the caller's own array when one is
        // passed in.
        for (int i = 0; i < this.points.length; i++) {
            if (this.points[i] < 0f) {
                this.points[i] = 0f;
            } else if (this.points[i] > 1f) {
                this.points[i] = 1f;
            }
        }
    }

    /**
     * Copies the points named by index into the front of desArr; it writes nothing and returns
     * false if an array is null, either array is too short, or an index runs past srcArr.
     */
    public static boolean remapPoints(float[] desArr, float[] srcArr, int[] index) {
        if (desArr == null || srcArr == null || index == null || desArr.length < index.length * 2 || srcArr.length < index.length * 2) {
            return false;
        }
        for (int pos : index) {
            if (pos * 2 + 1 >= srcArr.length) {
                return false;
            }
        }
        for (int i = 0; i < index.length; i++) {
            int pos = index[i];
            desArr[i * 2] = srcArr[pos * 2];
            desArr[i * 2 + 1] = srcArr[pos * 2 + 1];
        }
        return true;
    }

    public float[] getCornerPoints() {
        float[] corners = new float[8];
        // six-point layouts keep only their four outer corners
        switch (mode.ordinal()) {
            // Ordinals 0 and 1 return the stored array itself, so callers share it; ordinal 3
            // keeps points 0, 1, 3, 4 and ordinal 2 keeps points 0, 2, 3, 5.
            case 1:
            case 0:
                return points;
            case 3:
                corners[0] = points[0];
                corners[1] = points[1];
                corners[2] = points[2];
                corners[3] = points[3];
                corners[4] = points[6];
                corners[5] = points[7];
                corners[6] = points[8];
                corners[7] = points[9];
                return corners;
            case 2:
                corners[0] = points[0];
                corners[1] = points[1];
                corners[2] = points[4];
                corners[3] = points[5];
                corners[4] = points[6];
                corners[5] = points[7];
                corners[6] = points[10];
                corners[7] = points[11];
                return corners;
            default:
                return null;
        }
    }

    public SmartDetMode getMode() {
        return mode;
    }

    public float[] getPoints() {
        return points;
    }
}
