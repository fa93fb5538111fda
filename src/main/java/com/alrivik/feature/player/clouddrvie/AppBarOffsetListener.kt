/*
 * Runs as a task that moves a player item into the little floating window. It dispatches a
 * FloatLittle display status to the player's store, optionally starts playback through the layout,
 * and then posts a notification that float mode was entered automatically.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.FloatLittleEnterFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import com.ucweb.common.util.msg.NotificationDef
import messaging.NotificationCenter
import reducer.FloatLittleAction

/**
 * Switches the player into the little floating window, resumes playback unless told
 * not to, and announces the automatic switch.
 */
class AppBarOffsetListener(
    private val layout: MediaPlayerItemLayout,
    private val orientation: ScreenOrientation,
    private val skipPlay: Boolean
) : Runnable {
    override fun run() {
        // The status carries the given orientation, false for its second argument, and
        // AutoLittleWin as the entry source.
        layout.player.store.dispatch(
            FloatLittleAction(
                DisplayStatus.FloatLittle(
                    orientation,
                    false,
                    FloatLittleEnterFrom.AutoLittleWin
                )
            )
        )
        // With skipPlay true, the window still changes but onPlay is not called.
        if (!skipPlay) {
            layout.onPlay()
        }
        // Posted only after the dispatch, with a null payload.
        NotificationCenter.getInstance()
            .post(
                NotificationDef.N_CLOUD_AUTO_ENTER_FLOAT_MODE,
                null
            )
    }
}
