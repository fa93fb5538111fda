/*
 * Builds an EventReporter that wraps each event's params in a JSONObject and dispatches it by name
 * through the JsSdkBridge singleton.
 */
package analytics

import com.uc.base.jssdk.JsSdkBridge
import org.json.JSONObject

object JsEventSenderFactory {
    fun createEventSender(): EventReporter {
        return object : EventReporter {
            override fun report(eventName: String, params: Map<String, Any?>) {
                val jsonObject = params.let {
                    JSONObject(it)
                }
                JsSdkBridge.getInstance().dispatchEvent(eventName, jsonObject)
            }

        }
    }
}
