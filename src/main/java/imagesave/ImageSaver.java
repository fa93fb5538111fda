package imagesave;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Writes a bitmap to an image file: PNG for a ".png" path, JPEG at full quality otherwise. The
 * folder is made when missing.
 */
public final class ImageSaver {

    private static final String TAG = "ImageSaver";

    private ImageSaver() {
    }

    /** Whether the bitmap was written to {@code path}; a partly written file is deleted. */
    public static boolean save(@Nullable Bitmap bitmap, @Nullable String path) {
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        boolean png = path.toLowerCase(Locale.ROOT).endsWith(".png");
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "save bitmap failed: " + path, e);
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    saved = false;
                }
            }
        }
        if (!saved) {
            file.delete();
        }
        return saved;
    }
}
