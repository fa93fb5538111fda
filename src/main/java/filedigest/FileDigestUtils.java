package filedigest;

import java.io.File;

import hash.FileHashUtils;

/** The digest that the file index task works out for a local media file. */
public final class FileDigestUtils {

    private FileDigestUtils() {
    }

    /** The SHA-1 of the file's content, Base64-encoded; null when it cannot be read. */
    public static String digest(String path) {
        try {
            return FileHashUtils.sha1(new File(path), null);
        } catch (Exception e) {
            return null;
        }
    }
}
