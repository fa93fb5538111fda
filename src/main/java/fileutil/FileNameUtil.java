package fileutil;

import java.util.Locale;

/**
 * The extension of a file name or path (without its dot; "" when it has none).
 */
public final class FileNameUtil {

    private FileNameUtil() {
    }

    /** The extension of {@code name} as written, e.g. "Mp3" for "a/Song.Mp3". */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String last = slash >= 0 ? name.substring(slash + 1) : name;
        int query = last.indexOf('?');
        if (query >= 0) {
            last = last.substring(0, query);
        }
        int dot = last.lastIndexOf('.');
        return dot >= 0 && dot < last.length() - 1 ? last.substring(dot + 1) : "";
    }

    /** The extension in lower case, as file type lists hold them. */
    public static String getFileSuffix(String name) {
        return getExtension(name).toLowerCase(Locale.ROOT);
    }

    public static String extensionOf(String name) {
        return getExtension(name);
    }
}
