/*
 * Forwards editor status callbacks to the controller of the owning BrareLorView. Start and end set
 * the controller's running flag before forwarding the status, and end also updates the status and
 * may finish a pending pick-icon rotation.
 */
package app.brarelor

import com.alrivik.brarelor.BrareLorStatus
import editorstatus.AiEditorStatusCallback

class BrareLorStatusListener(
    private val owner: BrareLorView
) : AiEditorStatusCallback {

    override fun onProgress(status: BrareLorStatus, progress: Float) {
        owner.getController().onStatusProgress(status, progress)
    }

    override fun onStart(status: BrareLorStatus) {
        owner.getController().setStatusRunning(true)
        owner.getController().onStatusStart(status)
    }

    override fun onEnd(status: BrareLorStatus) {
        owner.getController().setStatusRunning(false)
        owner.getController().onStatusEnd(status)
        owner.getController().updateStatus(status)
        // Runs only while the pick-icon state marks a rotation; it rotates using the stored expand
        // flag and then clears that state with update(false, false).
        if (owner.pickIconState.isAnimWithPickIconRotation()) {
            owner.rotatePickIcon(owner.pickIconState.getShouldExpandPickIcon(), false)
            owner.pickIconState.update(false, false)
        }
    }
}
