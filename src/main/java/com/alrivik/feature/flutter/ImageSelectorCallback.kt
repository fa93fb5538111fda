/*
 * Receives the storage permission result for the widget upload selector. When the result is true,
 * it asks MessageCenter to open the Flutter image selector, with the widget params URL-encoded as
 * qk_params.
 */
package com.alrivik.feature.flutter

import android.webkit.ValueCallback
import com.ucweb.common.util.msg.MessageDef
import java.net.URLEncoder
import org.json.JSONObject
import messaging.MessageCenter

class ImageSelectorCallback(val params: JSONObject) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        // A false or null result leaves the selector closed.
        if (value as Boolean? != true) {
            return
        }

        val url =
            "https://www.cloudapp.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/selector/image" +
                    "&qk_params=" + URLEncoder.encode(params.toString(), "UTF-8")
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url)
    }
}
