/*
 * Turns a list of file paths into cache entries, where each file can produce several entries,
 * while keeping the total under a limit. Each path becomes a FileData with its full path, name and
 * size, which goes to BackupStats.toCacheEntries. One ObservableValue index is shared across all
 * files. Any rejected file, overflow or thrown error makes the method return null, never a partial
 * list.
 */
package com.alrivik.feature.study.home.tab;

import androidx.annotation.Nullable;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;

import observable.ObservableValue;
import backup.BackupStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanFileItemBuilder {

    @Nullable
    static List<CacheEntry> buildFileItems(
            List<String> fileUrlList,
            int maxFileCount) {
        // A null or empty list, or a limit below 1, returns null before any file is touched.
        if (
                    fileUrlList == null
                            || fileUrlList.isEmpty()
                            || maxFileCount < 1) {
            return null;
        }

        List<CacheEntry> cacheEntryItems = new ArrayList<>();
        // This single instance is passed to every toCacheEntries call, so all files share one
        // index across the loop.
        ObservableValue<Integer> indexObservable = new ObservableValue<>();
        try {
            for (String fileUrl : fileUrlList) {
                File file = new File(fileUrl);

                FileData fileData = new FileData();
                fileData.setFullPath(fileUrl);
                fileData.setDisplayName(file.getName());
                // File.length() gives 0 for a path that does not exist, so a missing file is not
                // rejected here.
                fileData.setSize(file.length());
                List<CacheEntry> entriesInCur = BackupStats.toCacheEntries(
                        Collections.singletonList(fileData),
                        indexObservable,
                        true
                );
                // 检查追加之后是否超过文件数量限制
                if (entriesInCur.isEmpty()
                        || entriesInCur.size() > (maxFileCount - cacheEntryItems.size())
                ) {
                    // Example: with maxFileCount 5 and 3 entries already collected, a file that
                    // produces 3 entries exceeds the 2 remaining slots, so the whole result is
                    // null. A file that produces no entries also returns null.
                    return null;
                }
                // pageIndex counts from zero within the current file only, and every entry of that
                // file gets the same pageCount. The source type is set to "PDF" whatever the file
                // is.
                for (int i = 0; i < entriesInCur.size(); i++) {
                    CacheEntry entry = entriesInCur.get(i);
                    entry.setSourcePath(fileUrl);
                    entry.setPageIndex(i);
                    entry.setPageCount(entriesInCur.size());
                    entry.setSourceType("PDF");
                }

                cacheEntryItems.addAll(entriesInCur);
            }
        } catch (Throwable ignore) {
            // Any exception or error from file access or entry creation is swallowed and reported
            // to the caller as null, the same result as a limit overflow.
            return null;
        }
        return cacheEntryItems;
    }
}
