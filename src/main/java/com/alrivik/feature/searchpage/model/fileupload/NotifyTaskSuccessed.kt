/*
 * Reports a successful upload task to each listener, together with how long the upload took.
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import searchitem.SearchResultItem
import uploadcost.CostTrackerImpl
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal fun SearchFileDirectUploader.notifyTaskSuccessed(task: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>) {
    for (uploadListener in listeners) {
        val b2: SearchResultItem = task.fileItem
        val costTracker: CostTrackerImpl? = task.uploadItem.costTracker
        // A task without a cost tracker falls back to 0 through the elvis, so listeners always get
        // a number; the same values are rebuilt for each listener.
        val a2: Long = costTracker?.costTime ?: 0L
        uploadListener.onUploadSucceeded(b2, a2, task.fileItem.extraInfo, false, null)
    }
}
