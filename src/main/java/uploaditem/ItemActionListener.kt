package uploaditem

import com.alrivik.chat.input.UploadFileState

/** Hears what the user does with the files of the chat upload list. */
interface ItemActionListener {

    fun onCancel(state: UploadFileState)

    fun onRetry(state: UploadFileState)

    /** A file was tapped; [bounds] holds the window bounds of every row, by position. */
    fun onItemClick(state: UploadFileState, bounds: List<ItemBounds>)
}
