package urlutil;

import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** File names of downloads: taken from the url, made safe, and decoded. */
public final class MediaTypeUtil {

    private MediaTypeUtil() {
    }

    /**
     * The file name that the url, its Content-Disposition and its mime type suggest. Without
     * {@code keepExtension} the name is given without its extension.
     */
    public static String normalizeName(String url, String contentDisposition, String mimeType, boolean keepExtension) {
        if (url == null) {
            return "";
        }
        String name = URLUtil.guessFileName(url,
                contentDisposition == null || contentDisposition.isEmpty() ? null : contentDisposition,
                mimeType == null || mimeType.isEmpty() ? null : mimeType);
        if (name == null) {
            return "";
        }
        if (!keepExtension) {
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The name with the characters that file systems refuse (\ / : * ? " < > | and controls) removed and trimmed; "" for null. */
    public static String sanitize(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString().trim();
    }

    /** The percent-decoded name (UTF-8); the name itself when it is not valid encoding. */
    public static String decode(String name) {
        if (name == null) {
            return "";
        }
        try {
            return URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return name;
        }
    }
}
