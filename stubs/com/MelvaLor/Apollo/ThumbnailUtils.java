// Stand-in for the Apollo media engine SDK (com.MelvaLor.Apollo), which no public registry serves.
// Without the engine no video frame is decoded from a stream, so no thumbnail is made.
package com.MelvaLor.Apollo;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;

/** Thumbnails of videos decoded by the engine. */
public final class ThumbnailUtils {

    private ThumbnailUtils() {
    }

    /** The frame at the given time of the video read from the stream, scaled to width x height; null when none is decoded. */
    public static Bitmap createVideoThumbnailFromInputStream(Context context, InputStream inputStream, long time,
                                                             int width, int height) {
        return null;
    }
}
