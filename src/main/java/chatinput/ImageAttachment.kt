package chatinput

import com.alrivik.chat.upload.UploadExtParams

/** An uploaded image sent with a query: its url, file id and name, and its size (extParams). */
data class ImageAttachment(
    val url: String,
    val fid: String,
    val name: String?,
    val extParams: UploadExtParams,
)
