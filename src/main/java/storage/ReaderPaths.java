package storage;

import java.io.File;

/**
 * Folders of the web-novel reader's downloaded files. The images of web-novel pages are cached
 * under the reader's cache ({@link FileDirs#getCacheDir()}), each named by the MD5 of its URL;
 * the path ends with a separator and the folder is made if missing.
 */
public final class ReaderPaths {

    private ReaderPaths() {
    }

    /** The folder of the cached web-novel page images. */
    public static String getImageCacheDir() {
        File dir = new File(FileDirs.getCacheDir(), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
