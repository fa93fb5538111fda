package com.elmeza.image.thumb;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Size;

import java.io.File;
import java.io.IOException;

/**
 * Image thumbnails through the platform thumbnail loader (which honours EXIF orientation and
 * embedded previews). Returns null when the file can't be decoded, so the caller can try
 * {@link CoverAnimationEnd}.
 */
public final class QcWebServiceLazyImpl {

    private QcWebServiceLazyImpl() {
    }

    public static Bitmap createThumbnail(File file, int width, int height, CancellationSignal signal) {
        if (file == null || !file.isFile() || width <= 0 || height <= 0) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return ThumbnailUtils.createImageThumbnail(file, new Size(width, height), signal);
            } catch (IOException e) {
                return null;
            }
        }
        return CoverAnimationEnd.decodeThumbnail(file, width, height, signal);
    }
}
