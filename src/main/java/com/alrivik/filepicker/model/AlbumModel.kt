/*
 * Holds the album's file list and its folder grouping, filled in stages by a BatchLoader whose
 * callbacks run on a worker thread. load cancels any running loader, may request sample data, then
 * starts a new loader. Each batch is compared with a locked snapshot, merged and grouped into
 * folders off the main thread, then posted to the main thread. There, firstPartItems or items and
 * folders are replaced and listeners are told. release unregisters the sample callback, drops
 * listeners and cancels loading.
 */
package com.alrivik.filepicker.model

import android.os.Looper
import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.filepicker.AlbumContext
import com.alrivik.filepicker.ProviderHolder
import com.ucweb.common.util.thread.ThreadManager
import util.AlbumLogger
import util.BackupActionIconClickListener
import java.io.File

class AlbumModel(context: AlbumContext) {

    private val albumContext: AlbumContext = context

    /**
     * The list is copied under its own lock on the worker thread and replaced under that lock on
     * the main thread, so snapshots never see a half-cleared list.
     */
    val items = mutableListOf<FileData>()

    /**
     * Holds only batch 0's files; it is written only in onFirstPartUpdated.
     */
    val firstPartItems = mutableListOf<FileData>()

    /**
     * Rebuilt by buildFolders; entry 0 always holds every file with a positive size, and the other
     * entries follow in first-seen order.
     */
    val folders = mutableListOf<FileFolder>()

    private val listeners = ArrayList<SampleModelListener>()

    var sampleData: SampleData? = null
        private set

    private var sampleCallback: ValueCallback<SampleData>? = null
    private var batchLoader: BatchLoader? = null
    private var startTime = 0L

    /**
     * Read on the loader thread in onBatchLoaded but written on the main thread, hence volatile.
     */
    @Volatile
    private var firstPartLoaded = false

    companion object {
        @JvmField
        val factory = AlbumModelFactory()

        /**
         * The main-thread half of dispatchRangeChanged; it does the same stat call and flag reset.
         */
        private fun notifyDataRangeChanged(albumModel: AlbumModel, batchIndex: Int, itemCount: Int, isLast: Boolean) {
            BackupActionIconClickListener.statDataRangeLoaded(albumModel.albumContext.bizMode, batchIndex, itemCount, isLast, albumModel.firstLoad)
            albumModel.firstLoad = false
        }

        /**
         * Runs on the loader thread; it reads snapshots under the list locks and posts every list
         * change to the main thread.
         */
        private fun onBatchLoaded(albumModel: AlbumModel, batchIndex: Int, newFiles: List<FileData>, allFiles: List<FileData>, isLast: Boolean) {
            ThreadManager.postMain { reportLoadStart(batchIndex, newFiles) }
            if (batchIndex == 0) {
                val oldItems: MutableList<FileData> = synchronized(albumModel.firstPartItems) { albumModel.firstPartItems.toMutableList() }
                var changed = true
                // Batch 0 counts as unchanged only when the size and the compared paths match;
                // then it is skipped unless the first part was never applied.
                if (oldItems.size == newFiles.size) changed = albumModel.isListChanged(oldItems, newFiles)
                AlbumLogger.log("AlbumModel", "onFirstPartDataLoad() called: list = " + newFiles.size + ", isChanged = " + changed)
                if (changed || !albumModel.firstPartLoaded) {
                    val firstPart: MutableList<FileData> = newFiles.toMutableList()
                    val newFolders = albumModel.buildFolders(firstPart)
                    ThreadManager.postMain { onFirstPartUpdated(albumModel, firstPart, newFolders, isLast) }
                }
            } else {
                val oldItems: MutableList<FileData> = synchronized(albumModel.items) { albumModel.items.toMutableList() }
                // Reads as (not last and old list longer) or equal sizes; for example, old 1050
                // against new 1050 is compared, while old 50 against new 1050 always rebuilds.
                if (!isLast && oldItems.size > allFiles.size || oldItems.size == allFiles.size) {
                    val changed = albumModel.isListChanged(oldItems, allFiles)
                    AlbumLogger.log("AlbumModel", "onSubsequentDataLoaded() called: oldItems = " + oldItems.size + ", newItems = " + allFiles.size + ", isChanged = " + changed)
                    if (!changed) {
                        if (isLast) {
                            // Even an unchanged final batch reports its range, so the stat still
                            // sees the end of loading.
                            albumModel.dispatchRangeChanged(batchIndex, allFiles.size, false)
                        }
                        return
                    }
                }
                // reuse the already known instances so their state survives the reload
                val existing = LinkedHashMap<String, FileData>()
                // When a path appears twice in oldItems, the later instance is the one reused.
                for (data in oldItems) {
                    existing[data.fullPath] = data
                }
                val merged = ArrayList<FileData>(allFiles.size)
                for (data in allFiles) {
                    val cached = existing[data.fullPath]
                    merged.add(cached ?: data)
                }
                val newFolders = albumModel.buildFolders(merged)
                ThreadManager.postMain { onAllAlbumsUpdated(isLast, albumModel, batchIndex, merged, newFolders) }
            }
        }

        private fun onFirstPartUpdated(albumModel: AlbumModel, firstPart: List<FileData>, newFolders: List<FileFolder>, isLast: Boolean) {
            synchronized(albumModel.firstPartItems) {
                albumModel.firstPartItems.clear()
                albumModel.firstPartItems.addAll(firstPart)
            }
            // The first part fills items only when nothing is there yet, so it never overwrites a
            // fuller list from a later batch; folders follow the same rule.
            if (albumModel.items.isEmpty()) {
                synchronized(albumModel.items) { albumModel.items.addAll(firstPart) }
                albumModel.folders.clear()
                albumModel.folders.addAll(newFolders)
            }
            AlbumLogger.log("AlbumModel", "onFirstPartDataUpdate() called: items = " + albumModel.firstPartItems.size + ", cost: " + (System.currentTimeMillis() - albumModel.startTime))
            albumModel.firstPartLoaded = true
            for (listener in albumModel.listeners) {
                listener.onSelectChanged(albumModel, isLast)
            }
        }

        private fun postSampleData(albumModel: AlbumModel, data: SampleData) {
            ThreadManager.postMain { applySampleData(albumModel, data) }
        }

        private fun applySampleData(albumModel: AlbumModel, sampleData: SampleData) {
            albumModel.sampleData = sampleData
            AlbumLogger.log("AlbumModel", "loadSampleImageIfNeeded() called: sampleData = " + sampleData)
            for (listener in albumModel.listeners) {
                listener.onItemClicked(albumModel)
            }
        }

        private fun reportLoadStart(batchIndex: Int, files: List<FileData>) {
            BackupActionIconClickListener.statBatchLoaded(batchIndex, files.size)
        }

        private fun onAllAlbumsUpdated(isLast: Boolean, albumModel: AlbumModel, batchIndex: Int, files: List<FileData>, newFolders: List<FileFolder>) {
            // The range is reported before items is replaced, and only for the last batch.
            if (isLast) {
                albumModel.dispatchRangeChanged(batchIndex, files.size, true)
            }
            synchronized(albumModel.items) {
                albumModel.items.clear()
                albumModel.items.addAll(files)
            }
            albumModel.folders.clear()
            albumModel.folders.addAll(newFolders)
            for (listener in albumModel.listeners) {
                listener.onCheckChanged(albumModel, isLast)
            }
            AlbumLogger.log("AlbumModel", "onAllAlbumUpdate() called: items = " + albumModel.items.size + ", folders: " + albumModel.folders.size + ", cost: " + (System.currentTimeMillis() - albumModel.startTime))
        }
    }

    /**
     * True until the first range report, so only that report is flagged as the first load.
     */
    private var firstLoad = true

    fun addListener(listener: SampleModelListener) {
        // Duplicates are ignored, so a listener is notified once per event.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    fun load(pageCount: Int) {
        // Without selected data, load returns at once and leaves any running loader untouched.
        val loader = ProviderHolder.selectedData ?: return
        BackupActionIconClickListener.statLoadStart()
        startTime = System.currentTimeMillis()
        // Cancelling only stops later pages of the old loader; results it has already posted still
        // reach the main thread.
        batchLoader?.cancel()
        batchLoader = null
        AlbumLogger.log("AlbumModel", "beforeLoadImages() called")
        // Sample data is requested only while none has arrived; the callback is kept so release
        // can unregister it.
        if (albumContext.config.isSampleEnabled() && sampleData == null) {
            val callback = ValueCallback<SampleData> { postSampleData(this, it) }
            sampleCallback = callback
            val album = albumContext.album
            if (album != null) {
                album.requestSample(callback)
            }
        }
        val newLoader = BatchLoader(loader, pageCount) { pageIndex, newFiles, allFiles, isLast ->
            onBatchLoaded(this, pageIndex, newFiles, allFiles, isLast)
        }
        batchLoader = newLoader
        newLoader.start()
    }

    fun release() {
        val callback = sampleCallback
        if (callback != null) {
            val album = albumContext.album
            if (album != null) {
                album.removeCallback(callback)
            }
        }
        listeners.clear()
        batchLoader?.cancel()
        batchLoader = null
    }

    /**
     * Compares paths position by position and reports a change at the first mismatch; when the
     * compared prefix matches, lists of different lengths count as unchanged.
     */
    private fun isListChanged(oldList: List<FileData>, newList: List<FileData>): Boolean {
        System.currentTimeMillis()
        oldList.size
        newList.size
        // At most 10000 positions are checked; for example, old 60 and new 50 items compare
        // indexes 0 to 49.
        val min = Math.min(Math.min(oldList.size, newList.size), 10000)
        for (index in 0 until min) {
            val oldItem = oldList[index]
            val newItem = newList[index]
            if (oldItem.fullPath != newItem.fullPath) {
                return true
            }
        }
        System.currentTimeMillis()
        return false
    }

    /**
     * Groups files by their parent directory name, found with a linear search over folderList, so
     * the cost grows with files times folders.
     */
    private fun buildFolders(list: MutableList<FileData>): MutableList<FileFolder> {
        val validFiles = ArrayList<FileData>()
        for (data in list) {
            // Files with zero or negative size appear in no folder.
            if (data.size <= 0L) {
                continue
            }
            validFiles.add(data)
        }
        val folderList = ArrayList<FileFolder>(validFiles.size + 10)
        // This catch-all folder shares the validFiles list itself.
        folderList.add(FileFolder("\u5168\u90e8\u7167\u7247", validFiles))
        val size = validFiles.size
        for (index in 0 until size) {
            val data = validFiles[index]
            // A null path throws here.
            val fullPath = data.fullPath!!
            val folderName: String = if (!TextUtils.isEmpty(fullPath)) {
                val separator = File.separator
                // The separator is used as a regex; for example, "/storage/emulated/0/DCIM/a.jpg"
                // splits into six parts, with an empty first one, giving folder "DCIM".
                val segments = Regex(separator).split(fullPath, 0)
                val trimmed = segments.dropLastWhile { it.isEmpty() }
                val parts = trimmed.toTypedArray()
                // five segments: the file lies directly in the root directory
                if (parts.size == 5) "\u6839\u76ee\u5f55"
                else if (parts.size >= 2) parts[parts.size - 2]
                else ""
            } else {
                ""
            }
            if (!TextUtils.isEmpty(folderName)) {
                var folder: FileFolder
                // When no folder has this name, a new one is appended; the loop stops either way
                // with folder set.
                val iterator = folderList.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        folder = FileFolder(folderName)
                        folderList.add(folder)
                        break
                    }
                    folder = iterator.next()
                    if (folderName != folder.name) {
                        continue
                    }
                    break
                }
                folder.files.add(data)
            }
        }
        return folderList
    }

    /**
     * Calls the stat directly on the main thread; from any other thread it posts the same work, so
     * firstLoad is touched only on the main thread.
     */
    private fun dispatchRangeChanged(batchIndex: Int, itemCount: Int, isLast: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BackupActionIconClickListener.statDataRangeLoaded(albumContext.bizMode, batchIndex, itemCount, isLast, firstLoad)
            firstLoad = false
        } else {
            ThreadManager.postMain { notifyDataRangeChanged(this, batchIndex, itemCount, isLast) }
        }
    }

    class AlbumModelFactory {
        fun create(): AlbumModel {
            val context = AlbumContext.createDefault()
            return AlbumModel(context)
        }
    }
}
