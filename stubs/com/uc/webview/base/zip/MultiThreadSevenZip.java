/*
 * Stand-in for the web engine SDK's MultiThreadSevenZip (com.uc.webview.base.zip), which no
 * public registry serves: unpacks a 7z archive into a folder. It reads the archive with Apache
 * Commons Compress and returns 0 on success or a nonzero code on failure.
 */
package com.uc.webview.base.zip;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MultiThreadSevenZip {
    public static final int OK = 0;
    public static final int ERR_BAD_ARGS = 1;
    public static final int ERR_IO = 2;
    public static final int ERR_BAD_ENTRY = 3;

    /** Unpacks archivePath into outDir, creating it; returns 0 when every entry was written. */
    public int deccompress(Context context, String archivePath, String outDir) {
        if (archivePath == null || outDir == null) {
            return ERR_BAD_ARGS;
        }
        File archive = new File(archivePath);
        File dest = new File(outDir);
        if (!archive.isFile() || (!dest.isDirectory() && !dest.mkdirs())) {
            return ERR_BAD_ARGS;
        }
        String destRoot;
        try {
            destRoot = dest.getCanonicalPath() + File.separator;
        } catch (IOException e) {
            return ERR_IO;
        }
        try (SevenZFile sevenZ = new SevenZFile(archive)) {
            byte[] buf = new byte[64 * 1024];
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destRoot)) {
                    return ERR_BAD_ENTRY;
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return ERR_IO;
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return ERR_IO;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = sevenZ.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return OK;
        } catch (IOException e) {
            return ERR_IO;
        }
    }
}
