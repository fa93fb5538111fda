package filebar

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * Asked by the file bar before it adds picked items or removes an attachment, so its owner can
 * step in.
 */
interface FileSelectionFilter {

    fun canAddItems(items: List<UploadItem>): Boolean

    fun onItemRemoveRequested(item: UploadItem): Boolean
}
