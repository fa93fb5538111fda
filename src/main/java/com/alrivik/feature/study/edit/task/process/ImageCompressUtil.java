package com.alrivik.feature.study.edit.task.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import appcontext.AppContextHolder;

/**
 * Re-encodes image files as JPEG at a given quality.
 */
public final class ImageCompressUtil {
    private static final String TAG = "ImageCompressUtil";

    private ImageCompressUtil() {
    }

    /**
     * Writes the image at {@code filePath} as a JPEG of {@code quality} (0 to 100) into the app's
     * cache and returns the new file's path. When the image cannot be read or written the
     * original path is returned.
     */
    @NonNull
    public static String compressFilePathByFilePath(@NonNull String filePath, long quality) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return filePath;
        }
        int jpegQuality = (int) Math.max(0, Math.min(100, quality));
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "compress");
        File target = new File(dir, UUID.randomUUID() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(target)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)) {
                    throw new IOException("encoding failed");
                }
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "compress " + filePath + " failed", e);
            target.delete();
            return filePath;
        } finally {
            bitmap.recycle();
        }
    }
}
