package brarelor

import com.alrivik.brarelor.BrareLorStatus

/**
 * A part of the AI editor (input bar, file bar, toolbar, voice bar) that the editor's hub tells of
 * each status switch, once it is set as keyboard handler (BrareLorController.setKeyboardHandler).
 * A part takes the status in the form it overrides: [onStatusChanged] or [onEditorStatusChanged].
 */
interface EditorApplyHook {

    /** Called by the hub with the editor's new status; hands it to both forms. */
    fun onEditorStatus(status: BrareLorStatus) {
        onStatusChanged(status)
        onEditorStatusChanged(status)
    }

    fun onStatusChanged(status: BrareLorStatus) {
    }

    fun onEditorStatusChanged(status: BrareLorStatus) {
    }
}
