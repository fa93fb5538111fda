package chat.bridge

import com.alrivik.chat.qk_export.MoreInputType

/**
 * The files a chat is opened with or given from the input bar's "more" panel (photos taken or
 * picked, documents): the upload session they belong to, how they were added, the items, whether
 * they are uploaded at once, and the upload unit that carries them once uploading has started.
 */
class CameraCaptureParams @JvmOverloads constructor(
    val sessionId: String?,
    val type: MoreInputType?,
    val items: List<ChatFileItem>?,
    val uploadDirect: Boolean = true,
    var uploadUnit: Any? = null,
)
