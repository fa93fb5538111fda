/*
 * Connects the animation in BrareLorBar.changeStatus to the editor. onEditorSwitched is where an
 * animated change finally reaches setStatus.
 */
package brarelor

import com.alrivik.brarelor.BrareLorStatus
import editorstatus.EditorStatusListener

/** Passes the status animation callbacks of [BrareLorBar] on to its editor. */
internal class StatusBridge(private val bar: BrareLorBar) : EditorStatusListener {
    override fun onEditorProgress(status: BrareLorStatus, progress: Float) {
        bar.getChatEditor().setStatusProgress(status, progress)
    }

    override fun onEditorSwitched(status: BrareLorStatus) {
        bar.getChatEditor().setPanelOpen(false)
        bar.getChatEditor().notifyStatus(status)
        bar.getChatEditor().setStatus(status)
        // When the animation rotated the pick icon, this re-syncs every pick icon with animView's
        // expand flag and then resets animView's own icon.
        if (bar.animView.isAnimWithPickIconRotation == true) {
            bar.refreshState(bar.animView.shouldExpandPickIcon, false)
            bar.animView.updatePickIcon(false, false)
        }
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        bar.getChatEditor().setPanelOpen(true)
        bar.getChatEditor().onStatusChanged(status)
    }
}
