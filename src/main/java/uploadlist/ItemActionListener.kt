package uploadlist

import com.alrivik.chat.qk_export.MoreInputType

/** Hears the upload panel: the file rows (see [uploaditem.ItemActionListener]) and its "more input" menu. */
interface ItemActionListener : uploaditem.ItemActionListener {

    /** An entry of the "add more" menu was chosen (camera, album ...). */
    fun onMoreInputClick(type: MoreInputType)
}
