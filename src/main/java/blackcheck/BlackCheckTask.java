package blackcheck;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

/**
 * Checks whether a captured screen frame is all black (as a protected or not yet drawn screen
 * comes out of a virtual display): samples the given number of pixels spread evenly over the
 * bitmap and hands 1 to the callback when every sample is black, 0 otherwise (also for a missing
 * or recycled bitmap).
 */
public class BlackCheckTask implements Runnable {

    private final Bitmap bitmap;
    private final long sampleCount;
    private final ValueCallback<Integer> callback;

    public BlackCheckTask(Bitmap bitmap, long sampleCount, ValueCallback<Integer> callback) {
        this.bitmap = bitmap;
        this.sampleCount = sampleCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        int result = isBlack() ? 1 : 0;
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    private boolean isBlack() {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        long total = (long) width * height;
        long samples = Math.max(1, Math.min(sampleCount, total));
        // Evenly spaced positions over the pixels in row order.
        double step = (double) total / samples;
        for (long i = 0; i < samples; i++) {
            long index = (long) (i * step);
            int x = (int) (index % width);
            int y = (int) (index / width);
            if ((bitmap.getPixel(x, y) & 0x00FFFFFF) != 0) {
                return false;
            }
        }
        return true;
    }
}
