/*
 * Extracts a zip archive into a destination directory under limits on path count and total bytes.
 * extractZip first runs scanEntries over every entry before writing anything, rejecting invalid or
 * overlong names, duplicates, file/directory clashes and declared sizes over budget. It then
 * writes each entry, refusing paths that resolve outside the destination, while extractEntry
 * re-checks actual bytes, size and CRC. The returned map holds the declared sizes from the scan,
 * not the bytes written.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

final class ZipExtractor {

    /**
     * Copies one entry while counting and checksumming, failing as soon as the next chunk would
     * exceed the remaining limit; for example, with limit 20000 and 16384 bytes copied, a second
     * 16384-byte read fails. A declared size or CRC of -1 means unknown and is not compared.
     */
    private static long extractEntry(ZipFile zipFile, ZipEntry zipEntry, File file, long limit) throws IOException {
        try (InputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            byte[] buffer = new byte[16 * 1024];
            CRC32 checksum = new CRC32();
            long copied = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (read > limit - copied) {
                    throw new ZipException("Actual ZIP bytes exceed limit");
                }
                out.write(buffer, 0, read);
                checksum.update(buffer, 0, read);
                copied += read;
            }
            if (zipEntry.getSize() >= 0 && zipEntry.getSize() != copied) {
                throw new ZipException("ZIP entry is incomplete or corrupt");
            }
            if (zipEntry.getCrc() >= 0 && zipEntry.getCrc() != checksum.getValue()) {
                throw new ZipException("ZIP entry is incomplete or corrupt");
            }
            return copied;
        }
    }

    static Map<String, Long> extractZip(File zipFile, File destination,
                                        int maxEntries, long maxTotalBytes) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Map<String, Long> plannedSizes = scanEntries(zip, maxEntries, maxTotalBytes);
            String destPrefix = destination.getCanonicalPath() + File.separator;
            long actualBytes = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File outFile = new File(destination, entry.getName());
                // Canonical paths resolve ".." and symbolic links, and appending the separator to
                // the prefix also rejects a sibling such as /data/outX when the destination is
                // /data/out.
                if (!outFile.getCanonicalPath().startsWith(destPrefix)) {
                    throw new ZipException("ZIP entry escapes destination");
                }
                // Parent directories are created on demand because an archive may list files
                // without their directory entries.
                File directory = entry.isDirectory() ? outFile : outFile.getParentFile();
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new IOException("Cannot create ZIP directory");
                }
                if (entry.isDirectory()) {
                    continue;
                }
                // Each entry gets only what is left of the total budget, so bytes written across
                // all entries stay within maxTotalBytes even when declared sizes were unknown.
                actualBytes += extractEntry(zip, entry, outFile, maxTotalBytes - actualBytes);
            }
            return Collections.unmodifiableMap(plannedSizes);
        }
    }

    /**
     * Validates the entry list without writing. kinds records each name as file or directory to
     * catch duplicates and a file used as a parent; seenPaths counts names plus every implied
     * parent, so a/b/c.bin counts as three paths towards maxEntries. Files of unknown size (-1)
     * are recorded but add nothing to the declared total, and an archive with no files is
     * rejected.
     */
    private static Map<String, Long> scanEntries(ZipFile zipFile,
                                                 int maxEntries, long maxTotalBytes) throws IOException {
        Map<String, Long> fileSizes = new LinkedHashMap<>();
        Map<String, Boolean> kinds = new HashMap<>();
        Set<String> seenPaths = new HashSet<>();
        long totalBytes = 0L;
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String rawName = entry.getName();
            if (rawName.length() > 4096) {
                throw new ZipException("ZIP path too long");
            }
            // Directory names lose their trailing slash so they compare equal to parent names
            // derived from file paths.
            String entryName = entry.isDirectory()
                    ? rawName.substring(0, rawName.length() - 1) : rawName;
            try {
                ModelSpec.validateRelativePath(entryName);
            } catch (IllegalArgumentException e) {
                throw new ZipException("Invalid ZIP path");
            }
            if (kinds.put(entryName, entry.isDirectory()) != null) {
                throw new ZipException("Duplicate ZIP entry");
            }
            // A file whose name was already added as an implied parent of an earlier entry
            // conflicts with that directory.
            if (!entry.isDirectory() && seenPaths.contains(entryName)) {
                throw new ZipException("ZIP file conflicts with directory");
            }
            seenPaths.add(entryName);
            if (seenPaths.size() > maxEntries) {
                throw new ZipException("Too many ZIP paths");
            }
            int separator = entryName.lastIndexOf('/');
            while (separator >= 0) {
                String parentName = entryName.substring(0, separator);
                // Only a parent already recorded as a file fails; parents seen only implicitly are
                // not in kinds.
                if (Boolean.FALSE.equals(kinds.get(parentName))) {
                    throw new ZipException("ZIP parent is a file");
                }
                seenPaths.add(parentName);
                if (seenPaths.size() > maxEntries) {
                    throw new ZipException("Too many ZIP paths");
                }
                separator = parentName.lastIndexOf('/');
            }
            if (!entry.isDirectory()) {
                long entrySize = entry.getSize();
                // Comparing against the remaining budget instead of adding first keeps the running
                // total from overflowing.
                if (entrySize < -1 || entrySize > maxTotalBytes - totalBytes) {
                    throw new ZipException("Declared ZIP bytes exceed limit");
                }
                if (entrySize >= 0) {
                    totalBytes += entrySize;
                }
                fileSizes.put(entryName, entrySize);
            }
        }
        if (fileSizes.isEmpty()) {
            throw new ZipException("Empty ZIP package");
        }
        return fileSizes;
    }
}
