/*
 * Handles JS bridge calls in the "aistudio" namespace. "openSetting" posts AI_STUDIO_OPEN_SETTING
 * on MessageBus, and "onPublisherActivitySelect" forwards args to EventBus. checkAuth returns true
 * for any method and caller, and every call runs on the main thread.
 */
package jsapi

import android.text.TextUtils
import com.uc.base.jssdk.JSApiResult
import app.event.EventBus
import jsapi.JsApiHandler
import jsapi.JsApiCallback
import messages.MessageIds
import messaging.MessageBus
import org.json.JSONObject

class AiStudioJsApi : JsApiHandler {
    override fun checkAuth(method: String?, callerUrl: String?, extra: String?): Boolean {
        return true
    }

    override fun execute(method: String, args: JSONObject, id: Int, callerUrl: String, callback: JsApiCallback): String? {
        // Only an empty method name reports a result; in every other case, including unknown
        // methods, the callback is not called and null is returned.
        if (TextUtils.isEmpty(method)) {
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""))
            return null
        }
        if (method == "aistudio.openSetting") {
            MessageBus.getInstance().sendMessage(MessageIds.AI_STUDIO_OPEN_SETTING)
        } else if (method == "aistudio.onPublisherActivitySelect") {
            EventBus.dispatch("as_onPublisherActivitySelect", args)
        }
        return null
    }

    override fun shouldInvokeInMainThread(method: String): Boolean {
        return true
    }
}
