/*
 * Tells every registered listener how a cancel request on an upload task ended, choosing the
 * callback from the response's success flag.
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import com.alrivik.feature.searchpage.model.fileupload.http.SearchFileResp
import searchitem.SearchResultItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal fun SearchFileDirectUploader.notifyCanceled(resp: SearchFileResp, task: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>) {
    // On failure the response's code, msg and utExtraInfo pass through unchanged, so listeners can
    // show why the cancel did not take effect.
    if (resp.isSucceed) {
        for (uploadListener in listeners) {
            uploadListener.onUploadCanceled(task.fileItem)
        }
    } else {
        for (uploadListener in listeners) {
            uploadListener.onCancelFailed(task.fileItem, resp.code, resp.msg, resp.utExtraInfo)
        }
    }
}
