/*
 * Connects study-video page events to a single player window and reports playback events back as
 * global JS events. On VIDEO_OPEN it removes any previous window and builds a new
 * VideoPlayerWindow. It then takes that window's player, registers itself for play-state, progress
 * and panel-visibility callbacks, pushes the window and starts playback with the message's
 * VideoInfo. The other message ids pause, play or hide the panel on the current player. Play-state
 * callbacks update a companion-level state that getPlayState exposes, and opening or destroying
 * resets it to UNKNOWN.
 */
package com.alrivik.feature.study.player

import android.os.Message
import com.bririlin.scank.player.SKVideoPlayer
import com.bririlin.scank.player.framework.entity.PlayState
import com.alrivik.ui.base.controller.BaseController
import com.ucweb.common.util.msg.MessageDef
import app.notification.PageEventIds
import layer.OverlayHost
import listener.LifecycleListener
import listener.PlayStateListener
import messaging.MessageBus
import org.json.JSONObject
import video.VideoInfo

class SKPlayerController :
    BaseController(), OverlayHost.PanelVisibilityListener, PlayStateListener,
    LifecycleListener {
    /**
     * Taken from the current window on VIDEO_OPEN and null until then, so each player call is
     * null-safe and does nothing before the first open.
     */
    private var mSKPlayer: SKVideoPlayer? = null
    private var mVideoPlayerWindow: VideoPlayerWindow? = null

    override fun onSpeedPanelVisibilityChanged(show: Boolean) {
        // Reports the speed panel's visibility as "1" while it is showing and "0" once it is
        // hidden.
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0,
            obtainEventData("QKEVT_StudyVideo_PlayRatePanelStateChanged", JSONObject().apply {
                put("is_showing", if (show) "1" else "0")
            })
        )
    }

    /**
     * Builds the event_name / event_params map that is sent with MSG_SEND_GLOBAL_JS_EVENT, using a
     * new HashMap on each call.
     */
    private fun obtainEventData(key: String, data: JSONObject): Map<String, Any> {
        val map: MutableMap<String, Any> = HashMap()
        map["event_name"] = key
        map["event_params"] = data
        return map
    }

    /**
     * Undoes the registrations made by setPlayerListener, so a replaced or destroyed player no
     * longer calls back into this controller.
     */
    private fun releasePlayerListener() {
        if (mSKPlayer == null) {
            return
        }
        mSKPlayer?.removePlayStateListener(this)
        mSKPlayer?.removeProgressListener(this)
        mSKPlayer?.layerManager?.getLayer(OverlayHost::class.java)?.setPanelVisibilityListener(null)
    }

    private fun setPlayerListener() {
        mSKPlayer?.addPlayStateListener(this)
        mSKPlayer?.addProgressListener(this)
        mSKPlayer?.layerManager?.getLayer(OverlayHost::class.java)?.setPanelVisibilityListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayerListener()
        // playState lives in the companion and outlives this instance, so it is reset here to stop
        // getPlayState from reporting the state of a dead player.
        playState = PlayState.UNKNOWN
    }

    override fun onMessage(what: Int, msg: Message?) {
        if (what == PageEventIds.VIDEO_OPEN) {
            if (mVideoPlayerWindow != null) {
                // Listeners are released before the old window is removed, so no callbacks arrive
                // from the outgoing player.
                releasePlayerListener()
                windowManager.removeWindow(mVideoPlayerWindow, false)
            }
            playState = PlayState.UNKNOWN
            // The also block sets mSKPlayer before setPlayerListener runs; if the player is not an
            // SKVideoPlayer the cast gives null and registration does nothing.
            mVideoPlayerWindow = VideoPlayerWindow(getContext(), windowManager).also {
                mSKPlayer = it.getPlayer() as? SKVideoPlayer
            }
            setPlayerListener()
            var videoInfo: VideoInfo? = null
            // A missing or differently typed msg.obj leaves videoInfo null, and applyVideoInfo
            // then runs with null info.
            if (msg != null && msg.obj is VideoInfo) {
                videoInfo = msg.obj as VideoInfo
            }
            windowManager.pushWindow(mVideoPlayerWindow, false)
            mVideoPlayerWindow?.applyVideoInfo(true, videoInfo)
        } else if (what == PageEventIds.VIDEO_PAUSE) {
            mSKPlayer?.pause()
        } else if (what == PageEventIds.VIDEO_PLAY) {
            mSKPlayer?.play()
        } else if (what == PageEventIds.VIDEO_HIDE_PANEL) {
            mSKPlayer?.layerManager
                ?.getLayer(OverlayHost::class.java)
                ?.setPanelVisible(false)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {}
    override fun onPlayStateChange(lastState: PlayState, newState: PlayState) {
        playState = newState
        // Only these three states produce an event, and both PAUSE and COMPLETED send "pause", so
        // a video that finishes reports status "pause"; any other state only updates playState.
        if (newState == PlayState.PLAYING || newState == PlayState.PAUSE || newState == PlayState.COMPLETED) {
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0,
                obtainEventData("QKEVT_StudyVideo_PlaybackStateChanged", JSONObject().apply {
                    put("status", if (newState == PlayState.PLAYING) "play" else "pause")
                })
            )
        }
    }

    /**
     * Every progress callback is forwarded as it arrives, with both values passed on in whatever
     * units the player uses.
     */
    override fun onProgressChanged(newDuration: Long, totalDuration: Long) {
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0,
            obtainEventData("QKEVT_StudyVideo_ProgressChanged", JSONObject().apply {
                this.put("playback_time", newDuration)
                this.put("duration", totalDuration)
            })
        )
    }

    companion object {
        /**
         * Shared by all controller instances; it is written by onPlayStateChange and reset on open
         * and on destroy.
         */
        private var playState: PlayState = PlayState.UNKNOWN
        fun getPlayState(): PlayState {
            return playState
        }
    }
}
