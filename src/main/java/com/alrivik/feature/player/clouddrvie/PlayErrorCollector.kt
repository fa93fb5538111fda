/*
 * Reacts to the play-error flag, and false values do nothing. On true it rebuilds and stops the
 * player, clears the reload flag in the layout's store and picks an error code and message. It
 * then reports a play result, posts an error notification and starts transcode polling when the
 * error code calls for it. The layout's transErrorReported flag persists across emissions, so
 * while a transcode timer exists the business stat goes out only once.
 */
package com.alrivik.feature.player.clouddrvie

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.ucweb.common.util.msg.NotificationDef
import itemstate.ItemStateChange
import network.NetworkMonitor
import ui.StatDispatcher
import app.clouddrive.video.EditorStatSource
import kotlinx.coroutines.flow.FlowCollector

class PlayErrorCollector(
    val layout: CDMediaPlayer.MediaPlayerItemLayout,
    val player: CDMediaPlayer
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            layout.resetPlayer()
            layout.manipulator.realCreateView()
            layout.videoViewAdapter.stop()
            layout.itemStore.dispatch(ItemStateChange(reloadVideoScene = false))
            // Offline errors use code "-1" and a fixed network message, while online errors take
            // both from the store state.
            val connected = NetworkMonitor.getInstance().isConnected()
            // 根据网络状态决定错误码与文案
            val errorMsg = if (!connected) "网络异常，请检查网络" else layout.itemStore.stateFlow().value.videoErrorText()
            val errorCode = if (!connected) "-1" else layout.itemStore.stateFlow().value.videoErrorCode.toString()
            val currentErrCode = layout.itemStore.stateFlow().value.videoErrorCode
            // 统计上报：转码轮询阶段只上报一次
            val shouldReportBusiness = if (connected && layout.transTimer != null && layout.isTransPollingVideoErrorCode(currentErrCode)) {
                !layout.transErrorReported
            } else true
            if (shouldReportBusiness) {
                val videoStat = EditorStatSource.create(player.itemStore, layout.itemStore)
                val videoErrorType = layout.itemStore.stateFlow().value.videoErrorType.toString()
                // The stat is sent only when EditorStatSource.create returns a non-null source.
                videoStat?.let {
                    StatDispatcher.instance.statEvent(
                        12010,
                        UtEventIds.PLAY_RESULT,
                        KmpVideoUtStatHelper.buildBaseParams(it).apply {
                            this["result"] = "0"
                        this["error_code"] = errorCode
                        this["error_type"] = videoErrorType
                        this["error_msg"] = errorMsg
                        }
                    )
                }
                // 如果处于转码轮询阶段，则标记已上报
                if (connected && layout.transTimer != null && layout.isTransPollingVideoErrorCode(currentErrCode)) {
                    layout.transErrorReported = true
                }
            }
            val errType = layout.itemStore.stateFlow().value.videoErrorType.toString()
            val params = HashMap<String, String>()
            params["errType"] = errType
            params["errCode"] = errorCode
            params["errMsg"] = errorMsg
            // The notification is posted on every true emission, whether or not the stat was
            // reported.
            layout.sendNotification(NotificationDef.N_ON_VIDEO_PLAYER_ERROR, params)
            // Unlike the checks above, this one ignores connectivity.
            if (layout.isTransPollingVideoErrorCode(currentErrCode)) {
                // 文件正在转码中，需要启动转码轮询
                layout.startTransTimer()
                // The flag is set only if a timer exists after startTransTimer, which suppresses
                // the stat for the next polling error.
                if (layout.transTimer != null) {
                    layout.transErrorReported = true
                }
            }
        }
    }
}
