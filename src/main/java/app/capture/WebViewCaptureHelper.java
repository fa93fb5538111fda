package app.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.share.ShareManager;

/**
 * Takes a picture of what a web view shows, for sharing it as an image. The picture is drawn on
 * the main thread; the callback gets a {@link CaptureResult} with the bitmap, or with an error
 * when the view had no size or memory ran out.
 */
public class WebViewCaptureHelper {

    /** The outcome of one capture: the bitmap, or null and the reason. */
    public static final class CaptureResult {
        public final String targetId;
        public final Bitmap bitmap;
        public final String error;

        public CaptureResult(String targetId, Bitmap bitmap, String error) {
            this.targetId = targetId;
            this.bitmap = bitmap;
            this.error = error;
        }

        public boolean isSuccess() {
            return bitmap != null;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Draws {@code webView} into a bitmap and hands the result to {@code callback}.
     * {@code targetId} names the part of the page asked for and is passed back in the result;
     * {@code highQuality} keeps full colour (ARGB_8888) instead of the smaller RGB_565.
     */
    public void capture(final String targetId, final View webView, final boolean highQuality,
                        final ShareManager.ShareCallback callback) {
        Runnable task = () -> {
            CaptureResult result = draw(targetId, webView, highQuality);
            if (callback != null) {
                callback.onResult(result);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static CaptureResult draw(String targetId, View view, boolean highQuality) {
        if (view == null) {
            return new CaptureResult(targetId, null, "no view");
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return new CaptureResult(targetId, null, "view not laid out");
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return new CaptureResult(targetId, bitmap, null);
        } catch (OutOfMemoryError e) {
            return new CaptureResult(targetId, null, "out of memory");
        }
    }
}
