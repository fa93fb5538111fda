/*
 * Reacts to a download event given as JSON by refreshing the transcode list of the current play
 * item and, when the conditions hold, moving playback onto a usable resolution from the same
 * source. `call` parses the payload, drops events whose fid differs from the item's, and then
 * picks one of two routes. A named resolution, or a raw download with the same cache key as the
 * current raw, goes through the same-source switch path in `call`. A raw download with a different
 * cache key goes to `handleTranscodeRawReplace`. Every check reads `store.getStateFlow().value`
 * afresh, so checks made after a `PlayerItemPatch` dispatch see the patched list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import app.player.reducers.ResolutionReducer2
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import jsonutil.JsonParser
import logging.LogLevel2
import logging.Logger2

/**
 * 收到下载事件后，按下载的清晰度更新转码列表，并在满足条件时切换到可用的同源清晰度
 */

class SwitchDownloadPlayItemAction(
    private val jsonData: String
) : Middleware<CloudPlayerItemState> {

    /**
     * Returns early at each gate, so nothing is dispatched until the feature flag, the
     * pending-switch check, the fid match and the URL check have all passed.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!ResolutionUtil.instance.isDownloadSwitchEnabled()) {
            return
        }

        // 正在切换 不再尝试切换
        val pendingSwitchSourceResolution = store.getStateFlow().value.pendingSwitchSourceResolution
        if (pendingSwitchSourceResolution?.apolloParam?.isAvailable() == true) {
            return
        }

        // The payload keys read below are "download_url", "fid" and "resolution"; any of them may
        // be missing, which the null checks handle.
        val payload = JsonParser.parse(jsonData)

        val downloadUrl = payload["download_url"]?.toString()
        val downlaodFid = (payload["fid"])?.toString()

        // A missing or empty fid is ignored just like a fid that belongs to a different item.
        if (downlaodFid.isNullOrEmpty() || downlaodFid != store.getStateFlow().value.fid) {
            return
        }

        if (downloadUrl.isNullOrEmpty()) {
            return
        }

        val resolutionName = payload["resolution"]?.toString()

        // A missing resolution (null) also takes this branch and then matches only a list item
        // whose name is null; only "" or "raw" lead to the raw cache-key comparison.
        if (resolutionName != "" && resolutionName != "raw") {
            val switchedResolution = store.getStateFlow().value.playInfo?.videoList?.firstOrNull { it.name == resolutionName}
            // If the downloaded resolution already has usable apollo parameters, the event is
            // ignored.
            if (switchedResolution?.apolloParam?.isAvailable() == true) {
                return
            }
        } else {
            val rawResolution = store.getStateFlow().value.rawResolution
            if (rawResolution?.apolloParam?.isAvailable() == true) {
                return
            }

            // Downloaded and current raw URLs are compared by cache key rather than as raw
            // strings; a missing raw URL is looked up as "".
            val downloadCacheKey = VideoServiceDelegate.instance.getCacheKey(downloadUrl)
            val rawCacheKey = VideoServiceDelegate.instance.getCacheKey(
                store.getStateFlow().value.rawResolution?.videoInfo?.url ?: ""
            )

            if (downloadCacheKey != rawCacheKey) {
                // 下载 url 与当前 raw 资源不一致，走转码 raw 替换流程
                handleTranscodeRawReplace(store, rawResolution, rawCacheKey, downloadCacheKey)
                // The raw-replace path has its own switching rules, so the same-source switch
                // below is not tried.
                return
            }
        }

        if (!VideoServiceDelegate.instance.hasRecord("ro.global.feature.switch_on_play_download")) {
            return
        }

        // 获取转码列表
        var transcodeList = store.getStateFlow().value.playInfo
            ?.videoList ?: emptyList()

        // The transcode list is recomputed under the "downloadEvent" tag and written back into
        // playInfo before the current resolution is checked.
        transcodeList = ResolutionUtil.instance.transcodeList(
            store.getStateFlow().value.fid,
            transcodeList,
            "downloadEvent"
        )

        store.dispatch(
            PlayerItemPatch(
                playInfo = store.getStateFlow().value.playInfo
                    ?.copy(videoList = transcodeList)
            )
        )

        // This reads the current resolution after the patch; if it is already usable, the
        // refreshed list is kept but no switch is needed.
        if (store.getStateFlow().value.currentResolution?.apolloParam?.isAvailable() == true) {
            return
        }

        // The target must have the same name as the current resolution and usable apollo
        // parameters; otherwise the method ends after the list patch.
        val switchedResolution = transcodeList.firstOrNull {
            it.name == store.getStateFlow().value.currentResolution?.name
                    && it.apolloParam?.isAvailable() == true
        } ?: return

        // 同源切换使用的 apollo 参数
        val options = buildMap {
            // The segment size and strategy of the target record become extra options on the
            // switch URL; the map stays empty if the record is not available.
            val recordSwitch = switchedResolution.apolloParam
            if (recordSwitch?.isAvailable() == true) {
                put(
                    "rw.instance.dl_segment_size",
                    recordSwitch.segmentSize.toString()
                )
                put(
                    "rw.instance.playdl_multi_segment_strategy",
                    recordSwitch.segmentStrategy.toString()
                )
            }
        }

        val switchOnPlayUrl = VideoServiceDelegate.instance.buildUrl(
            url = switchedResolution.videoInfo?.url ?: "",
            options = VideoServiceDelegate.instance.getOptionsFor(
                store.getStateFlow().value.playInfo?.serverCookie ?: ""
            ),
            extraOptions = options
        )

        // The pending-switch check from the start is repeated on the latest state just before
        // dispatching, so a switch that became pending in the meantime is not overridden.
        if (store.getStateFlow().value.pendingSwitchSourceResolution?.apolloParam?.isAvailable() == true) {
            return
        }

        Logger2.logInfo(LogLevel2.DEFAULT, "DownloadPlayReplace", "dispatch sameSource switch: target=${switchedResolution.name}, recordId=${switchedResolution.apolloParam?.recordId}")
        // The state is moved to the target resolution first, and only then is the effect posted
        // that hands the player the same-source URL.
        store.dispatch(ResolutionReducer2(switchedResolution))
        store.postEffect(
            PlayerIntent.SetApolloOption(
                "rw.instance.switch_same_source",
                switchOnPlayUrl
            )
        )
    }

    /**
     * 下载的 raw 资源与当前 raw 原片 CacheKey 不一致时，重新获取转码列表，
     * 并在条件满足时重新应用智能画质或无感切换到对应的转码项。
     */
    private suspend fun handleTranscodeRawReplace(
        store: Store<CloudPlayerItemState>,
        rawResolution: com.bririlin.kmp.kmp_clouddrive.video.model.Resolution?,
        rawCacheKey: String,
        downloadCacheKey: String,
    ) {
        // With this feature off, the mismatch is only logged and neither the list nor the playback
        // changes.
        if (!ResolutionUtil.instance.isTranscodeRawReplaceEnabled()) {
            Logger2.log(LogLevel2.DEFAULT, "DownloadPlayReplace", "download raw mismatch: rawName=${rawResolution?.name}, rawCacheKey=$rawCacheKey, downloadCacheKey=$downloadCacheKey")
            return
        }

        val playInfo = store.getStateFlow().value.playInfo ?: return
        // The URL read here is compared with the transcoded target later, so a switch to a URL
        // that is already playing is skipped.
        val currentPlayUrl = store.getStateFlow().value.playUrl

        // 将与 raw 同名的非本地项克隆为独立实例后再获取转码列表
        val listForTranscode = playInfo.videoList.map { r ->
            if (r.name == rawResolution?.name && !r.isLocalVideo) {
                // Only non-local entries with the raw's name are cloned; local entries and all
                // other names are passed on unchanged.
                r.cloneResolution()
            } else {
                r
            }
        }

        // The "downloadEventTranscode" tag tells this request apart from the "downloadEvent" call
        // in `call`.
        val transcodedList = ResolutionUtil.instance.transcodeList(
            store.getStateFlow().value.fid,
            listForTranscode,
            "downloadEventTranscode"
        )

        // The patched list is kept even when one of the checks below stops the switch.
        store.dispatch(
            PlayerItemPatch(
                playInfo = store.getStateFlow().value.playInfo
                    ?.copy(videoList = transcodedList)
            )
        )

        // 按 raw 名称找可用的转码项
        val transcodedResolution = transcodedList.firstOrNull {
            // The raw's name is used to find the transcoded replacement; without a usable match
            // the method logs and ends.
            it.name == rawResolution?.name && it.apolloParam?.isAvailable() == true
        }

        if (transcodedResolution == null) {
            Logger2.log(LogLevel2.DEFAULT, "DownloadPlayReplace", "transcode raw replace not applied: rawName=${rawResolution?.name}")
            return
        }

        // 用户清晰度切换进行中，不切换
        if (store.getStateFlow().value.pendingSmoothResolution != null) {
            // A user-started smooth switch wins over this automatic one.
            Logger2.log(LogLevel2.DEFAULT, "DownloadPlayReplace", "transcode raw replace: skip switch, user smooth switch pending")
            return
        }

        val currentResolution = store.getStateFlow().value.currentResolution
        if (currentResolution?.isLocalVideo == true) {
            // 当前正在播放本地视频，不切换
            return
        }
        // When smart quality is enabled it is applied again instead of switching directly, whether
        // or not the raw resolution is current.
        if (store.getStateFlow().value.smartQualityState.isEnabled()) {
            // 重新应用智能画质
            Logger2.logInfo(LogLevel2.DEFAULT, "DownloadPlayReplace", "transcode raw replace: silent re-apply smart quality")
            // The `DOWNLOAD_REPLACE` origin tags the smart-quality switch as coming from a
            // download replacement.
            store.dispatch(ItemSwitchSmartResolutionMiddlewareAction(SmoothSwitchFrom.DOWNLOAD_REPLACE))
        } else if (currentResolution?.name == rawResolution?.name) {
            // 当前为 raw 清晰度，无感切换到转码项
            if (transcodedResolution.videoInfo?.url != currentPlayUrl) {
                // The smooth switch happens only when the current resolution has the raw's name
                // and the target URL differs from the URL now playing.
                Logger2.logInfo(LogLevel2.DEFAULT, "DownloadPlayReplace", "transcode raw replace: silent smooth switch, target=${transcodedResolution.name}, recordId=${transcodedResolution.apolloParam?.recordId}")
                store.dispatch(ItemSwitchResolutionMiddlewareAction(transcodedResolution, SmoothSwitchFrom.DOWNLOAD_REPLACE))
            }
        }
    }
}
