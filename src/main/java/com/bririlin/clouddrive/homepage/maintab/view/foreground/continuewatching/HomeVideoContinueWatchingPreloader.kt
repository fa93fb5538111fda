/*
 * Starts one preload of a continue-watching video on the card's first real show. It passes the
 * item's fid, name and progress to the feature along with callbacks.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

import com.alrivik.feature.clouddrive.continuewatching.QuarkHomeContinueWatchingFeature
import logging.Loggers

/**
 * 继续观看前台卡片首次真实曝光时触发预加载。
 */
internal object HomeVideoContinueWatchingPreloader {

    /**
     * 仅在首次真实展示视频卡片时触发一次预加载。
     */
    fun preloadFirstShow(item: HomeVideoContinueWatchingItem) {
        if (item.mediaType != "video") return
        // Skipped items, such as non-video items, an empty fid or risk type 3, return before the
        // flag is set, so a later eligible item can still preload.
        if (preloadStarted || item.fid.isEmpty() || item.riskType == EXIT_RISK_TYPE) return
        preloadStarted = true
        Loggers.shared.log(
            TAG,
            "first real show preload start: fid=${item.fid}, progress=${item.playProgress}",
        )
        QuarkHomeContinueWatchingFeature.preloadForContinueWatching(
            item.fid,
            item.fileName,
            item.playProgress,
            ENTRY_SOURCE,
            ContinueWatchingFeatureCallback(),
            ContinueWatchingPreloadCallback(item),
        )
    }

    private const val TAG = "HomeVideoContinue"
    private const val EXIT_RISK_TYPE = 3
    private const val ENTRY_SOURCE = 103014
    /**
     * Nothing here resets it, so after the first preload no later show in the same process
     * preloads again.
     */
    private var preloadStarted = false
}
