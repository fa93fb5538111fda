/*
 * Turns player callbacks into a play state and forwards each change to registered state and
 * progress listeners. Callbacks from the listener returned by getPlayerListener go through
 * updatePlayState into the mPlayState delegate. The delegate logs and tracks each change, and
 * updates the started and autoPlay flags. Once READY has been seen it also notifies listeners and
 * starts or stops the progress timer. The play, pause, seek, speed and URL methods drive the
 * VideoPlayerCore given to setPlayer, so setPlayer must be called before them; without a player
 * they do nothing or return 0 or false.
 */
package com.bririlin.scank.player.abilities

import android.media.MediaPlayer
import android.text.TextUtils
import com.MelvaLor.Apollo.ApolloSDK
import com.bririlin.scank.player.framework.entity.PlayState
import com.bririlin.scank.player.framework.entity.VideoScaleMode
import com.bririlin.scank.player.util.PlayerTimer
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.video.VideoEventListener
import com.alrivik.feature.video.VideoPlayerCore
import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.player.PlaySpeedConfig
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedHelper
import listener.LifecycleListener
import listener.PlayStateListener
import playerutil.UrlUtils
import kotlinx.coroutines.Job
import evmedor.EvmeDor
import playeroption.PlayerOptionHelper
import app.search.observable.ObservableValue
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KProperty

class BasicCtrlAbility : BaseAbility(), PlayerControl {

    /**
     * Last values sent to progress listeners, so that timer ticks with no change send nothing.
     */
    private var lastCurrentDuration = 0L
    private var lastTotalDuration = 0L

    private var timerJob: Job? = null

    private var player: VideoPlayerCore? = null

    /**
     * Set by the first play() call and not reset by setUrl, so the begin time is sent once per
     * instance.
     */
    private var beginTimeReported = false
    /**
     * Stays false until the state first becomes READY and is not cleared in this class; until then
     * no listener hears about state changes and the timer does not run.
     */
    private var autoPlay = false
    private var paused = false

    private var started = false

    private var url: String? = null

    /**
     * With LazyThreadSafetyMode.NONE the first access, which creates the object, is not
     * synchronized.
     */
    private val progressTimer: PlayerTimer by lazy(LazyThreadSafetyMode.NONE) { createPlayerTimer() }

    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a listener can remove itself inside its
     * callback without a ConcurrentModificationException.
     */
    private val playStateListeners: CopyOnWriteArrayList<PlayStateListener> by lazy(LazyThreadSafetyMode.NONE) {
        createPlayStateListenerList()
    }

    private val progressListeners: CopyOnWriteArrayList<LifecycleListener> by lazy(LazyThreadSafetyMode.NONE) {
        createProgressListenerList()
    }

    private class PlayStateDelegate(initialValue: PlayState, private val ability: BasicCtrlAbility) :
        ObservableValue<PlayState>(initialValue) {
        /**
         * Changes to an equal state return false with no side effects; otherwise the return value
         * is autoPlay, so before READY it is false.
         */
        override fun beforeChange(property: KProperty<*>, oldValue: PlayState, newValue: PlayState): Boolean {
            if (newValue != oldValue) {
                ULog.i(
                    "BasicCtrlAbility",
                    "onPlayStateChange called,oldState=$oldValue, newState = $newValue"
                )
                if (newValue == PlayState.READY) {
                    // 播放器准备完毕后，开始将状态事件同步给监听者
                    ability.setAutoPlay(true)
                }
                // Clearing started lets the next play() call start() on the player again after an
                // error or completion.
                if (newValue == PlayState.ERROR || newValue == PlayState.COMPLETED) {
                    ability.setStarted(false)
                }
                if (ability.isAutoPlay()) {
                    ability.notifyPlayStateChanged(oldValue, newValue)
                    if (newValue == PlayState.PLAYING) {
                        ability.startProgressTimer()
                    } else {
                        ability.stopProgressTimer()
                        if (newValue == PlayState.COMPLETED) {
                            // Sends one last update with position equal to total, for example
                            // 60000 and 60000 for a one-minute clip, since the timer has just
                            // stopped.
                            ability.notifyProgressChanged(ability.getTotalDuration(), ability.getTotalDuration())
                        }
                    }
                }
                // Errors are left out here because onError and the 601 branch track them with
                // their codes.
                if (newValue != PlayState.ERROR) {
                    EvmeDor.trackPlayState(newValue, mapOf("playState" to "${newValue.name}"))
                }

                return ability.isAutoPlay()
            }
            return false
        }
    }

    private var mPlayState: PlayState by PlayStateDelegate(PlayState.UNKNOWN, this)

    private val playerListener = object : VideoEventListener.VideoEventListenerAdapter() {
        override fun onStart() {
            updatePlayState(PlayState.PLAYING)
        }

        override fun onPause() {
            updatePlayState(PlayState.PAUSE)
        }

        override fun onCompletion() {
            updatePlayState(PlayState.COMPLETED)
            // Runs after the COMPLETED state change, so listeners are notified before the option
            // is set.
            UrlUtils.setPlayerOption(player, "rw.instance.collect_stat", "1")
        }

        override fun onPrepared(videoDuration: Int, videoWidth: Int, videoHeight: Int) {
            updatePlayState(PlayState.READY)
        }

        fun onTotalTimeUpdate(totalVideoTimeInMs: Int) {}

        override fun onError(what: Int, extra: Int, errorMsg: String): Boolean {
            updatePlayState(PlayState.ERROR)
            EvmeDor.trackPlayState(
                PlayState.ERROR,
                mapOf(
                    "playState" to "ERROR",
                    "what" to "$what",
                    "extra" to "$extra"
                )
            )
            return true
        }

        override fun onInfo(what: Int, extra: Int, time: Long, url: String?, extraInfo: HashMap<String, String>?): Boolean {
            when (what) {
                // Buffering is a state of its own, so listeners see PLAYING, then BUFFERING, then
                // PLAYING again, and the timer stops while buffering.
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> updatePlayState(PlayState.BUFFERING)
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    updatePlayState(PlayState.PLAYING)
                    if (isAutoPlay()) {
                        // play() resumes only if the state is PAUSE or paused is set; if the video
                        // was already started and not paused, it does nothing.
                        play()
                    }
                }
                // 601 也按播放错误处理
                601 -> {
                    updatePlayState(PlayState.ERROR)
                    EvmeDor.trackPlayState(
                        PlayState.ERROR,
                        mapOf("playState" to "ERROR","what" to "$what","extra" to "$extra","extra2" to "$time","extra3" to "$url")
                    )
                }
            }
            return false
        }
    }

    private fun updatePlayState(newState: PlayState) {
        mPlayState = newState
    }

    private fun isAutoPlay() = autoPlay

    private fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    private fun setStarted(started: Boolean) {
        this.started = started
    }

    private fun startProgressTimer() {
        // Cancelling the old job first keeps only one interval running when PLAYING arrives more
        // than once.
        timerJob?.cancel()
        timerJob = progressTimer.startInterval {
            updateProgress()
        }
    }

    private fun stopProgressTimer() {
        // The job is cancelled but kept, so later cancel calls on it do nothing.
        timerJob?.cancel()
    }

    private fun getPlayStateValue() = mPlayState

    private fun notifyProgressChanged(currentProgress: Long, totalDuration: Long) {
        if (progressListeners.isNotEmpty()) {
            progressListeners.forEach { listener ->
                listener.onProgressChanged(currentProgress, totalDuration)
            }
        }
    }

    private fun updateProgress() {
        val currentDuration = getCurrentDuration()
        val totalDuration = getTotalDuration()
        // Example: two ticks both reading 5000 of 60000 notify only once; a change in either value
        // notifies again.
        if (currentDuration != lastCurrentDuration || totalDuration != lastTotalDuration) {
            lastCurrentDuration = currentDuration
            lastTotalDuration = totalDuration
            notifyProgressChanged(currentDuration, totalDuration)
        }
    }

    private fun notifyPlayStateChanged(oldState: PlayState, newState: PlayState) {
        if (playStateListeners.isNotEmpty()) {
            playStateListeners.forEach { listener ->
                listener.onPlayStateChange(oldState, newState)
            }
        }
    }

    private fun createProgressListenerList() = CopyOnWriteArrayList<LifecycleListener>()

    private fun createPlayStateListenerList() = CopyOnWriteArrayList<PlayStateListener>()

    private fun createPlayerTimer() = PlayerTimer()

    fun getPlayerListener() = playerListener

    fun setPlayer(player: VideoPlayerCore?) {
        this.player = player
    }

    // 如果需要新增其他模式，请在之前的逻辑上补充
    fun setScaleMode(scaleMode: VideoScaleMode) {
        // The when is exhaustive over VideoScaleMode, so a new enum value will not compile until
        // it gets a mapping here.
        player?.setScaleMode(when (scaleMode) {
            VideoScaleMode.FIT -> VideoConstant.VideoScaleMode.FIT
            VideoScaleMode.FIT_WITH_CROPPING -> VideoConstant.VideoScaleMode.FIT_WITH_CROPPING
            VideoScaleMode.FIT_WITH_STRETCH -> VideoConstant.VideoScaleMode.FIT_WITH_STRETCH
        })
    }

    override fun removeProgressListener(listener: LifecycleListener) {
        progressListeners.remove(listener)
    }

    override fun addPlayStateListener(listener: PlayStateListener) {
        // The contains check keeps a listener from being added twice, so it gets each event once.
        if (!playStateListeners.contains(listener)) {
            playStateListeners.add(listener)
        }
    }

    override fun canSeekBackward(): Boolean {
        return player?.canSeekBackward() ?: false
    }

    override fun canSeekForward(): Boolean {
        return player?.canSeekForward() ?: false
    }

    override fun removePlayStateListener(listener: PlayStateListener) {
        playStateListeners.remove(listener)
    }

    override fun addProgressListener(listener: LifecycleListener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener)
        }
    }

    override fun onDestroy() {
        ULog.i("BasicCtrlAbility", "onDestroy")
        // The player reference and flags are kept; only the timer and the two listener lists are
        // cleared.
        timerJob?.cancel()
        progressTimer.release()
        playStateListeners.clear()
        progressListeners.clear()
    }

    override fun pause() {
        // Setting paused makes the next play() take the resume branch instead of start.
        paused = true
        started = false
        player?.pause()
    }

    override fun play() {
        // The begin time comes from ApolloSDK on the first play() call, before start or resume.
        if (!beginTimeReported) {
            beginTimeReported = true
            val currentTime = ApolloSDK.getApolloTimeMs()
            PlayerOptionHelper.setPlayerOption(player, "rw.instance.set_play_begin_time_ms", "$currentTime")
        }
        // PAUSE or the paused flag leads to resume(); otherwise start() runs only if nothing has
        // been started since the last URL, completion, error or pause.
        if (getPlayStateValue() == PlayState.PAUSE || paused) {
            paused = false
            started = true
            player?.resume()
        } else if (!started) {
            started = true
            player?.start()
            // A trace starts only on a fresh start, not on resume; a null url is sent as an empty
            // string.
            EvmeDor.startTrace(mapOf("url" to (url ?: "")))
        }
    }

    override fun seek(targetProgress: Long) {
        // The position is cast to Int, so values above Int.MAX_VALUE milliseconds wrap.
        player?.seekTo(targetProgress.toInt())
    }

    override fun setPlaySpeed(speed: Float) {
        // The speed is clamped to the min and max range; with the speed switch off both are 1, so
        // a request of 2.0 becomes 1.0.
        var checkSpeed = speed
        if (checkSpeed < minPlaySpeed) {
            checkSpeed = minPlaySpeed
        }
        if (checkSpeed > maxPlaySpeed) {
            checkSpeed = maxPlaySpeed
        }
        curPlaySpeed = checkSpeed
        player?.setOption("rw.instance.set_playback_speed", checkSpeed.toString())
    }

    override fun setUrl(url: String?) {
        // Null or empty URLs are ignored, as is any call before a player is set.
        if (player == null || TextUtils.isEmpty(url)) {
            return
        }
        ULog.i(
            "BasicCtrlAbility",
            "setUrl called,oldUrl=${this.url}, newUrl = $url"
        )
        // The same URL again changes nothing. For a change from "a" to "b" the player is stopped,
        // then b is opened and started is cleared so play() calls start().
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(this.url, url)) {
            // 切换URL地址前，先要重置播放器
            if (!TextUtils.isEmpty(this.url)) {
                player?.stop()
            }
            this.url = url
            started = false
            player?.openVideo(url, null)
        }
    }

    /**
     * Returns 0 when there is no player; the timer then reads 0 and 0 and sends at most one
     * update.
     */
    override fun getCurrentDuration(): Long = player?.getCurrentPosition()?.toLong() ?: 0

    override fun getTotalDuration(): Long = player?.getDuration()?.toLong() ?: 0

    override fun getPlayState(): PlayState = getPlayStateValue()

    /**
     * Both limits start at 1 and are reset in the init block below, which runs after these
     * initializers because Kotlin runs initializers in order of appearance.
     */
    private var curPlaySpeed: Float = 1F
    private var minPlaySpeed: Float = 1F
    private var maxPlaySpeed: Float = 1F
    override fun getCurPlaySpeed(): Float = curPlaySpeed
    override fun getMinPlaySpeed(): Float = minPlaySpeed
    override fun getMaxPlaySpeed(): Float = maxPlaySpeed
    init {
        // The maximum is the default speed from PlaySpeedHelper and the minimum is
        // MIN_SPEED_CONFIG; both are read once, when the object is built.
        val playSpeedEnable = UrlUtils.isGlobalSwitchOn("rw.global.play_speed_enable")
        if (playSpeedEnable) {
            maxPlaySpeed = PlaySpeedHelper.getDefaultSpeed().getSpeed()
        } else {
            maxPlaySpeed = 1F
        }

        if (playSpeedEnable) {
            minPlaySpeed = PlaySpeedConfig.MIN_SPEED_CONFIG.getSpeed()
        } else {
            minPlaySpeed = 1F
        }
    }
}
