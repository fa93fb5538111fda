package brarelor.filebar

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.aiuploader.fileupload.factory.ImageSug

/**
 * What the editor asks of its file bar's owner: to open the image picker, and to work out the
 * suggestions for the attached files.
 */
interface EditorProvider {

    fun requestImagePicker(multiSelect: Boolean)

    fun requestSug(fileItems: List<UploadItem>, callback: (ImageSug) -> Unit)
}
