package com.alrivik.chat_native.input

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.alrivik.filepicker.floatalbum.FloatAlbumContainer

/**
 * What the chat window asks of its input layer: its view and scope, resetting and hiding the
 * input, the album mask, the float album and tool bar views, and stopping a running answer.
 */
interface ChatEditorContract {
    fun getView(): View

    /** The lifecycle that the layer's coroutines and observers are bound to. */
    fun getLiftScope(): LifecycleOwner

    fun getEditorBarHeight(): Int

    /** The input bar's fixed height, without panels or keyboard. */
    fun getToolbarHeight(): Int

    /**
     * Puts the input back to its resting state; [fromSend] after a send, [keepFileExpanded] keeps
     * the file bar open, [clearAll] also drops text and files, [from] names the caller for logs.
     */
    fun resetInputState(
        fromSend: Boolean,
        keepFileExpanded: Boolean,
        clearAll: Boolean,
        isToggle: Boolean,
        from: String
    )

    /** True when [finalText] is blank and must not be sent. */
    fun rejectBlankText(finalText: String): Boolean

    fun onHide()

    fun showSoftInput()

    fun cancelCurrentRequest()

    fun stopGenerating()

    fun onInputBarMarginReset()

    fun addFloatAlbum(floatAlbum: FloatAlbumContainer)

    fun addToolBarView(view: View)

    fun showToolBarDelayed()

    fun setAlbumMaskVisible(visible: Boolean, animated: Boolean)

    fun setAlbumMaskVisible(isVisible: Boolean)

    fun onAlbumMaskChanged(visibility: Boolean)

    fun onTitleBarCloseClick()

    fun reportDocEntryShown()
}
