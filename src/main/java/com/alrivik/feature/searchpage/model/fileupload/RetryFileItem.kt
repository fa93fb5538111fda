/*
 * Retries one file item: after refreshing the batch id it raises the retry count on the matching
 * upload task and marks the item retried, or fails the item on all listeners when no batch id is
 * present.
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import com.alrivik.aiuploader.fileupload.entity.AiSearchFileResp
import com.alrivik.aiuploader.fileupload.entity.AiSearchFileRespData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import searchitem.SearchResultItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal suspend fun SearchFileDirectUploader.retryFileItem(fileItem: SearchResultItem) {
    fetchBatchId()
    val resp: AiSearchFileResp? = aiSearchResp
    val data: AiSearchFileRespData? = resp?.data
    val batchId: String? = data?.batchId
    if (batchId != null && batchId.isNotEmpty()) {
        var uploadTask2: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>? = null
        for (element in tasks) {
            if (element.fileItem == fileItem) {
                uploadTask2 = element
                break
            }
        }
        // Post-increment hands over the old value: with retryCount at 2 the task gets 2 and the
        // counter becomes 3; with no matching task the safe call skips the increment too, yet
        // markRetried still runs.
        uploadTask2?.setRetryCount(retryCount++)
        markRetried(fileItem)
        return
    }
    // Only this failure path switches to the main dispatcher before calling listeners.
    withContext(Dispatchers.Main) {
        for (uploadListener in listeners) {
            uploadListener.onUploadFailed(fileItem, "No batch id", "No batch id")
        }
    }
}
