/*
 * Starts a preload of the item's play URL after refreshing play info, passing cache options built
 * from the server cookie and a start-and-length window. The window comes from the last play
 * position and a CMS value. The code reads the store's current state each time and stops early for
 * an empty video list, a local resolution or a missing play URL. When the state also has an audio
 * URL, the same options and window are passed to reportPlayStart under a key made from that URL.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CodecCapability
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.BType
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker

/**
 * 视频预下载下一集 异步action
 *
 */
class ItemPreloadNextVideoMiddlewareAction : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        updatePlayInfo(store, false)
        // A null video list passes this check; only a non-null empty list returns here.
        if (store.stateFlow.value.playInfo?.videoList?.isEmpty() == true) return
        if (store.stateFlow.value.currentResolution?.isLocalVideo == true) return
        if (store.stateFlow.value.playUrl.isNullOrEmpty()) return
        val key = VideoServiceDelegate.getCacheKey(store.stateFlow.value.playUrl.orEmpty())
        val cookie = store.stateFlow.value.playInfo?.serverCookie.orEmpty()
        val options = VideoServiceDelegate.getOptionsFor(cookie)
        val durationWatermark = CMSService.getParamConfig("video_offline_preload_cache_length", "10000")
        // The window string is the last play time and the CMS length joined by a comma; for
        // example, with no last play info and the default value it is "0,10000".
        val preloadCacheLength = "${store.stateFlow.value.playInfo?.lastPlayInfo?.time ?: 0},${durationWatermark}"
        val bParams = "b_from=103003&b_type=${BType.CLOUD_DRIVE}"
        CodecCapability.preloadVideo(
            key,
            key,
            store.stateFlow.value.playUrl!!,
            options,
            preloadCacheLength,
            103003,
            bParams,
            BType.CLOUD_DRIVE.toString(),
            SmartResolutionPicker.buildSmartStreams(store.stateFlow.value.playInfo?.videoList, false)
        )
        if (!store.stateFlow.value.getAudioUrl().isNullOrEmpty()) {
            val audioKey = VideoServiceDelegate.getCacheKey(store.stateFlow.value.getAudioUrl().orEmpty())
            VideoServiceDelegate.reportPlayStart(
                audioKey,
                audioKey,
                store.stateFlow.value.getAudioUrl()!!,
                options,
                preloadCacheLength,
                103003,
                bParams
            )
        }
    }

}
