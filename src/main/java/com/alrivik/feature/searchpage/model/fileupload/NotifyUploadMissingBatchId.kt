/*
 * Fails each given file item on every listener with a "No batch id" reason; 2 items and 3
 * listeners give 6 calls, item by item.
 */
package com.alrivik.feature.searchpage.model.fileupload

import searchitem.SearchResultItem

internal fun notifyUploadMissingBatchId(fileItems: List<SearchResultItem>, uploader: SearchFileDirectUploader) {
    for (fileItem in fileItems) {
        for (uploadListener in uploader.listeners) {
            uploadListener.onUploadFailed(fileItem, "No batch id", "No batch id")
        }
    }
}
