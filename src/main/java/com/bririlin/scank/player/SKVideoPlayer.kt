/*
 * Hosts a video view inside a frame layout and exposes playback controls that delegate to a basic
 * control ability. Construction builds the player core through a factory, sets buffering, looping
 * and seek options on it, hands it to the ability and adds its view at full size. It then
 * registers abilities and overlay layers with two managers that share this view's own lifecycle
 * registry. The host must drive that lifecycle through the dispatch methods, and dispatchDestroy
 * tears down the managers, the ability link and the core in turn. Orientation changes are
 * forwarded to the layer manager.
 */
package com.bririlin.scank.player

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bririlin.scank.player.abilities.BackupActionIconClickListener
import com.bririlin.scank.player.abilities.BasicCtrlAbility
import com.bririlin.scank.player.abilities.PlayerControl
import com.bririlin.scank.player.abilities.WebCtrlAbility
import com.bririlin.scank.player.framework.entity.PlayState
import com.bririlin.scank.player.framework.entity.VideoScaleMode
import com.alrivik.feature.video.PlaySourceHelper
import com.alrivik.feature.video.VideoPlayer
import com.alrivik.feature.video.VideoPlayerCore
import com.alrivik.feature.video.VideoViewFactory
import app.player.overlay.FullscreenGestureLayer
import app.player.overlay.RightEdgePanelLayer
import app.player.overlay.VideoControlOverlay
import app.player.overlay.VideoGestureOverlay
import listener.LifecycleListener
import listener.PlayStateListener
import ability.AbilityManager
import layer.LayerManager
import manager.AddMorePageData
import manager.AudioBinderInterface
import kotlin.jvm.JvmOverloads

/**
 * The default basicAbility is created per instance; a caller may pass its own, which then receives
 * the core and serves every delegated control call.
 */
class SKVideoPlayer @JvmOverloads constructor(
    context: Context,
    private val basicAbility: BasicCtrlAbility = BasicCtrlAbility()

) : FrameLayout(context), player.VideoPlayer, LifecycleOwner, PlayerControl {
    /**
     * Declared before the lazy managers and the init block, so it already exists when they read it
     * during construction.
     */
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)

    /**
     * First created inside init when the abilities are registered; both managers are built from
     * the same lifecycleRegistry.
     */
    private val mCtrlLayerManager: AddMorePageData by lazy {
        createLayerManager(context, this)
    }
    private val mCtrlAbilityManager: AudioBinderInterface by lazy {
        createAbilityManager(this)
    }
    /**
     * Stays null only until init assigns the factory result; dispatchDestroy uses a safe call on
     * it.
     */
    private var player: VideoPlayerCore? = null

    init {
        val valueDefault = PlaySourceHelper.getDefaultConfig()
        player = VideoViewFactory.createVideoView(
            context,
            basicAbility.getPlayerListener(),
            valueDefault,
            true
        )
        // The core is cast to VideoPlayer to set options and get its view; a core of another type
        // makes construction throw ClassCastException.
        val videoPlayer = player as VideoPlayer
        videoPlayer.setOption("rw.instance.add_stat", "b_type=1301")
        videoPlayer.setOptionById(
            3011,
            "true"
        )
        videoPlayer.setOptionById(
            3012,
            "false"
        )
        // 设定首开最小缓存为0.5s
        videoPlayer.setOption("rw.instance.first_buffer_time", "500")
        // Uses the same 500 value as the first-open buffer time set just above.
        videoPlayer.setOption("rw.instance.fixed_buffer_time", "500")
        //设定播放不循环
        videoPlayer.setOption("rw.instance.set_looping", "0")
        //设定开启精准seek
        videoPlayer.setOption("rw.instance.enable_precise_seek", "1")
        // The ability holds this core from here until dispatchDestroy clears it.
        basicAbility.setPlayer(player);
        basicAbility.setScaleMode(VideoScaleMode.FIT)
        val videoView = videoPlayer.asView()
        // 设置透明背景
        videoView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The view fills the layout, anchored at top-left (top-right in right-to-left layouts).
        layoutParams.gravity = Gravity.TOP or Gravity.START
        addView(videoView, layoutParams)
        // Evaluating the receiver creates the ability manager, and the arguments of the second
        // ability then create the layer manager; both extra abilities get both managers, and the
        // first also gets the lifecycle registry.
        mCtrlAbilityManager.addAbilities(
            basicAbility,
            BackupActionIconClickListener(mCtrlAbilityManager, mCtrlLayerManager, lifecycleRegistry),
            WebCtrlAbility(mCtrlAbilityManager, mCtrlLayerManager)
        )
        // Four layers are registered in this order, each given the context and both managers.
        mCtrlLayerManager.addLayers(
            FullscreenGestureLayer(context,
                mCtrlLayerManager,
                mCtrlAbilityManager),
            VideoControlOverlay(context,
                mCtrlLayerManager,
                mCtrlAbilityManager),
            VideoGestureOverlay(context, mCtrlLayerManager, mCtrlAbilityManager),
            RightEdgePanelLayer(context, mCtrlLayerManager, mCtrlAbilityManager)
        )
    }
    /**
     * The factories take the player so they can read its private lifecycleRegistry, which is why
     * the lazy properties pass this.
     */
    companion object companion{
        @JvmStatic
        fun createLayerManager(context: Context, player: SKVideoPlayer): AddMorePageData {
            return AddMorePageData(context, player.lifecycleRegistry, player)
        }
        @JvmStatic
        fun createAbilityManager(player: SKVideoPlayer): AudioBinderInterface {
            return AudioBinderInterface(player.lifecycleRegistry)
        }
    }
    /**
     * Returns the same instance the abilities were registered with in init.
     */
    override fun getCtrlAbilityManager(): AbilityManager {
        return mCtrlAbilityManager
    }

    /**
     * These getters answer from basicAbility, not from the core directly.
     */
    override fun getCurPlaySpeed(): Float {
        return basicAbility.getCurPlaySpeed()
    }

    override fun getCurrentDuration(): Long {
        return basicAbility.getCurrentDuration()
    }

    override fun getLayerManager(): LayerManager {
        return mCtrlLayerManager
    }

    /**
     * Exposes the registry, so this view is itself the LifecycleOwner for the managers and any
     * other observer.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun getMaxPlaySpeed(): Float {
        return basicAbility.getMaxPlaySpeed()
    }

    override fun getMinPlaySpeed(): Float {
        return basicAbility.getMinPlaySpeed()
    }

    override fun getPlayState(): PlayState {
        return basicAbility.getPlayState()
    }

    override fun getTotalDuration(): Long {
        return basicAbility.getTotalDuration()
    }

    override fun canSeekBackward(): Boolean {
        return basicAbility.canSeekBackward()
    }

    override fun canSeekForward(): Boolean {
        return basicAbility.canSeekForward()
    }

    /**
     * Pause and stop send their events to the registry with no state guard, unlike create, start
     * and resume.
     */
    fun dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * ON_CREATE is sent only from INITIALIZED, so repeated calls, or calls after later events, do
     * nothing.
     */
    fun dispatchCreate() {
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    /**
     * The lifecycle reaches DESTROYED before the managers are destroyed, then the ability drops
     * its core reference before the core itself is destroyed.
     */
    fun dispatchDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        mCtrlLayerManager.destroy()
        mCtrlAbilityManager.destroy()
        basicAbility.setPlayer(null)
        player?.destroy()
    }

    /**
     * Skips the event when already RESUMED, so duplicate calls send nothing.
     */
    fun dispatchResume() {
        if (lifecycleRegistry.currentState != Lifecycle.State.RESUMED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    /**
     * Skips the event only when the state is exactly STARTED.
     */
    fun dispatchStart() {
        if (lifecycleRegistry.currentState != Lifecycle.State.STARTED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }

    fun dispatchStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * Playback commands go to basicAbility, which holds the core.
     */
    override fun pause() {
        basicAbility.pause()
    }

    override fun play() {
        basicAbility.play()
    }

    override fun seek(position: Long) {
        basicAbility.seek(position)
    }

    override fun setPlaySpeed(speed: Float) {
        basicAbility.setPlaySpeed(speed)
    }

    fun setScaleMode(mode: VideoScaleMode) {
        basicAbility.setScaleMode(mode)
    }

    /**
     * A null URL is passed through to the ability unchanged.
     */
    override fun setUrl(videoUrl: String?) {
        basicAbility.setUrl(videoUrl)
    }

    override fun addPlayStateListener(l: PlayStateListener) {
        basicAbility.addPlayStateListener(l)
    }

    override fun removePlayStateListener(l: PlayStateListener) {
        basicAbility.removePlayStateListener(l)
    }

    /**
     * Progress listeners are typed LifecycleListener and, like play state listeners, are kept by
     * basicAbility.
     */
    override fun addProgressListener(l: LifecycleListener) {
        basicAbility.addProgressListener(l)
    }

    override fun removeProgressListener(l: LifecycleListener) {
        basicAbility.removeProgressListener(l)
    }

    /**
     * Returns the whole layout, not the core's inner view, so callers get the video together with
     * everything added to this frame.
     */
    override fun asView(): View {
        return this
    }

    //跟随设备rotate，旋转重新布局page
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any orientation other than landscape, including portrait or undefined, is reported as
        // false.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        mCtrlLayerManager.onOrientationChanged(isLandscape)
    }
}
