package imageopt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

/**
 * The crop page's image optimization: the cropped picture is re-encoded as JPEG before it is
 * cached, so its cache file is smaller. The tree names no remote key for the switch, so it stays
 * at its default, off, until set.
 */
public final class ImageOptimizer {

    /** JPEG quality of the re-encoding, in percent. */
    private static final int QUALITY = 80;

    private static volatile boolean sOptimizeEnabled;

    private ImageOptimizer() {
    }

    public static boolean isOptimizeEnabled() {
        return sOptimizeEnabled;
    }

    public static void setOptimizeEnabled(boolean enabled) {
        sOptimizeEnabled = enabled;
    }

    /** The picture re-encoded as JPEG and decoded again; null when it cannot be. */
    @Nullable
    public static Bitmap optimize(@Nullable Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}
