package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.ValueCallback;

import qrdetect.DetectorPoint;

/** Pictures made from views and other pictures, and the QR code text in a picture. */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /** The view laid out at exactly width x height and drawn into a new bitmap; null when it cannot be. */
    public static Bitmap createViewBitmap(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /**
     * The two pictures stacked, top above bottom, in a new bitmap as wide as the wider one; null
     * when either is missing or the new bitmap cannot be made.
     */
    public static Bitmap mergeBitmaps(Bitmap top, Bitmap bottom) {
        if (top == null || bottom == null || top.isRecycled() || bottom.isRecycled()) {
            return null;
        }
        try {
            int width = Math.max(top.getWidth(), bottom.getWidth());
            Bitmap merged = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(top, 0, 0, null);
            canvas.drawBitmap(bottom, 0, top.getHeight(), null);
            return merged;
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes the QR codes in the picture off the calling thread; the callback gets the text of the
     * first one, or null when there is none. With recycle the picture is recycled once read.
     */
    public static void decodeQrCode(Bitmap bitmap, boolean recycle, ValueCallback<String> callback) {
        qrscan.BitmapUtil.decodeQRCode(bitmap, recycle, points -> {
            if (callback == null) {
                return;
            }
            String text = null;
            if (points != null) {
                for (DetectorPoint point : points) {
                    if (point != null && point.content != null && !point.content.isEmpty()) {
                        text = point.content;
                        break;
                    }
                }
            }
            callback.onReceiveValue(text);
        });
    }
}
