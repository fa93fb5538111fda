package com.bririlin.qstream.jni;

import android.graphics.Point;

/**
 * Stands in for the native page-correction helper of the qstream library (libqstream), which is
 * not shipped with this build. It works the same sizes and transforms out in plain Java: the
 * corrected page is as large as the mean of the quad's opposite sides, and the transform is the
 * homography that maps the four quad corners onto the four output corners.
 */
public final class QSCorrectHelper {

    private QSCorrectHelper() {
    }

    /**
     * Width and height of the page the quad (top left, top right, bottom right, bottom left)
     * corrects to; a quarter-turn angle swaps them. The ratio hint of the native helper is not
     * used here. Null when the quad does not have four corners.
     */
    public static int[] calculateWHRatio(Point[] quad, int ratio, int angle) {
        if (quad == null || quad.length < 4) {
            return null;
        }
        double top = distance(quad[0], quad[1]);
        double bottom = distance(quad[3], quad[2]);
        double left = distance(quad[0], quad[3]);
        double right = distance(quad[1], quad[2]);
        int width = (int) Math.max(1, Math.round((top + bottom) / 2));
        int height = (int) Math.max(1, Math.round((left + right) / 2));
        if (Math.abs(angle) % 180 == 90) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }

    /**
     * The 3x3 homography, row major with the last value 1, that maps each quad corner onto the
     * output corner of the same index. Null when either has fewer than four corners or the
     * corners are degenerate (three on a line).
     */
    public static double[] calculatePerspectiveTransform(Point[] quad, Point[] output) {
        if (quad == null || output == null || quad.length < 4 || output.length < 4) {
            return null;
        }
        // h0..h7 from x' = (h0 x + h1 y + h2) / (h6 x + h7 y + 1), y' = (h3 x + h4 y + h5) / (h6 x + h7 y + 1)
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double x = quad[i].x, y = quad[i].y, u = output[i].x, v = output[i].y;
            double[] r1 = a[2 * i];
            r1[0] = x; r1[1] = y; r1[2] = 1; r1[6] = -u * x; r1[7] = -u * y; r1[8] = u;
            double[] r2 = a[2 * i + 1];
            r2[3] = x; r2[4] = y; r2[5] = 1; r2[6] = -v * x; r2[7] = -v * y; r2[8] = v;
        }
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int row = col + 1; row < 8; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-12) {
                return null;
            }
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            for (int row = 0; row < 8; row++) {
                if (row == col) {
                    continue;
                }
                double f = a[row][col] / a[col][col];
                if (f == 0) {
                    continue;
                }
                for (int k = col; k < 9; k++) {
                    a[row][k] -= f * a[col][k];
                }
            }
        }
        double[] h = new double[9];
        for (int i = 0; i < 8; i++) {
            h[i] = a[i][8] / a[i][i];
        }
        h[8] = 1;
        return h;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
