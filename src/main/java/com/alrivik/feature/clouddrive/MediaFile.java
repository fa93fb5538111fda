package com.alrivik.feature.clouddrive;

import android.content.Context;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import appcontext.AppContextHolder;

/**
 * A picture or video on the phone (by path or content uri), read for when it was taken: the
 * original date of a picture's EXIF data (local time), or the recording date of a video (UTC).
 * {@link #release()} frees what was opened.
 */
public class MediaFile implements Closeable {

    private final boolean image;
    private final String path;
    private final Uri uri;
    private long takeTime = -1;
    private boolean read;

    protected MediaFile(boolean image, String path, Uri uri) {
        this.image = image;
        this.path = path;
        this.uri = uri;
    }

    /** The picture ({@code image}) or video at a file path. */
    public static MediaFile create(boolean image, String path) {
        return new MediaFile(image, path, null);
    }

    /** The picture ({@code image}) or video at a content uri. */
    public static MediaFile createFromUri(boolean image, String uri) {
        return new MediaFile(image, null, TextUtils.isEmpty(uri) ? null : Uri.parse(uri));
    }

    /** When it was taken (ms since 1970), or {@code def} when that is not recorded. */
    public long getTakeTime(long def) {
        if (!read) {
            read = true;
            try {
                takeTime = image ? readImageTime() : readVideoTime();
            } catch (Exception e) {
                takeTime = -1;
            }
        }
        return takeTime > 0 ? takeTime : def;
    }

    public void release() {
        // the file is opened only while it is read
    }

    @Override
    public void close() {
        release();
    }

    private long readImageTime() throws IOException {
        ExifInterface exif;
        if (uri != null) {
            Context context = AppContextHolder.getAppContext();
            if (context == null) {
                return -1;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return -1;
                }
                exif = new ExifInterface(in);
                return parseExifTime(exif);
            }
        }
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        exif = new ExifInterface(path);
        return parseExifTime(exif);
    }

    private static long parseExifTime(ExifInterface exif) {
        String value = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (TextUtils.isEmpty(value)) {
            value = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        try {
            Date date = format.parse(value.trim());
            return date == null ? -1 : date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private long readVideoTime() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri != null) {
                Context context = AppContextHolder.getAppContext();
                if (context == null) {
                    return -1;
                }
                retriever.setDataSource(context, uri);
            } else if (!TextUtils.isEmpty(path)) {
                retriever.setDataSource(path);
            } else {
                return -1;
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (TextUtils.isEmpty(value)) {
                return -1;
            }
            String[] patterns = {"yyyyMMdd'T'HHmmss.SSS'Z'", "yyyyMMdd'T'HHmmss'Z'", "yyyyMMdd'T'HHmmss"};
            for (String pattern : patterns) {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    Date date = format.parse(value.trim());
                    // 1904-01-01 is what a recorder writes when it has no date
                    if (date != null && date.getTime() > 0) {
                        return date.getTime();
                    }
                } catch (ParseException ignored) {
                    // next pattern
                }
            }
            return -1;
        } finally {
            retriever.release();
        }
    }
}
