/*
 * Passes every playback position to the layout's tail-jump check, and posts a progress
 * notification only when the whole-second value differs from layout.lastPlayPos.
 */
package com.alrivik.feature.player.clouddrvie

import com.ucweb.common.util.msg.NotificationDef
import kotlinx.coroutines.flow.FlowCollector

class PositionProgressCollector(
    val layout: CDMediaPlayer.MediaPlayerItemLayout
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        layout.tryJumpVideoTail(value)
        // Integer division truncates, so 1000 and 1999 both give 1 and only 2000 triggers another
        // notification.
        val playedSecond = value / 1000
        if (layout.lastPlayPos != playedSecond) {
            layout.lastPlayPos = playedSecond
            val params = HashMap<String, Any>()
            params["playPos"] = playedSecond
            layout.sendNotification(NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE, params)
        }
    }
}
