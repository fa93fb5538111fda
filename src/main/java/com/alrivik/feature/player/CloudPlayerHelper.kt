/*
 * Turns a JSON argument object into cloud player page parameters and asks the message center to
 * open either the series-window player or the regular player. Timing stats are first derived on
 * the caller's thread and written back into args. A coroutine on the default dispatcher then
 * parses the args, optionally tags the page source and picks the window, and each open message is
 * sent from the main dispatcher. Guest pages choose by a config flag and the video's orientation;
 * other pages choose by b_stype and an existing playWin value.
 */
package com.alrivik.feature.player

import android.text.TextUtils
import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.kmp.kmp_clouddrive.video.model.ExtPlayState
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerPageParamsUtil
import com.alrivik.feature.player.serieswindow.CloudPlayerInitParams
import com.ucweb.common.util.msg.MessageDef
import config.CloudConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import messaging.MessageCenter
import org.json.JSONObject
import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import scope.ScopeProvider

object CloudPlayerHelper {

    fun openCloudPlayer(args: JSONObject) {
        val stats = args.optJSONObject("stats")
        val clickVideoTime = args.optLong("clickVideoTimeMs", 0L)
        // Runs only when stats already carries t_entry_to_jsapi and the click time is positive;
        // e.g. a click at 1000 ms read at 1300 ms gives jsapiTime 300, and a t_entry_to_jsapi of
        // 120 then gives t_url_to_jsapi 180.
        if (stats != null && stats.has("t_entry_to_jsapi") && clickVideoTime > 0) {
            val jsapiTime = (ApolloSDK.getApolloTimeMs() - clickVideoTime).toInt()
            val urlToJsapi = stats.optInt("t_entry_to_jsapi", -1)
            // A negative or non-numeric t_entry_to_jsapi yields -1 instead of a subtraction; both
            // results are stored as strings.
            val urlRequestTime = if (urlToJsapi >= 0) jsapiTime - urlToJsapi else -1
            stats.put("t_flutter_to_native", jsapiTime.toString())
            stats.put("t_url_to_jsapi", urlRequestTime.toString())
            args.put("stats", stats)
        }

        runCatching {
            val stats = args.optJSONObject("stats")
            val preloadEntry = stats?.optString("preload_entry", "").orEmpty()
            if (preloadEntry.isNotEmpty()) {
                if (stats != null) {
                    val preloadFid = stats.optString("preload_fid", "")
                }
            }
        }

        // args is read again inside the coroutine, so the stats written above are part of
        // argString.
        ScopeProvider.getScope().launch(Dispatchers.Default) {
            val argString = args.toString()
            var pageParams = CloudPlayerPageParamsUtil.fromJson(argString)
            // When share_detail_source is present, its value is added to extData as
            // video_page_source and the existing entries are kept.
            if (args.has("share_detail_source")) {
                val detailsSource = args.optString("share_detail_source")
                val extData = pageParams.extData ?: emptyMap()
                val newParams = pageParams.copy(
                    extData = JsonObject(extData + ("video_page_source" to JsonPrimitive(detailsSource)))
                )
                // docLabels is assigned to the copy from the source, so the new params carry the
                // same labels.
                newParams.docLabels = pageParams.docLabels
                pageParams = newParams
            }
            // optInt gives 0 when b_stype is absent.
            val videoType = args.optInt("b_stype")
            if (pageParams.isGuestPage()) {
                val defaultFullScreen =
                    CloudConfig.getBoolean("cloud_talroro_default_play_fullscreen", false)
                // True only when a video whose name matches defaultResolutionName reports both
                // sizes and is at least as tall as wide, e.g. 1080x1920 is true; no match, a null
                // name or missing sizes give false.
                val isVideoFullScreen = pageParams.videoList.find { video ->
                    pageParams.defaultResolutionName != null && video.name == pageParams.defaultResolutionName
                }?.videoInfo?.let { videoInfo ->
                    val w = videoInfo.width
                    val h = videoInfo.height
                    if (w != null && h != null) {
                        h >= w
                    } else null
                } == true
                //未配置默认全屏且不是竖屏视频时，以剧集窗口打开
                if (!defaultFullScreen && !isVideoFullScreen) {
                    // extPlayState is created and attached when null, so the playWin set next
                    // travels with pageParams.
                    val extPlayState =
                        pageParams.extPlayState ?: ExtPlayState().also {
                            pageParams.extPlayState = it
                        }
                    extPlayState.playWin = "series"
                    withContext(Dispatchers.Main) {
                        (MessageCenter.getInstance().sendMessage(
                            MessageDef.MSG_OPEN_CLOUD_SERIES_VIDEO_PLAYER,
                            0,
                            0,
                            CloudPlayerInitParams(pageParams)
                        ))
                    }
                } else {
                    val extPlayState =
                        pageParams.extPlayState ?: ExtPlayState().also {
                            pageParams.extPlayState = it
                        }
                    // An empty playWin selects the regular player window for guest pages.
                    extPlayState.playWin = ""
                    withContext(Dispatchers.Main) {
                        (MessageCenter.getInstance()
                            .sendMessage(MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER, 0, 0, pageParams))
                    }
                }
            } else if (videoType == BSubType.CLOUD_DRIVE_SERIES_PLAYER && pageParams.extPlayState != null && TextUtils.equals(
                    pageParams.extPlayState!!.playWin,
                    "series"
                )
            ) {
                // Non-guest pages reach the series window only when b_stype is the series player
                // type and playWin is already series; every other case falls to the regular
                // player.
                withContext(Dispatchers.Main) {
                    (MessageCenter.getInstance().sendMessage(
                        MessageDef.MSG_OPEN_CLOUD_SERIES_VIDEO_PLAYER,
                        0,
                        0,
                        CloudPlayerInitParams(pageParams)
                    ))
                }
            } else {
                withContext(Dispatchers.Main) {
                    (MessageCenter.getInstance()
                        .sendMessage(MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER, 0, 0, pageParams))
                }
            }
        }
    }
}
