package app.brarelor.base

import app.brarelor.listener.BrareLorContainer

/**
 * A business mode the chat editor can be switched into (BrareLorContainer.changeBizMode): it is
 * attached to the editor when its mode starts and detached when the editor leaves that mode.
 */
interface BizModeHandler {
    /** The editor enters the mode [bizId]; [extra] is what the switch passed along. */
    fun attach(container: BrareLorContainer, bizId: String, extra: Any?)

    /** The editor leaves the mode, back to its initial state. */
    fun detach(container: BrareLorContainer)
}
