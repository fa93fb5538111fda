/*
 * Pulls files from an IAlbumFileLoader in growing pages on a background task and passes each page,
 * with the running total, to callback. cancel is checked only between pages, so a page already
 * being loaded still reports.
 */
package com.alrivik.filepicker.model

import com.ucweb.common.util.thread.ThreadManager

class BatchLoader(
    private val loader: IAlbumFileLoader,
    private val pageCount: Int,
    private val callback: ((Int, List<FileData>, List<FileData>, Boolean) -> Unit)?
) {

    @Volatile
    private var cancelled = false
    /**
     * Page sizes by index; after the last entry, every later page reuses -1.
     */
    private val batchSizes = intArrayOf(50, 1000, 4000, 8000, -1)

    fun cancel() {
        this.cancelled = true
    }

    fun start() {
        ThreadManager.execute(Runnable { loadBatches(this) }, null, this.pageCount.toLong())
    }

    companion object {
        private fun loadBatches(batchLoader: BatchLoader) {
            val allFiles = ArrayList<FileData>()
            var i = 0
            while (!batchLoader.cancelled) {
                val batchSize = batchLoader.batchSizes[i]
                // The offset is the count loaded so far, so each page continues where the last one
                // ended.
                val newFiles = batchLoader.loader.loadImages(allFiles.size, batchSize)
                if (newFiles.isEmpty()) {
                    // An empty first page triggers one loadFromMediaStore call, reported as a
                    // single final batch 0.
                    if (i == 0) {
                        // nothing came in pages, hand over the loader's complete list at once
                        val fallbackFiles = batchLoader.loader.loadFromMediaStore()
                        val fallbackCallback = batchLoader.callback
                        fallbackCallback?.invoke(0, fallbackFiles, fallbackFiles, true)
                    }
                    return
                }
                allFiles.addAll(newFiles)
                // For example, 1030 files give 50 (not last), then 980 of 1000 (last); the next
                // request comes back empty and ends the loop.
                val isLast = newFiles.size < batchSize || i == batchLoader.batchSizes.size - 1
                val batchCallback = batchLoader.callback
                batchCallback?.invoke(i, newFiles, allFiles, isLast)
                // The index stops at the final entry instead of running past the array.
                i = Math.min(i + 1, batchLoader.batchSizes.size - 1)
            }
        }
    }
}
