package imageocr.jsapi

import android.text.TextUtils
import com.uc.base.jssdk.JsSdkBridge
import elrator.AppWorkerHelper
import jsbridge.JsCallback
import org.json.JSONObject

/**
 * The JS bridge of the image OCR edit web page: hears the page's "base.postmessage" events (page
 * ready, edit result; the same events PicEditJsSdkInvoker hears from the in-window edit page) for
 * the page whose callback id is bound, and sends events to that page.
 */
class AccountSwitchJsApi(private val callback: AccountSwitchCallback) : JsCallback {

    // No page is bound until bindCallbackId; until then nothing is heard or sent.
    private var callbackId = -1

    init {
        AppWorkerHelper.register(this)
    }

    fun bindCallbackId(id: Int) {
        callbackId = id
    }

    fun sendEvent(msg: JSONObject) {
        if (callbackId == -1) {
            return
        }
        JsSdkBridge.getInstance().sendEvent(callbackId, "QKEVT_OnReceiveMessage", msg)
    }

    fun release() {
        AppWorkerHelper.unregister(this)
        callbackId = -1
    }

    override fun onInvoke(
        webViewHash: Int, id: String?, hybridId: String?, method: String?, arg: String?,
        params: Array<out String>?, delay: String?
    ): Boolean = false

    override fun onJsCommand(webViewHash: Int, id: String?, param: String?, params: Array<out String>?): Boolean = false

    override fun onSdkInvoke(
        webViewHash: Int, module: String?, method: String?, arg: String?, callbackId: String?, seq: String?
    ): Boolean {
        if (this.callbackId == -1 || webViewHash != this.callbackId) {
            return false
        }
        if (!TextUtils.equals("base.postmessage", method) || TextUtils.isEmpty(arg)) {
            return false
        }
        return try {
            val data = JSONObject(arg).getJSONObject("data")
            when (data.getString("evtName")) {
                "toNative-imgOCREdit-pageReady" -> {
                    callback.onLoadingCanceled()
                    callback.onClickResponse()
                }
                "toNative-imgOCREdit-editResult" ->
                    callback.onEditResultReceived(data.optString("imgCacheId"), data.optString("result"))
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
