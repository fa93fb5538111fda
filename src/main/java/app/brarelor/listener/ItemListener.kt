/*
 * Declares callbacks for upload-item events, each with an empty default body, so implementers
 * override only the events they handle.
 */
package app.brarelor.listener

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

interface ItemListener {
    fun onItemsAdded(fileList: List<UploadItem>) {
    }

    fun onItemEnabledChanged(enabled: Boolean) {
    }

    fun onLoadingChanged(isLoading: Boolean) {
    }

    fun onItemRemoved(item: UploadItem) {
    }

    fun onItemsRefreshed() {
    }

    fun onItemAdded(item: UploadItem) {
    }

    fun onItemUpdated(item: UploadItem, curItems: List<UploadItem>) {
    }
}
