package filetype;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import mediatype.MediaTypeUtil;

/**
 * The kind of a downloaded file, as the download pages decide how to open it: its extension and
 * mime type (from the extension), and whether that mime type is a video, audio, text novel or an
 * archive the app's decompressor opens.
 */
public final class FileTypeHelper {

    /** The archive mime types the in-app decompressor opens. */
    public static final HashSet<String> sSupportedTypes = new HashSet<>(Arrays.asList(
            "application/zip", "application/x-zip-compressed", "application/x-rar-compressed",
            "application/vnd.rar", "application/rar", "application/x-7z-compressed", "application/x-tar",
            "application/gzip", "application/x-gzip", "application/x-bzip2"));

    private static final HashSet<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi", "mov", "asf", "3gp", "flv", "mkv", "f4v",
            "vob", "webm", "ts", "m3u8"));

    private static final FileTypeHelper INSTANCE = new FileTypeHelper();

    private FileTypeHelper() {
    }

    public static FileTypeHelper getInstance() {
        return INSTANCE;
    }

    /** The mime type of the file at path, from its extension; null when unknown. */
    public String getMimeType(String path) {
        return MediaTypeUtil.getMimeType(getExtension(path));
    }

    /** The mime type of the file at path (see {@link #getMimeType}); "" when unknown. */
    public static String getFileType(String path) {
        String mime = INSTANCE.getMimeType(path);
        return mime != null ? mime : "";
    }

    /** The extension of a path or url (query and fragment ignored), lower case; "" when none. */
    public static String getExtension(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return "";
        }
        String ext = MediaTypeUtil.getFileExtension(pathOrUrl, "");
        return ext != null ? ext.toLowerCase(Locale.ROOT) : "";
    }

    private static String lower(String mimeType) {
        return mimeType == null ? "" : mimeType.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isVideoFile(String mimeType, String path) {
        return lower(mimeType).startsWith("video/") || VIDEO_EXTENSIONS.contains(getExtension(path));
    }

    public static boolean isAudioFile(String mimeType) {
        return lower(mimeType).startsWith("audio/");
    }

    /** A plain text file, which the novel reader opens. */
    public static boolean isNovelFile(String mimeType, String path) {
        return "text/plain".equals(lower(mimeType)) || "txt".equals(getExtension(path));
    }

    /** Same as {@link #isNovelFile}. */
    public static boolean isTxtFile(String mimeType, String path) {
        return isNovelFile(mimeType, path);
    }

    /** A file whose type is not known (no mime type, or only the generic byte stream). */
    public static boolean isUnsupportedFile(String mimeType) {
        String mime = lower(mimeType);
        return mime.isEmpty() || "application/octet-stream".equals(mime);
    }

    public static boolean isArchiveMime(String mimeType) {
        return sSupportedTypes.contains(lower(mimeType));
    }

    /** Same as {@link #isArchiveMime}. */
    public static boolean isArchiveFile(String mimeType) {
        return isArchiveMime(mimeType);
    }
}
