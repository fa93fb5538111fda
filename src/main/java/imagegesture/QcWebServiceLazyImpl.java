package imagegesture;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * The shared transform of an outlined image: image pixels are drawn at
 * (x * scale + translateX, y * scale + translateY) on the view. The views that draw the image and
 * the outline read it, the gesture helper changes it.
 */
public class QcWebServiceLazyImpl {
    public float scale = 1f;
    public float translateX;
    public float translateY;

    /** The matrix drawing image pixels onto the view. */
    public Matrix toMatrix() {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        return matrix;
    }

    /** The image point under the view point (x, y). */
    public PointF toImage(float x, float y) {
        return new PointF((x - translateX) / scale, (y - translateY) / scale);
    }

    /** Scales by {@code factor} around the view point (px, py). */
    public void zoom(float factor, float px, float py) {
        translateX = px - (px - translateX) * factor;
        translateY = py - (py - translateY) * factor;
        scale *= factor;
    }

    public void move(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }
}
