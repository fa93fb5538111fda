/*
 * Turns effects from one media item's store into calls on its layout. Play-status requests map
 * one-to-one onto layout actions, a play-info arrival runs the setup-then-start sequence, and a
 * subtitle-menu request shows the preview image. Effects of any other type match no branch and are
 * ignored.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInTrigger
import logging.LogLevel2
import logging.Logger2
import kotlinx.coroutines.flow.FlowCollector

/**
 * 播放相关事件收集
 */
internal class PlayerEventCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer
) : FlowCollector<T> {
    /**
     * The cast throws ClassCastException for any value that is not an Effect, which ends the
     * collecting flow.
     */
    override suspend fun emit(value: T) = handleEvent(value as Effect)

    suspend fun handleEvent(value: Effect) {
        when (value) {
            is PlayerIntent.RequestUpdatePlayStatus -> {
                // Any other action status reaches the empty else and does nothing.
                when (value.playActionStatus) {
                    PlayActionStatus.PLAY -> {
                        layout.onPlay()
                    }

                    PlayActionStatus.PAUSE -> {
                        layout.onPause()
                    }

                    // Only the stop branch logs, recording the current item's title before
                    // playback stops.
                    PlayActionStatus.STOP -> {
                        Logger2.log(
                            LogLevel2.INFO,
                            "CDMediaPlayer",
                            "distinct RequestUpdatePlayStatus--onStop, title: ${layout.itemStore.stateFlow().value.title} "
                        )
                        layout.stopPlayback()
                    }

                    PlayActionStatus.RESUME_SURFACE -> {
                        layout.resumeSurface()
                    }

                    PlayActionStatus.HIDE_SURFACE -> {
                        layout.hideSurface()
                    }

                    PlayActionStatus.DESTROY -> {
                        layout.onDestroy()
                    }

                    PlayActionStatus.RETRY -> {
                        layout.retryPlay()
                    }

                    PlayActionStatus.REPLAY -> {
                        layout.replay()
                    }

                    PlayActionStatus.PLAY_FINISH -> {
                        layout.onPlayFinish()
                    }

                    else -> {

                    }
                }
            }

            is PlayerIntent.OnDidGetPlayInfo -> {
                Logger2.log(LogLevel2.INFO, "CDMediaPlayer", "${(layout.itemStore.stateFlow().value).title} OnDidGetPlayInfo lifecycle:${layout.lifecycle.currentState}- playStatus-${(layout.itemStore.stateFlow().value).playStatus}")
                layout.onPlayInfoReceived()
                // Sign-in is tried on every play-info arrival, before the playing-or-waiting early
                // return.
                CloudVideoSignInTrigger.instance.tryStartSignIn(player.videoStore, layout.itemStore)
                // An item that is already playing or waiting gets only the trial check; history,
                // the trial wait, play-info application and playback start are all skipped.
                if ((layout.itemStore.stateFlow().value).playStatus == PlayStatus.PLAYING
                    || (layout.itemStore.stateFlow().value).playStatus == PlayStatus.WAITING
                ) {
                    layout.evaluateTrialIfNeeded()
                    return
                }
                // For an item not yet playing, the order is history, then the trial wait, then
                // applying play info, so playback never starts before the trial step returns.
                layout.checkCreateOrUpdatePlayHistory()
                layout.awaitTrialBeforePlay()
                layout.applyPlayInfo()
                // Playback starts only if the layout is RESUMED at this moment; otherwise play
                // info is applied but nothing plays and the event's pollingGet goes unused.
                if (layout.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    layout.startPlayback(value.pollingGet)
                }
            }

            is PlayerIntent.ShowSubtitleMenu -> {
                layout.showPreviewImageOnAnimateTrans()
            }
        }
    }
}
