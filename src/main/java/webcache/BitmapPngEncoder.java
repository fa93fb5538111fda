package webcache;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * PNG encoding of a bitmap, the lossless counterpart of {@link BitmapCompressor#compress(Bitmap,
 * float, boolean)}.
 */
public final class BitmapPngEncoder {

    private BitmapPngEncoder() {
    }

    /**
     * The bitmap as PNG bytes; null for a null or recycled bitmap. With recycle the bitmap is
     * recycled afterwards.
     */
    @Nullable
    public static byte[] encode(Bitmap bitmap, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless; the quality argument is ignored for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
