/*
 * Routes script messages from the translate page to its presenter. Only onSdkInvoke does work, and
 * only for calls whose id matches the presenter's translate helper and whose method is
 * base.postmessage. It reads the data object from the params JSON and checks which of three events
 * it names. It then hands that object to the matching presenter handler and returns true.
 */
package app.study.translate

import android.text.TextUtils
import jsbridge.JsCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 翻译页的 JS 消息回调
 */
class TranslateJsCallback(
    private val owner: TransResultPresenter2
) : JsCallback {

    override fun onInvoke(
        id: Int,
        bridgeName: String?,
        methodName: String?,
        params: String?,
        extra: String?,
        args: Array<String?>?,
        extraInfo: String?
    ): Boolean = false

    override fun onJsCommand(
        id: Int,
        command: String?,
        action: String?,
        args: Array<String?>?
    ): Boolean = false

    override fun onSdkInvoke(
        paperId: Int,
        bridgeName: String?,
        methodName: String?,
        params: String?,
        extra: String?,
        extraInfo: String?
    ): Boolean {
        if (owner.getTranslateHelper().getId() != paperId) {
            return false
        } else {
            if (TextUtils.equals("base.postmessage", methodName)) {
                // Empty params, invalid JSON or a missing data object all return false without
                // calling the presenter.
                if (TextUtils.isEmpty(params)) {
                    return false
                } else {
                    try {
                        val json = JSONObject(params).getJSONObject("data")
                        // An absent or unknown evtName matches none of the branches and ends in
                        // the false return below.
                        val eventName = json.optString("evtName")
                        if (TextUtils.equals(eventName, "request-translateTab-transResult-origin")) {
                            owner.handleEditOriginRequest(paperId, json)
                            return true
                        } else if (TextUtils.equals(eventName, "request-translateTab-updata-index")) {
                            owner.handleIndexChange(json)
                            return true
                        } else if (TextUtils.equals(eventName, "request-translateTab-bilingualResults")) {
                            owner.handleBilingualRequest(paperId, json)
                            return true
                        }
                    } catch (e: JSONException) {
                        return false
                    }
                }
            }
            return false
        }
    }
}
