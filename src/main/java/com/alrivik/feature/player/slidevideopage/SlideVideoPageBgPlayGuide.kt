/*
 * Waits 400 ms, then shows the background-play guide at most once: it exits if the shared flag is
 * set, or unless the page is full screen on the function layer or in series play with its guide
 * enabled, then sets the flag and posts SubmitPlayStatRunnable.
 */
package com.alrivik.feature.player.slidevideopage

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.alrivik.feature.clouddrive.SeriesPlayGuide
import kotlinx.coroutines.delay

/**
 * 处理播放过程中，开启后台播放引导图展示逻辑
 */
internal suspend fun SlideVideoPage.showBgPlayGuide(store: Store<CloudPlayerPageState>) {
    delay(400)
    val config = CloudVideoConfig.shared
    if (config.isBackgroundPlayUserGuideShown) {
        return
    }
    val displayStatus = store.state.value.displayStatus
    // Any other display status skips the guide.
    val shouldReturn = when (displayStatus) {
        is DisplayStatus.FullScreen -> !attachToFunctionLayer

        is DisplayStatus.SeriesPlay -> !SeriesPlayGuide.instance().isEnabled
        else -> true
    }
    if (shouldReturn) return
    // Setting the flag before posting makes later calls exit at the first check.
    config.isBackgroundPlayUserGuideShown = true
    post(SubmitPlayStatRunnable(this, store))
}
