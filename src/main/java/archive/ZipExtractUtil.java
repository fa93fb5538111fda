/*
 * Unpacks a zip file into a folder. extract reads the entries one by one from a ZipInputStream and
 * checks each resolved path against the folder's canonical path. It creates the folders that are
 * needed and hands each file entry to copy, which drains that entry into a file using one 8 KB
 * buffer reused for every entry.
 */
package archive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Extracts a zip file into a folder. */
public final class ZipExtractUtil {

    private ZipExtractUtil() {
    }

    /**
     * Extracts every entry of the zip file into the folder, creating folders as needed. An entry
     * whose path would leave the folder is refused with an IOException.
     */
    public static void extract(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator makes the prefix test exact: with destination /a/out, an entry
        // resolving to /a/out2/x starts with /a/out but not with /a/out/, so it is refused.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // The canonical form resolves .. segments, so an entry named ../x fails here
                // before this entry is written; entries extracted earlier stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                // Parent folders are made even when the zip has no folder entry for them.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                copy(zip, out, buffer);
                zip.closeEntry();
            }
        }
    }

    private static void copy(InputStream in, File out, byte[] buffer) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            int n;
            // read returns -1 at the end of the current entry, so this loop copies one entry, not
            // the rest of the zip.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }
}
