/*
 * Orders tasks with the comparator passed in and breaks ties by record id descending, swapping the
 * arguments so that larger ids come first.
 */
package com.uc.framework.fileupdown.download.session

import comparison.LongComparator

class ReverseBatchIdThenIdComparator<T>(private val z: Comparator<FileDownloadTask>) : Comparator<FileDownloadTask> {
    override fun compare(task: FileDownloadTask, other: FileDownloadTask): Int {
        val compareBatchId = z.compare(task, other)
        if (compareBatchId == 0) {
            return LongComparator.compare(java.lang.Long.valueOf(other.record.id), java.lang.Long.valueOf(task.record.id))
        }
        return compareBatchId
    }
}
