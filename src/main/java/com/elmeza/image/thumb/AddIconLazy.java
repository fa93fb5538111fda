package com.elmeza.image.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * Video thumbnails: a frame near the start of the video (its sync frame), centre-cropped to
 * width x height. Returns null when no frame can be read.
 */
public final class AddIconLazy {

    private AddIconLazy() {
    }

    public static Bitmap createVideoThumbnail(Context context, String path, int width, int height) {
        if (path == null || path.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            return ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release failures leave nothing to clean up
            }
        }
    }
}
