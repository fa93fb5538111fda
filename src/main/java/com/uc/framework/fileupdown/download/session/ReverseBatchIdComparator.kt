/*
 * Orders download tasks by record batchId, largest first, by swapping the two arguments given to
 * LongComparator.
 */
package com.uc.framework.fileupdown.download.session

import comparison.LongComparator

class ReverseBatchIdComparator<T> : Comparator<FileDownloadTask> {
    override fun compare(task: FileDownloadTask, other: FileDownloadTask): Int {
        return LongComparator.compare(other.record.batchId, task.record.batchId)
    }
}
