package com.alrivik.chat_native.input.brarelor.component.file

import com.alrivik.aiuploader.fileupload.factory.ImageSug as UploadResult
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/** A component of the input bar that uploads the attached files in its own way. */
interface FileUploadController {
    /**
     * Starts uploading [files] and reports each result to [callback]. Returns false when this
     * controller does not take them, so the caller uploads them itself.
     */
    fun tryUpload(files: List<UploadItem>, callback: (UploadResult) -> Unit): Boolean
}
