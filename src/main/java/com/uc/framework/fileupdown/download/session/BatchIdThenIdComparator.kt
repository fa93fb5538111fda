/*
 * Orders tasks with the comparator passed in and, only when it reports a tie, breaks the tie by
 * record id ascending, boxing each id as a Long for LongComparator.
 */
package com.uc.framework.fileupdown.download.session

import comparison.LongComparator

class BatchIdThenIdComparator<T>(private val z: Comparator<FileDownloadTask>) : Comparator<FileDownloadTask> {
    override fun compare(task: FileDownloadTask, other: FileDownloadTask): Int {
        val compareBatchId = z.compare(task, other)
        if (compareBatchId == 0) {
            return LongComparator.compare(java.lang.Long.valueOf(task.record.id), java.lang.Long.valueOf(other.record.id))
        }
        return compareBatchId
    }
}
