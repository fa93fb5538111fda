package e41

import com.alrivik.chat.qk_export.FileSourceType

/**
 * One file handed to the chat input for upload (see com.alrivik.chat.upload.UploadRequest): its
 * [url], the path of the [origin]al file, where it came from ([source]) and its extra values
 * serialised as text ([extInfo], passed on as UploadPayload's extInfo).
 */
data class InputFileItem(
    val url: String?,
    val origin: String?,
    val source: FileSourceType?,
    val extInfo: String?,
)
