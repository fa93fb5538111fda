package uploaditem

import com.alrivik.chat.input.UploadFileState

/**
 * One row of the chat upload list: a file with its upload state, or the "add more" placeholder
 * (then [fileState] is null). [viewType] picks the row's view: 1 the image add-more, 2 the document
 * add-more, 3 an image, anything else a document.
 */
data class UploadItem(
    val viewType: Int,
    val fileState: UploadFileState?,
    val isAddMore: Boolean
)
