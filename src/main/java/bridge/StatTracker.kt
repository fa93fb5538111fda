package bridge

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent

/**
 * Entry of the chat pages' statistics: [tracker] gives the tracker that sends a click event with
 * its parameters through the app's [StatAgent].
 */
class StatTracker private constructor() {

    /** Sends click events through [StatAgent]. */
    class ClickTracker internal constructor() {
        fun track(event: StatEvent, params: Map<String, String>) {
            // The map is copied, so later changes by the caller do not reach the sent event.
            StatAgent.click(event, HashMap(params))
        }
    }

    private val clickTracker = ClickTracker()

    fun tracker(): ClickTracker = clickTracker

    companion object {
        @JvmField
        val instance: StatTracker = StatTracker()
    }
}
