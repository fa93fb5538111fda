package editorstatus

import com.alrivik.brarelor.BrareLorStatus

/**
 * Told as the chat input editor changes status (text, voice, files, AI modes ...): the status
 * changed or was updated, the switch animation to it ended, or it progressed. Each does nothing
 * by default, so a part overrides only what it reacts to.
 */
interface EditorStatusListener {

    fun onStatusChanged(status: BrareLorStatus) {}

    fun onEditorStatusUpdated(status: BrareLorStatus) {}

    /** The switch to [status] finished (its animation ended). */
    fun onEditorSwitched(status: BrareLorStatus) {}

    /** The switch to [status] is at [progress] (0 to 1). */
    fun onEditorProgress(status: BrareLorStatus, progress: Float) {}
}
