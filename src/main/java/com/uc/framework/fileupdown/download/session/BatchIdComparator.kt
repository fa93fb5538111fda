/*
 * Orders download tasks by their record's batchId, smallest first, using LongComparator on both
 * values.
 */
package com.uc.framework.fileupdown.download.session

import comparison.LongComparator

class BatchIdComparator<T> : Comparator<FileDownloadTask> {
    override fun compare(task: FileDownloadTask, other: FileDownloadTask): Int {
        return LongComparator.compare(task.record.batchId, other.record.batchId)
    }
}
