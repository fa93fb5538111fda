package app.download;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * File type checks of downloaded and shared files.
 */
public final class DownloadUtils {

    private static final DownloadUtils INSTANCE = new DownloadUtils();

    private DownloadUtils() {
    }

    public static DownloadUtils getInstance() {
        return INSTANCE;
    }

    /** The mime type of the file, from the extension of its path; null when unknown. */
    public String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /** Whether the audio track of the file is to be extracted: it is a video. */
    public static boolean isExtractAudio(String mimeType, String path) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    /** Whether the file is imported as audio: it is an audio file. */
    public static boolean isImportAudio(String mimeType, String path) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
