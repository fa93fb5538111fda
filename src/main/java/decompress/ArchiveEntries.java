/*
 * Turns archive listings into ArchiveEntry lists and arranges such a list into a folder tree.
 * fromRarFiles and fromZipEntries copy the name, size, time, directory flag and encryption flag,
 * and use each source position as the entry index. BaseArchiveHandler.getDirectoryEntries calls
 * buildTree once per entry. buildTree walks the split path one component at a time and fills a
 * shared map from folder key to that folder's children, creating placeholder folders for parents
 * not yet seen.
 */
package decompress;

import com.alrivik.feature.compress.rar.RarArchiveFile;

import textutil.MediaMetadataParser;
import zipmodel.FileEntryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArchiveEntries {
    /**
     * Recurses once per path component. currentPath is the joined path so far and is empty at the
     * root, where the children map is filed under firstKey instead. Example with '/' as separator
     * and path a/b/c.txt: depth 0 adds folder a under firstKey plus an empty map for a, depth 1
     * adds a/b under a, and depth 2 adds a/b/c.txt under a/b. targetIndex becomes the index of any
     * placeholder folder created.
     */
    static void buildTree(final Map<String, Map<String, archive.ArchiveEntry>> folderEntries, final List<String> filePathList, final archive.ArchiveEntry cacheEntry, final String firstKey, final String currentPath, final int currentIndex, final int targetIndex) {
        if (filePathList.size() == currentIndex + 1) {
            final Map<String, archive.ArchiveEntry> currentMap = folderEntries.get(MediaMetadataParser.isEmptyPath(currentPath) ? firstKey : currentPath);
            final Map<String, archive.ArchiveEntry> parentMap = (currentMap == null) ? new HashMap<String, archive.ArchiveEntry>() : currentMap;
            final String filePathKey = MediaMetadataParser.isEmptyPath(currentPath) ? filePathList.get(currentIndex) : (currentPath + File.separator + filePathList.get(currentIndex));
            if (cacheEntry.isDirectory()) {
                // A folder seen earlier as a parent already has a placeholder. Keeping that object
                // and copying the flags, index and time into it leaves its path and names as they
                // were, and it now carries the listed directory's index.
                final archive.ArchiveEntry existingEntry = parentMap.get(filePathKey);
                if (existingEntry != null) {
                    existingEntry.setEncrypted(cacheEntry.isEncrypted());
                    existingEntry.setIndex(cacheEntry.getIndex());
                    existingEntry.setTime(cacheEntry.getTime());
                    parentMap.put(filePathKey, existingEntry);
                }
                else {
                    cacheEntry.setPath(filePathKey);
                    final String entryName = filePathList.get(filePathList.size() - 1);
                    cacheEntry.setFileName(entryName);
                    cacheEntry.setDisplayName(entryName);
                    parentMap.put(filePathKey, cacheEntry);
                }
                // Every directory gets its own children map, so an empty folder lists as an empty
                // map rather than null.
                if (!folderEntries.containsKey(filePathKey)) {
                    folderEntries.put(filePathKey, new HashMap<String, archive.ArchiveEntry>());
                }
            }
            else {
                // A file keeps the path it came with; only the display name is cut to the last
                // component. A second entry with the same path replaces the first.
                cacheEntry.setDisplayName(filePathList.get(filePathList.size() - 1));
                parentMap.put(filePathKey, cacheEntry);
            }
            // Stores the parent map back, which matters when it was created just above.
            folderEntries.put(MediaMetadataParser.isEmptyPath(currentPath) ? firstKey : currentPath, parentMap);
        }
        else {
            final Map<String, archive.ArchiveEntry> currentMap2 = folderEntries.get(MediaMetadataParser.isEmptyPath(currentPath) ? firstKey : currentPath);
            final Map<String, archive.ArchiveEntry> parentMap2 = (currentMap2 == null) ? new HashMap<String, archive.ArchiveEntry>() : currentMap2;
            final String filePathKey2 = MediaMetadataParser.isEmptyPath(currentPath) ? filePathList.get(currentIndex) : (currentPath + File.separator + filePathList.get(currentIndex));
            // Only the first entry under a folder creates its placeholder, with size and time 0
            // and that entry's encryption flag; later entries reuse it.
            if (!parentMap2.containsKey(filePathKey2)) {
                final archive.ArchiveEntry folderEntry = new archive.ArchiveEntry(filePathList.get(currentIndex), 0L, 0L, targetIndex);
                folderEntry.setDirectory(true);
                folderEntry.setPath(filePathKey2);
                folderEntry.setEncrypted(cacheEntry.isEncrypted());
                folderEntry.setDisplayName(filePathList.get(currentIndex));
                parentMap2.put(filePathKey2, folderEntry);
                if (!folderEntries.containsKey(filePathKey2)) {
                    folderEntries.put(filePathKey2, new HashMap<String, archive.ArchiveEntry>());
                }
            }
            folderEntries.put(MediaMetadataParser.isEmptyPath(currentPath) ? firstKey : currentPath, parentMap2);
            buildTree(folderEntries, filePathList, cacheEntry, firstKey, filePathKey2, currentIndex + 1, targetIndex);
        }
    }

    public static List<archive.ArchiveEntry> fromRarFiles(final int totalCount, final List<RarArchiveFile> fileEntries) {
        final List<archive.ArchiveEntry> cacheEntries = new ArrayList<archive.ArchiveEntry>();
        // Reads the first totalCount items, so the list must hold at least that many. Null items
        // are dropped but i still advances, so indexes keep matching positions in fileEntries and
        // can have gaps.
        for (int i = 0; i < totalCount; ++i) {
            final RarArchiveFile fileEntry = fileEntries.get(i);
            // Null entries are skipped
            if (fileEntry != null) {
                final String fileEntryName = fileEntry.getName();
                final archive.ArchiveEntry cacheEntry = new archive.ArchiveEntry(fileEntryName, fileEntry.getSize(), fileEntry.getTime(), i);
                cacheEntry.setDirectory(fileEntry.isDirectory());
                cacheEntry.setPath(fileEntryName);
                cacheEntry.setEncrypted(fileEntry.isEncrypted());
                cacheEntries.add(cacheEntry);
            }
        }
        return cacheEntries;
    }

    public static List<archive.ArchiveEntry> fromZipEntries(final int totalCount, final List<FileEntryInfo> entries, final boolean encrypted) {
        final List<archive.ArchiveEntry> cacheEntries = new ArrayList<archive.ArchiveEntry>();
        for (int i = 0; i < totalCount; ++i) {
            final FileEntryInfo entry = entries.get(i);
            final String entryName = entry.getName();
            final archive.ArchiveEntry cacheEntry = new archive.ArchiveEntry(entryName, entry.getSize(), entry.getTime(), i);
            cacheEntry.setDirectory(entry.isDirectory());
            cacheEntry.setPath(entryName);
            // Directories take the archive-wide encrypted flag passed in, while files report their
            // own.
            cacheEntry.setEncrypted(entry.isDirectory() ? encrypted : entry.isEncrypted());
            cacheEntries.add(cacheEntry);
        }
        return cacheEntries;
    }
}
