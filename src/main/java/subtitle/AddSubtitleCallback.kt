/*
 * Handles the reportSubtitleEvent HTTP reply. An error is logged and triggers a network check, and
 * a reply that fails JSON parsing is logged.
 */
package subtitle

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHttpCallback
import com.ucweb.common.util.network.NetworkUtil
import org.json.JSONObject

internal class AddSubtitleCallback : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        ULog.e(
            "VideoSubtitle", "on reportSubtitleEvent error errorId: " + errorId
                    + " errorMsg: " + errorMsg
        )
        NetworkUtil.checkNetwork()
    }

    override fun onData(resp: String) {
        // JSONObject throws on text that is not a JSON object, and the catch stops that from
        // leaving onData.
        try {
            JSONObject(resp).optInt("code", -1)
        } catch (e: java.lang.Exception) {
            ULog.e("VideoSubtitle", "on reportSubtitleEvent request parse error", e)
        }
    }
}
