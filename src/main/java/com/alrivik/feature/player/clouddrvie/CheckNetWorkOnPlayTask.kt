/*
 * Runnable that asks the layout to run its network check, tagged as coming from a click on video
 * play.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom

class CheckNetWorkOnPlayTask(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : Runnable{

    override fun run() {
        layout.checkNetWork(CheckNetWorkFrom.VIDEO_PLAY_CLICKED)
    }
}
