package bitmap;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/** Checks on image files before they are loaded: whether a file can be read as an image. */
public final class BitmapLoader {

    private static final String[] IMAGE_SUFFIXES = {
            ".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".heic", ".heif"
    };

    private BitmapLoader() {
    }

    /** Whether the file at {@code path} exists, can be read and decodes as an image. */
    public static boolean isAccessible(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead() || file.length() <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /** Whether the path names an image format the app decodes, by its suffix (give it lower-case). */
    public static boolean isSupportedImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        for (String suffix : IMAGE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
