package imagecompress;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alrivik.brivanix.utils.CompressResult;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import app.image.request.ImageLoader;

/**
 * Compresses a bitmap to a JPEG of bounded size and uploads it, for the crop page's pre-upload.
 * It blocks until the upload ends, so it is called off the main thread.
 */
public final class ImageCompressHelper {

    private static final String TAG = "ImageCompressHelper";
    /** The quality is not lowered below this. */
    private static final float MIN_QUALITY = 0.1f;

    private ImageCompressHelper() {
    }

    /**
     * Scales {@code bitmap} to fit {@code maxWidth} x {@code maxHeight} (a value of 0 or less sets
     * no bound on that side), encodes it as JPEG at {@code quality} (0 to 1) and, while the JPEG is
     * larger than {@code maxBytes}, again at the quality times {@code qualityStep}; then uploads
     * the JPEG. Returns the uploaded image's URL, or null when encoding, saving or upload fails.
     */
    @Nullable
    public static CompressResult compress(@Nullable Bitmap bitmap, long maxBytes, int maxWidth, int maxHeight,
                                          float quality, float qualityStep) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            Bitmap scaled = scaleToFit(bitmap, maxWidth, maxHeight);
            byte[] jpeg = encode(scaled, quality);
            float current = quality;
            while (jpeg.length > maxBytes && qualityStep > 0f && qualityStep < 1f && current * qualityStep >= MIN_QUALITY) {
                current *= qualityStep;
                jpeg = encode(scaled, current);
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            String path = TempImageSaver.forCategory("common").newPath();
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            String url = ImageLoader.upload(path, null, ThreadManager.getBackgroundExecutor(), new File(path).getName())
                    .blockingFirst("");
            return url.isEmpty() ? null : new CompressResult(url);
        } catch (Exception e) {
            Log.w(TAG, "compress and upload failed", e);
            return null;
        }
    }

    private static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static byte[] encode(Bitmap bitmap, float quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int q = Math.max(1, Math.min(100, Math.round(quality * 100)));
        bitmap.compress(Bitmap.CompressFormat.JPEG, q, out);
        return out.toByteArray();
    }
}
