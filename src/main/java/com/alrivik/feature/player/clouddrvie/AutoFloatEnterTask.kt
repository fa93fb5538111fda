/*
 * Runnable that dispatches a FloatLittle display status with the given orientation, entered from
 * AutoLittleWin, then calls the layout's onPlay unless suppressPlay is set, and finally posts the
 * auto-enter-float notification with no payload.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.FloatLittleEnterFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.ucweb.common.util.msg.NotificationDef
import messaging.NotificationCenter
import app.player.reducers.DisplayStatusReducer

class AutoFloatEnterTask(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val orientation: ScreenOrientation,
    private val suppressPlay: Boolean
) : Runnable{

    override fun run() {
        layout.player.pageStore.dispatch(
            DisplayStatusReducer(
                DisplayStatus.FloatLittle(orientation, false,
                    FloatLittleEnterFrom.AutoLittleWin)))
        // When suppressPlay is true, only the status change and the notification happen.
        if (!suppressPlay) {
            layout.onPlay()
        }
        NotificationCenter.getInstance().sendNotification(
            NotificationDef.N_CLOUD_AUTO_ENTER_FLOAT_MODE, null)
    }

}
