/*
 * Cleanup hook that receives an upload task after cancellation and reads the task's id through
 * toString().
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import searchitem.SearchResultItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal fun SearchFileDirectUploader.onCanceledCleanup(task: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>) {
    task.taskId.toString()
    // Cancelling always ends in a NullPointerException here.
    throw NullPointerException()
}
