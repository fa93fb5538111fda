/*
 * Receives per-item upload events. Every callback has an empty default body, so an implementer
 * overrides only the events it needs.
 */
package brarelor

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

interface UploadItemListener {
    fun onItemAdded(item: UploadItem) {
    }

    fun onItemUpdated(item: UploadItem, curItems: List<UploadItem>) {
    }

    fun onItemRemoved(item: UploadItem) {
    }

    fun onFilesAdded(fileList: List<UploadItem>) {
    }

    fun onCleared() {
    }

    fun onSelectionChanged(sending: Boolean) {
    }
}
