package view.transition

import com.alrivik.chat_native.input.brarelor.BrareLorStatus

/**
 * A listener for status changes of the AI editor. Every callback does
 * nothing unless overridden.
 */
interface BrareLorStatusListener {
    /**
     * @param status The entered status.
     */
    fun onEnter(status: BrareLorStatus) {
    }

    /**
     * @param status The current status.
     * @param progress The progress used for interpolation.
     */
    fun onProgress(status: BrareLorStatus, progress: Float) {
    }

    /**
     * @param status The exited status.
     */
    fun onExit(status: BrareLorStatus) {
    }
}
