package fileutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for downloaded files: the file name at the end of a url (without its query), its
 * extension, and a stable digest of a url for keys.
 */
public final class NuFileNamer {

    private NuFileNamer() {
    }

    /** The last path segment of {@code url}; {@code defaultName} when it has none. */
    public static String getFileName(String url, String defaultName) {
        if (url == null || url.isEmpty()) {
            return defaultName;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() || name.contains(":") ? defaultName : name;
    }

    public static String buildFileName(String url, String defaultName) {
        return getFileName(url, defaultName);
    }

    public static String fileNameFromUrl(String url, String defaultName) {
        return getFileName(url, defaultName);
    }

    /** The extension of the file name at the end of {@code url} (without the dot); "" when none. */
    public static String extensionOf(String url) {
        String name = getFileName(url, "");
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : "";
    }

    /** The MD5 (hex) of {@code text} followed by {@code salt}. */
    public static String generate(String text, String salt) {
        String source = (text != null ? text : "") + (salt != null ? salt : "");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(source.hashCode());
        }
    }
}
