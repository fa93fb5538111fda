/*
 * Extracts a zip archive into a uniquely named temporary directory next to the destination, then
 * swaps it into place. If the destination exists it is first renamed to a backup, the temporary
 * directory is renamed to the destination, and the backup is deleted. copyStream performs each
 * entry's copy and closes both streams it is given. isZipFile checks the first four bytes against
 * two signatures. On an extraction IOException or a failed rename, the temporary directory is
 * removed, and if the final rename fails the backup is moved back.
 */
package app.archive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.files.FileUtils2;
import app.io.IoUtils;

public final class ZipUnpacker {

    /**
     * The same two signatures as in ZipArchiver, written in decimal.
     */
    private static byte[] LOCAL_FILE_MAGIC = {80, 75, 3, 4};
    private static byte[] END_OF_CENTRAL_DIR_MAGIC = {80, 75, 5, 6};

    /**
     * Takes ownership of both streams and closes them, so callers must not use them afterwards;
     * the flush at end of input writes the buffered tail before closing.
     */
    private static void copyStream(InputStream rawInput, OutputStream rawOutput) throws IOException {
        InputStream inputStream = new BufferedInputStream(rawInput);
        OutputStream outputStream = new BufferedOutputStream(rawOutput);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    outputStream.flush();
                    return;
                }
            }
        } finally {
            IoUtils.closeStream(rawInput);
            IoUtils.closeStream(rawOutput);
        }
    }

    public static boolean isZipFile(File file) {
        if (file == null) {
            return false;
        }
        boolean result = false;
        if (!file.isDirectory()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                byte[] buffer = new byte[4];
                // A short read or a file under four bytes gives false; directories and
                // IOExceptions also give false.
                if (input.read(buffer, 0, 4) == 4 && (Arrays.equals(LOCAL_FILE_MAGIC, buffer) || Arrays.equals(END_OF_CENTRAL_DIR_MAGIC, buffer))) {
                    result = true;
                }
                try {
                    input.close();
                } catch (IOException e) {
                }
            } catch (IOException e2) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e3) {
                    }
                }
            } catch (Throwable th) {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e4) {
                    }
                }
                throw th;
            }
        }
        return result;
    }

    public static void unzipToDirectory(String zipFilePath, String destPath) throws IOException {
        File destinationDir = new File(destPath);
        // A destPath without a parent component, such as "out", is rejected because the temporary
        // and backup directories are created beside it.
        File parentDir = destinationDir.getParentFile();
        if (parentDir == null) {
            throw new IOException("Invalid destPath: " + destPath);
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // The random UUID suffix keeps the name distinct from existing siblings; a leftover with
        // the same name is deleted first.
        File tempDir = new File(parentDir, destinationDir.getName() + "_tmp_" + UUID.randomUUID());
        if (tempDir.exists()) {
            FileUtils2.deleteSafely(tempDir);
        }
        tempDir.mkdirs();
        ZipFile zipFile = null;
        File backupDir = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                // Traversal-style names are skipped without error.
                if (!entryName.contains("../")) {
                    File entryFile = new File(tempDir, entryName);
                    // A failing check ends the loop, and the entries already written are still
                    // moved into place below.
                    if (FileUtils2.isChildOf(entryFile, tempDir)) {
                        if (zipEntry.isDirectory()) {
                            entryFile.mkdirs();
                        } else {
                            if (!entryFile.getParentFile().exists()) {
                                entryFile.getParentFile().mkdirs();
                            }
                            InputStream input = zipFile.getInputStream(zipEntry);
                            OutputStream output = new FileOutputStream(entryFile);
                            // copyStream closes both the entry stream and the file stream.
                            copyStream(input, output);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // Only an IOException triggers cleanup of the temporary directory here before being
            // rethrown.
            FileUtils2.deleteSafely(tempDir);
            throw e;
        } finally {
            IoUtils.closeZipFile(zipFile);
        }
        if (destinationDir.exists()) {
            backupDir = new File(parentDir, destinationDir.getName() + "_bak_" + UUID.randomUUID());
            // If the old directory cannot be moved aside, the new extraction is discarded and the
            // destination is left untouched.
            if (!destinationDir.renameTo(backupDir)) {
                FileUtils2.deleteSafely(tempDir);
                throw new IOException("Failed to backup old dir " + destinationDir);
            }
        }
        if (!tempDir.renameTo(destinationDir)) {
            if (backupDir != null) {
                // Restores the previous contents when the new directory cannot take the
                // destination name.
                backupDir.renameTo(destinationDir);
            }
            FileUtils2.deleteSafely(tempDir);
            throw new IOException("Failed to rename temp dir " + tempDir + " to " + destinationDir);
        } else if (backupDir != null) {
            // The old contents are deleted only after the new directory is in place.
            FileUtils2.deleteSafely(backupDir);
        }
    }
}
