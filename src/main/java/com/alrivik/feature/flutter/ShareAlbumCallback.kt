/*
 * Acts on the Boolean reported through the album-share flow started in CloudAppInterceptor. True
 * opens the image library page for the shared album; false shows an account-mismatch dialog. The
 * album holder is shared with the interceptor, which fills it before this callback is created.
 */
package com.alrivik.feature.flutter

import android.webkit.ValueCallback
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.newshare.SwitchAccountDialog
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import messaging.MessageCenter
import appcontext.AppContextHolder

class ShareAlbumCallback(val albumRef: Ref.ObjectRef<JSONObject?>, val element: JSONObject) :
    ValueCallback<Any> {
    override fun onReceiveValue(value: Any?) {
        if (value as Boolean) {
            val params = JSONObject()
            params.put("source", "save_scan")
            val imageLibrary = JSONObject()
            // The album id comes from the holder, which holds either the deep link's nested params
            // or the whole element, while statParams are read from the top-level element.
            imageLibrary.put("album_id", albumRef.element!!.optString("id"))
            params.put("image_library", imageLibrary)
            val viewModeJson = JSONObject()
            viewModeJson.put("immerse", true)
            params.put("flutter_view_mode", viewModeJson)
            val statParams = element.optJSONObject("statParams")
            if (statParams != null) {
                params.put("statParams", statParams)
            }
            MessageCenter.getInstance().sendMessage(
                MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                URLUtil.addQueryParam(CloudDriveConfig.IMAGE_LIBRARY_URL, "qk_params", params.toString(), true)
            )
        } else {
            // The dialog appears only when both account info and a current context exist;
            // otherwise a false result does nothing. The message names the logged-in account when
            // its name is non-empty.
            val info = AccountManager.getInstance().getAccountInfo()
            if (info != null) {
                val activity = AppContextHolder.getCurrentContext()
                if (activity != null) {
                    val dialog = SwitchAccountDialog(activity, null, null)
                    val accountName = info.getAccountName()
                    if (!accountName.isNullOrEmpty()) {
                        dialog.setMessage("当前账号与示例云盘APP内登录账号「${accountName}」不一致，请切换后再试。")
                    } else {
                        dialog.setMessage("当前账号与示例云盘APP内登录账号不一致，请切换后再试。")
                    }
                    dialog.show()
                }
            }
        }
    }
}
