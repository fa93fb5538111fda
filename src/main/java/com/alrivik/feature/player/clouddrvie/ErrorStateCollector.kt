/*
 * Reacts to a true error flag by stopping playback on one item layout, reporting the error and
 * notifying listeners; false values do nothing. On each true value it ends first-frame loading,
 * clears filters and enhancement, stops the video adapter and marks the item as not playing. It
 * then works out an error message and code, reports a stat unless the transcode-polling skip
 * applies, and posts the player-error notification. A transcode-polling error code starts the
 * transcode timer and sets transPollingDone, which later errors use to skip the report.
 */
package com.alrivik.feature.player.clouddrvie

import app.player.reducers.PlayerItemPatch
import network.NetworkMonitor
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.ucweb.common.util.msg.NotificationDef
import kotlinx.coroutines.flow.FlowCollector
import stat.StatReporter

internal class ErrorStateCollector(
    private val mediaPlayerItemLayout: CDMediaPlayer.MediaPlayerItemLayout,
    private val mediaPlayer: CDMediaPlayer,
) : FlowCollector<Boolean> {

    /**
     * Each true value runs the whole teardown again, so repeated true values also report and post
     * again, except for the skip below.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            mediaPlayerItemLayout.finishFirstFrameLoading()
            mediaPlayerItemLayout.onFirstFrameShown()
            mediaPlayerItemLayout.manipulator.realCreateView()

            mediaPlayerItemLayout.styleFilterController.clear()
            mediaPlayerItemLayout.smartQualityEnhancementCoordinator.release()
            mediaPlayerItemLayout.styleFilterController.refresh()
            mediaPlayerItemLayout.eyeCareBlueLightController.disable()
            mediaPlayerItemLayout.videoViewAdapter.stop()
            // Setting isVideoPlaying to false lets store observers see that playback has stopped.
            mediaPlayerItemLayout.itemStore.update(
                PlayerItemPatch(isVideoPlaying = false),
            )

            val networkAvailable = NetworkMonitor.instance().isNetworkAvailable()
            // When offline, the message is a fixed string and the code below becomes "-1" instead
            // of the state's error text and code.
            val errorTips = if (!networkAvailable) "网络异常，请检查网络"
            else mediaPlayerItemLayout.itemStore.stateFlow().value.videoErrorText()
            val videoErrorDesc = if (!networkAvailable) "-1"
            else mediaPlayerItemLayout.itemStore.stateFlow().value.videoErrorCode.toString()


            // 是否需要走转写
            var needTrans = false
            val videoErrorCode = mediaPlayerItemLayout.itemStore.stateFlow().value.videoErrorCode
            // 网络连通 && 转码轮询中 && 错误码需要转码 && 已处理过，这里绕过上报
            if (networkAvailable
                && mediaPlayerItemLayout.transPollingTimer != null
                && mediaPlayerItemLayout.isTransPollingVideoErrorCode(videoErrorCode)
                && mediaPlayerItemLayout.transPollingDone) {
                // Example: with the network up, a timer running, a transcode-polling code and
                // transPollingDone already true, the report is skipped; with transPollingDone
                // false it reports, then sets the flag at the end of this block.
                needTrans = true
            }
            if (!needTrans) {
                // 上报播放错误
                val stats = fromStores(
                    mediaPlayer.playerStore,
                    mediaPlayerItemLayout.itemStore,
                )
                val videoErrorType: String =
                    mediaPlayerItemLayout.itemStore.stateFlow().value.videoErrorType.toString()
                // When fromStores returns null nothing is reported, but transPollingDone can still
                // be set below.
                if (stats != null) {
                    val params = KmpVideoUtStatHelper.buildBaseParams(stats).apply {
                        put("result", "0")
                        put("error_code", videoErrorDesc)
                        put("error_type", videoErrorType)
                        put("error_msg", errorTips)
                    }
                    StatReporter.UtReporter.report(
                        12010,
                        VideoToolStat.videoError,
                        params,
                    )
                }
                if (networkAvailable
                    && mediaPlayerItemLayout.transPollingTimer != null
                    && mediaPlayerItemLayout.isTransPollingVideoErrorCode(videoErrorCode)
                ) {
                    mediaPlayerItemLayout.transPollingDone = true
                }
            }
            // Read again because the earlier value only exists inside the reporting block.
            val videoErrorType: String =
                mediaPlayerItemLayout.itemStore.stateFlow().value.videoErrorType.toString()
            val param = HashMap<String, String>().apply {
                put("errType", videoErrorType)
                put("errCode", videoErrorDesc)
                put("errMsg", errorTips)
            }

            val notificationType = NotificationDef.N_ON_VIDEO_PLAYER_ERROR
            mediaPlayerItemLayout.onNotification(notificationType)
            mediaPlayerItemLayout.postEvent(notificationType, param)
            // 需要转码的错误码时启动转码轮询
            if (mediaPlayerItemLayout.isTransPollingVideoErrorCode(videoErrorCode)) {
                mediaPlayerItemLayout.startTransTimer()
                // transPollingDone is set only if startTransTimer left a timer in place.
                if (mediaPlayerItemLayout.transPollingTimer != null) {
                    mediaPlayerItemLayout.transPollingDone = true
                }
            }
        }
    }
}
