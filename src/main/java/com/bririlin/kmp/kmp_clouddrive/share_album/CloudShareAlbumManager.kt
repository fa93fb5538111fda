package com.bririlin.kmp.kmp_clouddrive.share_album

import dh.ShareData
import codec.JsonCodec
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.share.helper.ShareToastHelper
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudShareService
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import logging.LogLevel2
import logging.Logger2
import sharelink.ShareLinkInfo
import sharemodel.MarkdownConfig

/**
 * Shares of a shared album (or of one of its moments) and the album links that reach the app:
 *
 * - [createShare] makes the link of the album with the settings of the share panel (visit limit and
 *   expiry) and hands the link info to the caller.
 * - [queryShareInfo] looks up an album link (its pwd_id, with the passcode when the link carried
 *   one) and hands its info to the caller, which opens the album or shows the join panel.
 * - [joinShareAlbum] does the same with the share token a page got, for joining the album.
 *
 * Results are delivered on the main thread; a failed lookup delivers null, a failed share shows a
 * toast and delivers nothing.
 */
object CloudShareAlbumManager {
    private const val TAG = "CloudShareAlbumManager"
    private const val PATH_SHARE_DETAIL = "/1/clouddrive/share/sharepage/detail"

    /** Share types of the share API: a whole album, or one moment of it. */
    private const val SHARE_TYPE_ALBUM = 9
    private const val SHARE_TYPE_MOMENT = 10

    fun createShare(
        target: CloudShareTarget,
        config: MarkdownConfig,
        shareData: ShareData<out Shareable>,
        onLinkCreated: (ShareLinkInfo) -> Unit
    ) {
        AppContextProvider.scope().launch {
            val bizExtra = HashMap<String, JsonElement>()
            shareData.extras.forEach { (key, value) ->
                if (value != null) bizExtra[key] = JsonPrimitive(value.toString())
            }
            val response = runCatching {
                CloudShareService.createShareTask(
                    list = null,
                    title = null,
                    urlType = if (shareData.isPublicShare()) "1" else "2",
                    passcode = null,
                    expiredType = config.expiredType.type.toInt(),
                    currentDirFid = null,
                    excludeFids = null,
                    shareType = if (shareData.isMoment()) SHARE_TYPE_MOMENT else SHARE_TYPE_ALBUM,
                    searchParam = null,
                    scene = "share_album",
                    bizExtra = bizExtra,
                    visitUserLimit = config.accessLimit.takeIf { it > 0 },
                )
            }.onFailure {
                Logger2.log(LogLevel2.ERROR, TAG, "createShare failed: ${it.message}")
            }.getOrNull()
            val data = response?.data
            val info = if (response != null && response.isSuccess && data is JsonObject) decodeLinkInfo(data) else null
            withContext(Dispatchers.Main) {
                if (info != null) {
                    onLinkCreated(info)
                } else {
                    ShareToastHelper.showToast(response?.message?.takeIf { it.isNotBlank() } ?: "分享失败，请稍后重试")
                }
            }
        }
    }

    fun queryShareInfo(
        pwdId: String,
        passcode: String?,
        token: String?,
        callback: ((ShareLinkInfo?) -> Any?)?
    ) {
        AppContextProvider.scope().launch {
            val info = requestShareInfo(pwdId, passcode, token)
            withContext(Dispatchers.Main) {
                callback?.invoke(info)
            }
        }
    }

    /** Looks the album link up with the token a page got; the caller joins or opens the album. */
    fun joinShareAlbum(
        pwdId: String,
        passcode: String?,
        token: String?,
        callback: ((ShareLinkInfo?) -> Any?)?
    ) {
        queryShareInfo(pwdId, passcode, token, callback)
    }

    private suspend fun requestShareInfo(pwdId: String, passcode: String?, token: String?): ShareLinkInfo? {
        val params = HashMap<String, String>()
        params["pwd_id"] = pwdId
        if (!passcode.isNullOrEmpty()) params["passcode"] = passcode
        if (!token.isNullOrEmpty()) params["stoken"] = token
        return runCatching {
            val response = DriveHostRequest.request(path = PATH_SHARE_DETAIL, parameters = params)
            if (response.httpCode != 200) return@runCatching null
            val body = response.jsonData ?: return@runCatching null
            val base = JsonCodec.decoder().decodeFromString(BaseResponse.serializer(), body)
            val data = base.data
            if (base.code == 0 && data is JsonObject) decodeLinkInfo(data) else null
        }.onFailure {
            Logger2.log(LogLevel2.ERROR, TAG, "queryShareInfo failed: ${it.message}")
        }.getOrNull()
    }

    private fun decodeLinkInfo(data: JsonObject): ShareLinkInfo? =
        runCatching { JsonCodec.decoder().decodeFromJsonElement(ShareLinkInfo.serializer(), data) }.getOrNull()
}
