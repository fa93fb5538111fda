package app.clouddrive.aitip

import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONException
import org.json.JSONObject

/**
 * The answer to spending one free AI resolution use: success when the server answers 200 with
 * code 0; otherwise the server's code and message (or the network error) go to the callback's
 * onFailure. Both end on the main thread.
 */
internal class AiModelConfigManager(private val callback: AiResolutionTipManager.RightsCallback) : HttpSimpleCallback() {

    override fun onResponse(request: HttpRequest, response: HttpResponse) {
        var code = response.statusCode()
        var message: String? = null
        if (code == 200) {
            try {
                val json = JSONObject(response.string())
                code = json.optInt("code", -1)
                message = json.optString("message")
            } catch (e: JSONException) {
                code = -1
                message = e.message
            }
            if (code == 0) {
                ThreadManager.post(2) { callback.onSuccess() }
                return
            }
        }
        AiResolutionTipManager.notifyFailure(callback, code, message)
    }

    override fun onFailure(request: HttpRequest, error: HttpException) {
        AiResolutionTipManager.notifyFailure(callback, error.errorCode(), error.message)
    }
}
