package gu2;

import zip.ZipUtils;

/**
 * Unpacks downloaded zip packages (the same as {@link ZipUtils#unzip}).
 */
public final class ZipExtractUtil {

    private ZipExtractUtil() {
    }

    /** Extracts the zip at zipPath into destDir; any failure is thrown. */
    public static void unzip(String zipPath, String destDir) throws Throwable {
        ZipUtils.unzip(zipPath, destDir);
    }
}
