/*
 * Passes an upload task straight to UploadTaskHandler.handle on the caller's thread, with no
 * checks or changes of its own.
 */
package com.alrivik.feature.searchpage.model.fileupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.UploadTask2
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import searchitem.SearchResultItem
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

internal fun handleTransformedTask(result: UploadTask2<SearchResultItem, SearchFileItem, SearchUploadResponse>) {
    UploadTaskHandler.handle(result)
}
