/*
 * Unpacks one zip file into a folder by walking its entries in order with a ZipInputStream and
 * copying each file's bytes through one 8 KB buffer. Each entry's canonical target is checked
 * against the destination before anything is written for it, and files already written stay when a
 * later entry throws.
 */
package app.cms3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files of config resources.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks the zip at {@code zipPath} into the folder {@code destDir}, keeping the folders of
     * the entries. An entry that would land outside the folder stops the unpacking with an
     * IOException.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // The trailing separator stops a sibling folder from passing the prefix test: with dest
        // /a/res, the path /a/res2/x does not start with /a/res/.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(zipPath);
             ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x lands beside the
                // folder and fails here.
                if (!target.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!target.exists() && !target.mkdirs()) {
                        throw new IOException("cannot create " + target);
                    }
                } else {
                    // A file entry may come before its folder's entry, or without one, so its
                    // parent folders are made here.
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                        int read;
                        while ((read = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
