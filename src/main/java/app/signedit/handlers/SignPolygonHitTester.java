/*
 * Tests points against a polygon given as PointF vertices, whose coordinates the constructor
 * copies into parallel x and y arrays. It also offers a static helper that scales a Bitmap to fit
 * within a maximum width and height.
 */
package app.signedit.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;

import host.HostServicesRegistry;

import java.util.List;

public class SignPolygonHitTester {
    private static transient ISurgeon $surgeonFlag;
    private int pointCount;
    private float[] xPoints;
    private float[] yPoints;

    /**
     * The list is read once, so later changes to it or to its PointF objects do not affect the
     * tester; a null list throws NullPointerException.
     */
    public SignPolygonHitTester(List<PointF> list) {
        int size = list.size();
        this.pointCount = size;
        this.xPoints = new float[size];
        this.yPoints = new float[size];
        int i = 0;
        while (i < this.pointCount) {
            this.xPoints[i] = list.get(i).x;
            this.yPoints[i] = list.get(i).y;
            i++;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean recycleSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Bitmap) surgeon.surgeon$dispatch("2", new Object[]{bitmap, new Integer(maxWidth), new Integer(maxHeight), new Boolean(recycleSource)});
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float srcWidth = (float) width;
            float srcHeight = (float) height;
            // Using the smaller ratio keeps the aspect ratio and stays within both limits; bitmaps
            // smaller than the box are enlarged. Example: 2000x1000 into 500x500 gives min(0.5,
            // 0.25) = 0.25 and a 500x250 result, with fractional sizes truncated.
            float min = Math.min(((float) maxHeight) / srcHeight, ((float) maxWidth) / srcWidth);
            Matrix matrix = new Matrix();
            matrix.preScale(min, min);
            HostServicesRegistry.getInstance().getBitmapHelper();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap result = BitmapFactoryUtils.createBitmap((int) (srcWidth * min), (int) (srcHeight * min), config);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, matrix, null);
            // The source is recycled only after drawing succeeds; if an exception is thrown the
            // method returns null and the source is left untouched.
            if (recycleSource) {
                bitmap.recycle();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // Even-odd ray casting test against the polygon edges.
    public boolean containsPoint(float x, float y) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, new Float(x), new Float(y)})).booleanValue();
        }
        // Starting j at the last vertex closes the polygon, so the first edge checked runs from
        // the last vertex to the first; with no points the loop is skipped and the result is
        // false.
        int count = this.pointCount;
        int i = 0;
        int j = count - 1;
        boolean z = false;
        while (i < count) {
            float[] fArr = this.yPoints;
            // The half-open test counts a vertex lying exactly on the ray once, and it guarantees
            // that the two y values differ, so the division below never divides by zero.
            if ((fArr[i] < y && fArr[j] >= y) || (fArr[j] < y && fArr[i] >= y)) {
                // Computes where the edge meets the horizontal line through y and toggles the
                // result when that crossing lies left of the point. Example: for the square
                // (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the edges at x=0 and x=10
                // cross, only x=0 is to the left, and the result is true.
                if (this.xPoints[i] + ((y - fArr[i]) / (fArr[j] - fArr[i])) * (this.xPoints[j] - this.xPoints[i]) < x) {
                    z ^= true;
                }
            }
            j = i;
            i++;
        }
        return z;
    }

}
