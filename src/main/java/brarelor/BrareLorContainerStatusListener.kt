/*
 * Passes a BrareLorContainer's editor status callbacks on to its editorContext, setting
 * isTransitioning to true on enter and to false on exit. On exit, exitStatus runs before
 * finishExit. If the single-line animation uses pick-icon rotation, the layout is then updated and
 * that animation runs.
 */
package brarelor

import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import editorstatus.AiEditorStatusListener

class BrareLorContainerStatusListener(private val owner: BrareLorContainer) :
    AiEditorStatusListener {

    override fun onEnter(status: BrareLorStatus) {
        owner.editorContext.isTransitioning = true
        owner.editorContext.enterStatus(status)
    }

    override fun onExit(status: BrareLorStatus) {
        owner.editorContext.isTransitioning = false
        owner.editorContext.exitStatus(status)
        owner.editorContext.finishExit(status)
        // updateLayout runs before animate(false, false), so the layout already reflects
        // shouldExpandPickIcon when the animation starts.
        if (owner.singleLineAnim.isAnimWithPickIconRotation) {
            val shouldExpandPickIcon = owner.singleLineAnim.shouldExpandPickIcon
            owner.updateLayout(shouldExpandPickIcon, false)
            owner.singleLineAnim.animate(false, false)
        }
    }

    override fun onProgress(status: BrareLorStatus, progress: Float) {
        owner.editorContext.progressStatus(status, progress)
    }
}
