/*
 * Reports an upload task that ended in failure to each listener of the uploader.
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import searchitem.SearchResultItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal fun SearchFileDirectUploader.notifyTaskFailed(task: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>) {
    for (uploadListener in listeners) {
        // The safe call does not cover toString(), so a missing result or status reaches listeners
        // as the text "null".
        uploadListener.onUploadFailed(task.fileItem, task.result?.status.toString(), "")
    }
}
