/*
 * Provides a full-screen window that hosts an SKVideoPlayer. Construction builds the player and
 * dispatches create and start to it right away, and later window-manager state changes are mapped
 * onto resume, pause, stop and destroy dispatches. Attaching the window locks landscape (unless
 * the screen was already landscape) and hides the system bars, and detaching restores both.
 * applyVideoInfo stores the video, and play() uses it to set the title, the URL and an optional
 * web interaction layer taken from the extras. The back key and taps on the title pop the window
 * through the WindowManager2 it was built with.
 */
package com.alrivik.feature.study.player

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.bririlin.scank.player.SKVideoPlayer
import com.bririlin.scank.player.layers.WebCtrlLayer
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadManager
import com.alrivik.main.OrientationHelper2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.player.overlay.VideoControlOverlay
import manager.AddMorePageData
import player.VideoPlayer
import video.VideoInfo
import com.ui.edittext.ContextMenuItem

@SuppressLint("ViewConstructor")
@Keep
open class VideoPlayerWindow(context: Context, private val wm: WindowManager2) :
    AbsWindow(context), WindowCallbacks {
    /**
     * Declared as VideoPlayer but only ever assigned an SKVideoPlayer in buildPlayer;
     * castSKVideoPlayer recovers that subtype for the lifecycle dispatches.
     */
    private var mSKPlayer: VideoPlayer? = null
    private var mSKVideoInfo: VideoInfo? = null
    /**
     * Captured once at construction, before the window can lock landscape, so that detaching knows
     * which orientation to return to.
     */
    private val originOrientation = context.resources.configuration.orientation

    /**
     * The cast requires the window's context to be an Activity; landscape hides the status and
     * navigation bars, which a swipe shows briefly, and portrait shows them again.
     */
    private fun adjustImmersive(isLandscape: Boolean) {
        if (isLandscape) {
            val windowInsetsController =
                ViewCompat.getWindowInsetsController((context as Activity).window.decorView)
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                windowInsetsController.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            val windowInsetsController =
                ViewCompat.getWindowInsetsController((context as Activity).window.decorView)
            windowInsetsController?.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /**
     * Runs once from init; setWindowCallBacks(this) routes key, exit and state events back into
     * this class, and the player is already created and started before the window is shown.
     */
    private fun buildPlayer() {
        setWindowCallBacks(this)
        setBackgroundColor(Color.BLACK)
        setStatusBarShow(false)
        mSKPlayer = SKVideoPlayer(context)
        castSKVideoPlayer()?.dispatchCreate()
        castSKVideoPlayer()?.dispatchStart()
        addLayer(mSKPlayer?.asView(), -1, -1)
    }

    protected fun onCreate() {}
    protected fun onStart() {}

    protected fun onResume() {
        castSKVideoPlayer()?.dispatchResume()
    }

    protected fun onPause() {
        castSKVideoPlayer()?.dispatchPause()
    }

    protected fun onStop() {
        castSKVideoPlayer()?.dispatchStop()
    }

    protected fun onDestroy() {
        castSKVideoPlayer()?.dispatchDestroy()
    }

    private fun castSKVideoPlayer(): SKVideoPlayer? {
        return mSKPlayer as? SKVideoPlayer
    }

    /**
     * Restores only when the original orientation was not landscape, matching
     * setLandScreenIfNeeded, so a window opened in landscape never changes orientation.
     */
    private fun resetScreenIfNeeded() {
        val activity = context as Activity
        if (originOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            OrientationHelper2.setOrientation(activity, originOrientation)
        }
    }

    private fun setLandScreenIfNeeded() {
        val activity = context as Activity
        if (originOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            OrientationHelper2.lockSensorLandscape(activity)
        }
    }

    /**
     * Tapping the title pops the window without animation and returns true to mark the tap as
     * handled.
     */
    private fun setupTitle() {
        mSKPlayer?.layerManager?.getLayer(VideoControlOverlay::class.java)?.let {
            it.setTitle(mSKVideoInfo?.title)
            it.setTitleAction {
                onWindowExitEvent(false)
                true
            }
        }
    }

    /**
     * Adds the web layer only when enableStudyWebLayer is true and the player exposes both a
     * control-ability manager and a layer manager; the URL comes from studyWebInteractUrl.
     */
    private fun setupWebUrlIfNeeded() {
        mSKVideoInfo?.extras?.let {
            val enableWebLayer = it.getBoolean("enableStudyWebLayer")
            val urlInteraction = it.getString("studyWebInteractUrl")
            it.getBoolean("keepFullscreenPlay")
            if (enableWebLayer) {
                val ctrlAbility = mSKPlayer?.ctrlAbilityManager
                val layerManager = mSKPlayer?.layerManager
                if (ctrlAbility != null && layerManager != null) {
                    val webLayer: WebCtrlLayer = WebCtrlLayer(context, layerManager, ctrlAbility)
                    (mSKPlayer?.layerManager as? AddMorePageData)?.addLayers(webLayer)
                    webLayer.loadUrl(urlInteraction)
                }
            }
        }
    }

    /**
     * The info is stored before play() because play reads mSKVideoInfo for the title, URL and
     * extras; with playImmediately false it is only kept for a later play().
     */
    fun applyVideoInfo(playImmediately: Boolean, info: VideoInfo?) {
        mSKVideoInfo = info
        ULog.i("IWindow", "applyVideoInfo called, playImmediatel=$playImmediately,info=$info")
        if (playImmediately) {
            play()
        }
    }

    fun getPlayer(): VideoPlayer? {
        return mSKPlayer
    }

    override fun popBackgroundWindow(window: AbsWindow?) {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setLandScreenIfNeeded()
        adjustImmersive(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetScreenIfNeeded()
        adjustImmersive(false)
    }

    /**
     * Only AbsWindow views get the window behind them from wm; any other view gets null.
     */
    override fun onGetViewBehind(view: View?): View? {
        return if (view is AbsWindow) {
            wm.getWindowBehind(view)
        } else {
            null
        }
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        wm.popWindow(withAnimation)
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of Back pops the window, with animation; the key press and every other
        // key return false so they are passed on.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(true)
            true
        } else {
            false
        }
    }

    /**
     * Sends the window manager's state codes to the player lifecycle: some go to create or
     * destroy, and others go to start plus resume or to pause plus stop. Because onCreate and
     * onStart are empty, only resume, pause, stop and destroy reach the player.
     */
    override fun onWindowStateChange(target: AbsWindow?, state: Byte) {
        // Raw window state flags delivered by the window manager
        when (state.toInt()) {
            12 -> onCreate()
            18, 13 -> onDestroy()
            1, 8 -> {
                onStart()
                onResume()
            }

            3, 5, 11 -> {
                onPause()
                onStop()
            }

            // Unlike the other codes, this one posts start and resume through ThreadManager, so
            // they run later rather than inside this callback.
            2 -> ThreadManager.post(2) {
                onStart()
                onResume()
            }

            else -> {}
        }
    }

    /**
     * The title is set up before setUrl and play, and the web layer afterwards; with a null player
     * playback is skipped, but the title and web setup still run null-safely.
     */
    fun play() {
        setupTitle()
        val mSKPlayer1 = mSKPlayer
        if (mSKPlayer1 != null) {
            mSKPlayer1.setUrl(mSKVideoInfo?.url)
            mSKPlayer1.play()
        }
        setupWebUrlIfNeeded()
    }

    /**
     * Runs after the property initializers, so originOrientation is already set when buildPlayer
     * runs; swipe gestures are turned off for this window.
     */
    init {
        setEnableSwipeGesture(false)
        buildPlayer()
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
