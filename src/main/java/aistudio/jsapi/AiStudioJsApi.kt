/*
 * Answers JS bridge calls for two method names. An empty method name gets an INVALID_METHOD
 * result. "aistudio.openSetting" posts OPEN_SETTING through MessageCenter, and
 * "aistudio.onPublisherActivitySelect" forwards its args to the tracker's event dispatch. Every
 * caller passes checkAuth, every call runs on the main thread, and execute always returns null.
 */
package aistudio.jsapi

import tracker.AiStudioTracker
import android.text.TextUtils
import jsapi.JsApiCallback
import jsapi.JsApiExecutor
import com.uc.base.jssdk.JSApiResult
import org.json.JSONObject
import settings.SettingsTarget
import message.MessageCenter

class AiStudioJsApi : JsApiExecutor {
    override fun checkAuth(id: String?, jsSourceUrl: String?, parseUrl: String?): Boolean {
        return true
    }

    override fun execute(method: String, args: JSONObject, callbackId: Int, callerUrl: String, callback: JsApiCallback): String? {
        if (TextUtils.isEmpty(method)) {
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.INVALID_METHOD, ""))
            return null
        }
        // Any other non-empty method name falls through with no callback result.
        if (TextUtils.equals(method, "aistudio.openSetting")) {
            MessageCenter.getInstance().sendMessage(SettingsTarget.OPEN_SETTING)
        } else if (TextUtils.equals(method, "aistudio.onPublisherActivitySelect")) {
            AiStudioTracker.DeviceIconMapper.dispatchEvent("as_onPublisherActivitySelect", args)
        }
        return null
    }

    override fun shouldInvokeInMainThread(method: String): Boolean {
        return true
    }
}
