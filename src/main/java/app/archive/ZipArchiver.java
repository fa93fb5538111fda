/*
 * Reads and writes zip archives with the JDK zip classes: listEntries reports entries as relative
 * File objects, three extract methods write entries under a destination directory, isZipFile
 * checks the first four bytes of a file, and zipFiles walks files and folders recursively through
 * addToZip into one ZipOutputStream. The list and extract methods reject or skip entry names
 * containing the parent-path marker, and for file entries also check the resolved target against
 * the base directory with FileUtils2 before using it. Streams and the ZipFile each method opens
 * are closed in finally blocks through IoUtils.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.files.FileUtils2;
import app.io.IoUtils;
import util.StringUtils2;

/**
 * Zip/Unzip Archive utilities.
 * <p>
 */
public final class ZipArchiver {

    /**
     * Read buffer size in bytes (16 KiB) for the copy loop in extractAll.
     */
    private static final int BUFFER_SIZE = 16384;

    /**
     * Matched as a plain substring anywhere in an entry name, so "docs/../etc" is caught wherever
     * the segment sits.
     */
    private static final String PARENT_PATH_CHECK = "../";

    /**
     * Reads the archive sequentially and returns entry names as relative File objects that are not
     * resolved against any base. The two flags choose which kinds are kept, so passing both as
     * false returns an empty list. The first traversal-style name throws SecurityException and
     * nothing is returned.
     */
    public static List<File> listEntries(String srcFilePath, boolean shouldIncludeDirs, boolean shouldIncludeFiles) throws Throwable {
        List<File> entryNames = new ArrayList<>();

        File file = new File(srcFilePath);

        ZipInputStream zipInput = null;
        try {
            zipInput = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry;
            while (null != (zipEntry = zipInput.getNextEntry())) {
                String entryName = zipEntry.getName();
                if (entryName.contains(PARENT_PATH_CHECK)) {
                    throw new SecurityException("Invalid zip entry found!");
                }
                // The candidate path is built under srcFilePath itself, so the descendant check
                // tests the name against the archive path as a base. An entry that fails the check
                // is left out and the loop continues.
                File zipEntryFile = new File(srcFilePath + File.separator + entryName);
                if (FileUtils2.isDescendantOf(zipEntryFile, file)) {
                    if (zipEntry.isDirectory()) {
                        // Zip directory entries end with '/', so "img/" is reported as "img".
                        entryName = entryName.substring(0, entryName.length() - 1);
                        File folder = new File(entryName);
                        if (shouldIncludeDirs) {
                            entryNames.add(folder);
                        }
                    } else {
                        File zipEntryFile2 = new File(entryName);
                        if (shouldIncludeFiles) {
                            entryNames.add(zipEntryFile2);
                        }
                    }
                }
            }
            return entryNames;
        } finally {
            // Runs whether the loop returns normally or throws.
            IoUtils.closeQuietly(zipInput);
        }
    }

    /**
     * Compared with the first four bytes of the file; a match with either this or the
     * end-of-central-directory signature counts as a zip.
     */
    private static byte[] LOCAL_FILE_MAGIC = {0x50, 0x4b, 0x3, 0x4};

    private static byte[] END_OF_CENTRAL_DIR_MAGIC = {0x50, 0x4b, 0x5, 0x6};

    /**
     * 判断目标文件是否是Zip文件
     */
    public static boolean isZipFile(File file) {
        if (file == null) {
            return false;
        }
        boolean result = false;
        // A directory returns false without being opened.
        if (!file.isDirectory()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                byte[] buffer = new byte[4];
                // A file shorter than four bytes, or a read that returns fewer than four, leaves
                // the result false.
                int length = input.read(buffer, 0, 4);
                if (length == 4) {
                    if (Arrays.equals(LOCAL_FILE_MAGIC, buffer) ||
                            Arrays.equals(END_OF_CENTRAL_DIR_MAGIC, buffer)) {
                        result = true;
                    }
                }
                try {
                    input.close();
                } catch (IOException e) {
                }
            } catch (IOException e) {
                //ignore, that's okay.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e2) {
                    }
                }
            } catch (Throwable th) {
                // IOException, for example from a missing file, only yields false; any other
                // Throwable is rethrown after the stream is closed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
                throw th;
            }
        }
        return result;
    }

    /**
     * Unzip archive to specified folder.
     */
    public static void unzipFile(String zipFilePath, String destDir) throws IOException {
        // Traversal-style names are skipped here rather than aborting, and targets are resolved
        // with the two-argument File constructor.
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry zipEntry;
            while (null != (zipEntry = zin.getNextEntry())) {
                String entryName = zipEntry.getName();
                if (entryName.contains(PARENT_PATH_CHECK)) {
                    continue;
                }
                File entryFile = new File(destDir, entryName);
                // The first entry that fails the child check stops extraction; files already
                // written stay on disk.
                if (FileUtils2.isChildOf(entryFile, new File(destDir))) {
                    if (zipEntry.isDirectory()) {
                        File folder = new File(destDir, entryName);
                        folder.mkdirs();
                    } else {
                        // Parents are created because an archive may hold a file entry without a
                        // separate entry for its directory.
                        if (!entryFile.getParentFile().exists()) {
                            entryFile.getParentFile().mkdirs();
                        }
                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(entryFile);
                            // Copies only the current entry, since ZipInputStream signals end of
                            // stream at each entry boundary until getNextEntry is called again.
                            IoUtils.copy(zin, output);
                        } finally {
                            // Only the output is closed here; the zip stream stays open for the
                            // next entry.
                            IoUtils.closeQuietly(output);
                        }
                    }
                } else {
                    break;
                }
            }
        } finally {
            IoUtils.closeQuietly(zin);
        }
    }

    /**
     * Unzip archive to specified folder.
     */
    public static void extractZip(String zipFilePath, String destDir) throws Throwable {
        // A traversal-style name throws SecurityException. Only file entries go through the
        // descendant check below; directory entries are created directly.
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry zipEntry;
            while (null != (zipEntry = zin.getNextEntry())) {
                String entryName = zipEntry.getName();
                if (entryName.contains(PARENT_PATH_CHECK)) {
                    throw new SecurityException("Invalid zip entry found!");
                }
                if (zipEntry.isDirectory()) {
                    // Drops the trailing '/' of a directory entry, e.g. "res/" becomes "res".
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(destDir + File.separator + entryName);
                    folder.mkdirs();
                } else {
                    File targetEntryFile = new File(destDir + File.separator + entryName);
                    if (FileUtils2.isDescendantOf(targetEntryFile, new File(destDir))) {
                        if (!targetEntryFile.getParentFile().exists()) {
                            targetEntryFile.getParentFile().mkdirs();
                        }
                        targetEntryFile.createNewFile();
                        OutputStream os = null;
                        try {
                            os = new FileOutputStream(targetEntryFile);
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies the current entry in 1 KiB chunks until the stream reports
                            // its end, flushing after each write.
                            while ((len = zin.read(buf)) != -1) {
                                os.write(buf, 0, len);
                                os.flush();
                            }
                        } finally {
                            IoUtils.closeQuietly(os);
                        }
                    } else {
                        // A file entry outside destDir ends the whole extraction; earlier entries
                        // remain.
                        break;
                    }
                }
            }
        } finally {
            IoUtils.closeQuietly(zin);
        }
    }

    /**
     * Unzip all entries in zip archive.
     */
    public static void extractAll(String zipFilePath, String destDir) throws IOException {
        // ZipFile reads the central directory, so each entry gets its own input stream instead of
        // being read in sequence.
        ZipFile zipFile = new ZipFile(zipFilePath);
        try {
        Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
        while (enumeration.hasMoreElements()) {
            ZipEntry zipEntry = enumeration.nextElement();
            String zipEntryName = zipEntry.getName();
            if (zipEntryName.contains(PARENT_PATH_CHECK)) {
                continue;
            }
            File targetFile = new File(destDir, zipEntryName);
            // Same rule as unzipFile: the first entry that fails the child check stops the loop.
            if (FileUtils2.isChildOf(targetFile, new File(destDir))) {
                if (zipEntry.isDirectory()) {
                    File targetDirFile = new File(destDir, zipEntryName);
                    targetDirFile.mkdirs();
                } else {
                    File parentFile = targetFile.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    InputStream is = zipFile.getInputStream(zipEntry);
                    OutputStream os = new FileOutputStream(targetFile);
                    InputStream bis = new BufferedInputStream(is);
                    OutputStream bos = new BufferedOutputStream(os);
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        while (true) {
                            int bytesRead = bis.read(buffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            bos.write(buffer, 0, bytesRead);
                        }
                        // The buffered output is flushed before the raw streams are closed in
                        // finally, so the last partial buffer reaches the file.
                        bos.flush();
                    } finally {
                        IoUtils.closeStream(is);
                        IoUtils.closeStream(os);
                    }
                }
            } else {
                break;
            }
        }
        } finally {
            // Runs after every entry, after a break, or when an exception is thrown.
            IoUtils.closeZipFile(zipFile);
        }
    }

    /**
     * Compress files into zip archive.
     */
    public static boolean zipFiles(List<String> filePaths, String targetPath) {
        // Each path is added under its own name relative to its parent, so "/data/logs" produces
        // entries beginning with "logs". Empty or null paths are skipped. The result becomes false
        // if stream setup or any addToZip call fails, but the remaining paths are still processed.
        ZipOutputStream zipOutputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean successful = true;
        try {
            fileOutputStream = new FileOutputStream(targetPath);
            zipOutputStream = new ZipOutputStream(fileOutputStream);
            for (String pathname : filePaths) {
                if (StringUtils2.isEmpty(pathname)) {
                    continue;
                }
                File file = new File(pathname);
                // getParent is null for a bare name like "a.txt", so rootPath becomes "" and the
                // file is resolved against the working directory.
                String rootPath = file.getParent() == null ? "" : file.getParent() + File.separator;
                String name = file.getName();
                if (!addToZip(rootPath, name, zipOutputStream)) {
                    successful = false;
                }
            }
            // Writes the central directory; without it the target would not be a readable archive.
            zipOutputStream.finish();
        } catch (Exception e) {
            successful = false;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(zipOutputStream);
        }
        return successful;
    }

    /**
     * fileName stays relative to rootPath and becomes the entry name. For example, rootPath
     * "/data/" with fileName "logs/a.txt" reads /data/logs/a.txt and stores it as "logs/a.txt".
     * Directories recurse with the child name appended.
     */
    private static boolean addToZip(String rootPath, String fileName, ZipOutputStream zipOutputStream) {
        if (zipOutputStream == null) {
            return false;
        }
        boolean successful = false;
        File file = new File(rootPath + fileName);
        FileInputStream fileInputStream = null;
        try {
            if (file.isFile()) {
                ZipEntry zipEntry = new ZipEntry(fileName);
                fileInputStream = new FileInputStream(file);
                zipOutputStream.putNextEntry(zipEntry);
                IoUtils.copy(fileInputStream, zipOutputStream);
            } else {
                // File.list returns null for a path that is not a readable directory. That case,
                // like an empty array, falls through to writing a bare directory entry.
                String[] entries = file.list();
                if (entries != null && entries.length > 0) {
                    for (int i = 0; i < entries.length; i++) {
                        addToZip(rootPath, fileName + File.separator + entries[i], zipOutputStream);
                    }
                } else {
                    // The trailing separator marks the entry as a directory, so an empty folder is
                    // still recreated on extraction.
                    ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                    zipOutputStream.putNextEntry(zipEntry);
                }
            }
            successful = true;
        } catch (Exception e) {
            successful = false;
        } finally {
            try {
                // Ends whichever entry this call opened; any error from closing is ignored.
                zipOutputStream.closeEntry();
            } catch (Exception e) {
            }
            IoUtils.closeQuietly(fileInputStream);
        }
        return successful;
    }
}
