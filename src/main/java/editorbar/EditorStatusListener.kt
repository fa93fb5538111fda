package editorbar

import com.alrivik.chat_native.input.brarelor.BrareLorStatus

/**
 * Told of the chat editor's status: each switch to a new status, and the progress of a switch
 * that is in progress. Both do nothing unless overridden.
 */
interface EditorStatusListener {

    fun onEditorStatusChanged(status: BrareLorStatus) {
    }

    fun onEditorStatusProgress(status: BrareLorStatus, progress: Float) {
    }
}
