package correct;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Perspective correction on the device (the path the image js api takes when the on-device
 * engine is usable). Stands in for the engine's correction with a plain four-point warp: the
 * corners are 0..1 coordinates clockwise from the top left, and the output takes the longer of
 * each pair of opposite edges as its size.
 */
public final class WalleCorrector {

    private WalleCorrector() {
    }

    public static Observable<Bitmap> correct(Bitmap src, PointF[] points, String biz, Map<String, String> extras) {
        return Observable.fromCallable(() -> warp(src, points));
    }

    private static Bitmap warp(Bitmap src, PointF[] points) {
        int w = src.getWidth();
        int h = src.getHeight();
        float[] from = new float[8];
        for (int i = 0; i < 4; i++) {
            from[i * 2] = points[i].x * w;
            from[i * 2 + 1] = points[i].y * h;
        }
        float top = distance(from, 0, 1);
        float right = distance(from, 1, 2);
        float bottom = distance(from, 2, 3);
        float left = distance(from, 3, 0);
        int outW = Math.max(1, Math.round(Math.max(top, bottom)));
        int outH = Math.max(1, Math.round(Math.max(left, right)));
        float[] to = {0, 0, outW, 0, outW, outH, 0, outH};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(from, 0, to, 0, 4)) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    private static float distance(float[] p, int a, int b) {
        float dx = p[b * 2] - p[a * 2];
        float dy = p[b * 2 + 1] - p[a * 2 + 1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
