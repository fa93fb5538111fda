package uploader

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader

/** Makes the chat uploaders: one around a given uploader, or the default one. */
interface UploaderFactory {

    fun createUploader(uploader: Any): ChatUploader<*, *>

    fun createDefaultUploader(): ChatUploader<*, *>
}
