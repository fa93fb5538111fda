package mediatype;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Extensions, mime types and file names of files and download urls. An extension is given
 * without its dot; a mime type that nothing knows is null.
 */
public final class MediaTypeUtil {

    private static final int MAX_EXTENSION_LENGTH = 10;
    private static final Map<String, String> EXTRA_MIME_TYPES = new HashMap<>();

    static {
        EXTRA_MIME_TYPES.put("m3u8", "application/vnd.apple.mpegurl");
        EXTRA_MIME_TYPES.put("flv", "video/x-flv");
        EXTRA_MIME_TYPES.put("mkv", "video/x-matroska");
        EXTRA_MIME_TYPES.put("rmvb", "application/vnd.rn-realmedia-vbr");
        EXTRA_MIME_TYPES.put("ts", "video/mp2t");
        EXTRA_MIME_TYPES.put("webp", "image/webp");
        EXTRA_MIME_TYPES.put("heic", "image/heic");
        EXTRA_MIME_TYPES.put("apk", "application/vnd.android.package-archive");
        EXTRA_MIME_TYPES.put("epub", "application/epub+zip");
        EXTRA_MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        EXTRA_MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        EXTRA_MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        EXTRA_MIME_TYPES.put("doc", "application/msword");
        EXTRA_MIME_TYPES.put("xls", "application/vnd.ms-excel");
        EXTRA_MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        EXTRA_MIME_TYPES.put("pdf", "application/pdf");
        EXTRA_MIME_TYPES.put("txt", "text/plain");
        EXTRA_MIME_TYPES.put("jpg", "image/jpeg");
        EXTRA_MIME_TYPES.put("jpeg", "image/jpeg");
        EXTRA_MIME_TYPES.put("png", "image/png");
        EXTRA_MIME_TYPES.put("gif", "image/gif");
        EXTRA_MIME_TYPES.put("mp4", "video/mp4");
        EXTRA_MIME_TYPES.put("mp3", "audio/mpeg");
        EXTRA_MIME_TYPES.put("zip", "application/zip");
    }

    private MediaTypeUtil() {
    }

    /** The path of {@code url} without its query and fragment. */
    private static String stripQuery(String url) {
        String s = url;
        int cut = s.indexOf('#');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        cut = s.indexOf('?');
        if (cut >= 0) {
            s = s.substring(0, cut);
        }
        return s;
    }

    /** The last path segment of {@code url} or file name; "" when there is none. */
    private static String lastSegment(String url) {
        String s = stripQuery(url);
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    private static boolean isExtension(String s) {
        if (s.isEmpty() || s.length() > MAX_EXTENSION_LENGTH) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The extension of a url, a path or a file name ("mp4" for ".../a.mp4?x=1"); a bare
     * extension such as "DOCX" or ".jpg" is given back without its dot. "" when there is none.
     */
    public static String getExtension(String nameOrUrl) {
        if (TextUtils.isEmpty(nameOrUrl)) {
            return "";
        }
        String segment = lastSegment(nameOrUrl.trim());
        int dot = segment.lastIndexOf('.');
        if (dot < 0) {
            // A bare word with no path is taken as an extension already.
            return nameOrUrl.indexOf('/') < 0 && isExtension(segment) ? segment : "";
        }
        String ext = segment.substring(dot + 1);
        return isExtension(ext) ? ext : "";
    }

    /** The extension of the file {@code name}; "" when it has none. */
    public static String getFileExtension(String name) {
        return getFileExtension(name, "");
    }

    /** The extension of the file that {@code url} names; {@code defValue} when it has none. */
    public static String getFileExtension(String url, String defValue) {
        if (TextUtils.isEmpty(url)) {
            return defValue;
        }
        String segment = lastSegment(url);
        int dot = segment.lastIndexOf('.');
        if (dot < 0) {
            return defValue;
        }
        String ext = segment.substring(dot + 1);
        return isExtension(ext) ? ext : defValue;
    }

    /** The lowercased extension of the file that {@code url} points at; "" when there is none. */
    public static String extractFormat(String url) {
        return getFileExtension(url, "").toLowerCase(Locale.ROOT);
    }

    /** The format type that the download statistics report: the lowercased extension, or "unknown". */
    public static String getFormatType(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return "unknown";
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        return ext.isEmpty() ? "unknown" : ext.toLowerCase(Locale.ROOT);
    }

    /**
     * The mime type of an extension ("jpg" or ".jpg") or of a file name or url; null when the
     * extension is unknown.
     */
    public static String getMimeType(String extensionOrName) {
        String ext = getExtension(extensionOrName);
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (TextUtils.isEmpty(mime)) {
            mime = EXTRA_MIME_TYPES.get(ext);
        }
        return mime;
    }

    /** The type a share intent gets for {@code mimeType}: the family wildcard for images, videos and audio, any type when unknown. */
    public static String getShareType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return "*/*";
        }
        int slash = mimeType.indexOf('/');
        if (slash <= 0) {
            return "*/*";
        }
        String major = mimeType.substring(0, slash).toLowerCase(Locale.ROOT);
        if ("image".equals(major) || "video".equals(major) || "audio".equals(major)) {
            return major + "/*";
        }
        return mimeType;
    }

    /** Whether a file is a video, by its content type or else by the extension of its name. */
    public static boolean isVideo(String fileName, String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String type = contentType.toLowerCase(Locale.ROOT);
            if (type.startsWith("video/") || type.contains("mpegurl")) {
                return true;
            }
        }
        String mime = getMimeType(getFileExtension(fileName, ""));
        if (mime == null) {
            return false;
        }
        return mime.startsWith("video/") || mime.contains("mpegurl");
    }

    /** The decoded last path segment of {@code url}; {@code defName} when it has none. */
    public static String getFileName(String url, String defName) {
        if (TextUtils.isEmpty(url)) {
            return defName;
        }
        String segment;
        try {
            segment = Uri.parse(url).getLastPathSegment();
        } catch (RuntimeException e) {
            segment = null;
        }
        if (segment == null) {
            segment = Uri.decode(lastSegment(url));
        }
        return TextUtils.isEmpty(segment) ? defName : segment;
    }

    public static String getFileNameFromUrl(String url, String defName) {
        return getFileName(url, defName);
    }

    public static String guessFileName(String url, String defName) {
        return getFileName(url, defName);
    }

    /**
     * The file name, with its extension, that the url, its Content-Disposition and its mime type
     * suggest; URL-decoded when {@code decode} (the dialog decodes the name it shows itself).
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType,
                                       boolean decode) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = URLUtil.guessFileName(url,
                TextUtils.isEmpty(contentDisposition) ? null : contentDisposition,
                TextUtils.isEmpty(mimeType) ? null : mimeType);
        if (name == null) {
            return "";
        }
        return decode ? Uri.decode(name) : name;
    }

    /** Whether the url, Content-Disposition or mime type tell a file type that has a known mime type. */
    public static boolean canGuessFileType(String url, String contentDisposition, String mimeType) {
        if (!TextUtils.isEmpty(mimeType) && !"application/octet-stream".equalsIgnoreCase(mimeType)) {
            return true;
        }
        if (getMimeType(getFileExtension(url, "")) != null) {
            return true;
        }
        if (!TextUtils.isEmpty(contentDisposition)) {
            String name = guessFileName(url, contentDisposition, null, true);
            return getMimeType(getFileExtension(name, "")) != null;
        }
        return false;
    }
}
