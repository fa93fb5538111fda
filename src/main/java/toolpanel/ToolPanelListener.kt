package toolpanel

import com.alrivik.chat_native.input.brarelor.BrareLorStatus

/** Hears the input editor behind the tool panel: hidden, or moved to another line status. */
interface ToolPanelListener {
    /** The editor was hidden; [isAttachToolActive] while an attachment tool is open. */
    fun onEditorHidden(isAttachToolActive: Boolean)

    fun onEditorStatusChanged3(status: BrareLorStatus)
}
