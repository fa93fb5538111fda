package lz0;

import mediatype.MediaTypeUtil;

/** Parts of file paths. */
public final class FilePathUtil {

    private FilePathUtil() {
    }

    /** The extension of the file at {@code path}, without its dot; "" when it has none. */
    public static String getExtension(String path) {
        return MediaTypeUtil.getFileExtension(path, "");
    }
}
