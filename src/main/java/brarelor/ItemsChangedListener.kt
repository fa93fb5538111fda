package brarelor

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * Told when the editor's attachments change (BrareLorController.updateAttachments): the items
 * that changed and the whole current list. Does nothing by default.
 */
interface ItemsChangedListener {
    fun onItemsChanged(changeItems: List<UploadItem>, curItems: List<UploadItem>) {
    }
}
