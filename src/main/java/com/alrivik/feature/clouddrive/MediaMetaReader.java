package com.alrivik.feature.clouddrive;

import android.net.Uri;
import android.text.TextUtils;

/**
 * {@link MediaFile} under the names the uploader reads it by: {@link #getLong(long)} is the time the
 * picture or video was taken, {@link #close()} frees it.
 */
public final class MediaMetaReader extends MediaFile {

    private MediaMetaReader(boolean image, String path, Uri uri) {
        super(image, path, uri);
    }

    public static MediaMetaReader fromPath(boolean image, String path) {
        return new MediaMetaReader(image, path, null);
    }

    public static MediaMetaReader fromUri(boolean image, String uri) {
        return new MediaMetaReader(image, null, TextUtils.isEmpty(uri) ? null : Uri.parse(uri));
    }

    /** When it was taken (ms since 1970), or {@code def}. */
    public long getLong(long def) {
        return getTakeTime(def);
    }
}
