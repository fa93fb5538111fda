package tracking

import app.camera.contract.StatEvent
import com.alrivik.business.stat.StatAgent

/**
 * Sends a stat event of the video player with its parameters; parameters without a value are
 * left out.
 */
object StatSender {

    @JvmStatic
    fun onEvent(event: StatEvent, params: Map<String, String?>) {
        val args = HashMap<String, String>()
        for ((key, value) in params) {
            if (value != null) {
                args[key] = value
            }
        }
        StatAgent.customEvent(event, args)
    }
}
