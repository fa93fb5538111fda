package app.brarelor.listener

import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import view.transition.BrareLorStatusListener

/**
 * Follows the single-line / multi-line animation that [container] starts for a status change and
 * applies the target status to the editor once the animation has ended (changeStatus leaves that
 * to this listener whenever it animates).
 */
class StatusAnimListener(private val container: BrareLorContainer) : BrareLorStatusListener {

    override fun onExit(status: BrareLorStatus) {
        container.getEditorContext().setStatus(status)
    }
}
