package app.clouddrive.aitip

import android.util.Log
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * The answer to the request of the free AI resolution uses left: on a 200 with code 0 the count
 * in data becomes the remaining rights. Any other answer leaves them as they are.
 */
internal class BookShelfFeedLoadCallback : HttpSimpleCallback() {

    override fun onResponse(request: HttpRequest, response: HttpResponse) {
        if (response.statusCode() != 200) return
        try {
            val json = JSONObject(response.string())
            if (json.optInt("code", -1) != 0) return
            val data = json.optJSONObject("data") ?: return
            AiResolutionTipManager.setRemainingRights(data.optInt("remain_count", 0))
        } catch (e: JSONException) {
            Log.w("AiResolutionTip", "rights response unreadable: " + e.message)
        }
    }

    override fun onFailure(request: HttpRequest, error: HttpException) {
        Log.w("AiResolutionTip", "rights request failed: " + error.errorCode())
    }
}
