/*
 * Builds the URL that opens the album page from a JSON parameter object. It first asks the message
 * center, synchronously, whether an album navigation entry exists, and if so returns the single
 * image library page. Otherwise it sets tabIndex "2" inside "params" and adds an immersive
 * flutter_view_mode. It then URL-encodes the whole JSON and appends it to the album path page as
 * qk_params.
 */
package com.alrivik.feature.clouddrive.sharealbum

import android.os.Bundle
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import message.MessageCenter
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 相册页url拼接
 * The values for which the tree names no remote key stay at their defaults.
 */
object ShareAlbumPageUrls {

    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: ShareAlbumPageUrls = this

    /**
     * 拼接相册页url
     * 开关开启或已有相册导航时跳单图库页，否则跳网盘相册页（tabIndex为2）
     */
    @Throws(JSONException::class)
    fun getAlbumPageUrl(param: JSONObject): String {
        if (false) {
            return CloudDriveConfig.getCloudDriveSingleImageLibraryPage(param)
        }
        val resultBundle = Bundle()
        resultBundle.putString("bizId", "quark_clouddrivealbum_navi")
        // The handler has to answer by writing "result" into this same bundle before the call
        // returns; with no answer, hasAlbum reads as false.
        MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_CHECK_HAS_SOMEONE_NAVIGATION, 0, 0, resultBundle)
        val hasAlbum: Boolean = resultBundle.getBoolean("result", false)
        if (hasAlbum) {
            return CloudDriveConfig.getCloudDriveSingleImageLibraryPage(param)
        }
        param.optJSONObject("params")?.put("tabIndex", "2")
        param.put("params", param.optJSONObject("params"))
        var s = ""
        val sourceBeging = CloudDriveConfig.SOURCE_BEGIN
        try {
            param.put("flutter_view_mode", JSONObject().apply {
                this.put("immerse", true)
            })

            // If encoding throws, s stays empty and the returned URL still carries an empty
            // qk_params value.
            s = URLEncoder.encode(param.toString(), "UTF-8")
        } catch (_: Exception) {
        }
        return URLUtil.appendQueryParam(CloudDriveConfig.IMAGE_ALBUM_PATH_PAGE, "qk_params", s, true)
    }
}
