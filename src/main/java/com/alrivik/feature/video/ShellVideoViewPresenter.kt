/*
 * Presents a player that moves between being embedded in a page, full screen, and floating overlay
 * modes (Mini, Little and Audio). In the floating modes the player's own view is added straight to
 * the system WindowManager. Player events arrive as numbered messages in handleMessage and fan out
 * to helpers for these areas: geometry, smooth resolution switches through core options, cloud
 * resolution trials with guides, episode and anthology switching, file risk checks, and cloud
 * projection URLs. setShellMode posts applyShellMode to thread 2. There prepareFloatingLayer and
 * updateFloatingWindow lay the window out, and then updateShellMode records the mode.
 * floatingLayoutParams exists only after the first attachFloatingWindow, and many gesture and
 * resize paths dereference it with !!, so they rely on a floating mode having been entered before.
 */
package com.alrivik.feature.video

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import video.anthology.AnthologyInfoCallback
import app.common.AppRuntime
import playeroption.PlayerOptionHelper
import playerutil.UrlUtils
import com.ucweb.common.util.network.URLUtil
import appcontext.AppContextHolder
import assertion.DebugAssert
import projection.ProjectionConfig
import cloudproj.ProjectionUrlReporter
import remoteconfig.RemoteConfig
import com.MelvaLor.Apollo.StringUtil
import com.bririlin.browser.R
import com.uc.mirror.ProjectionDevice
import com.uc.sdk.cms.CMSService
import com.alrivik.BrowserActivity
import com.alrivik.base.system.SystemUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatDef
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveRouter
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.projection.CloudDriveProjectionHelper
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.alrivik.feature.video.anthology.AnthologyHelper
import com.alrivik.feature.video.anthology.AnthologyManager
import com.alrivik.feature.video.anthology.VideoAnthologyInfo
import com.alrivik.feature.video.cloud.playguide.VelteFenGuideData
import com.alrivik.feature.video.cloud.playguide.VelteFenGuideManager
import com.alrivik.feature.video.cloud.playguide.TelriTiaData
import com.alrivik.feature.video.cloud.playguide.TelriTiaGuide
import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.resolution.Resolution
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom
import com.alrivik.feature.video.player.resolution.ResolutionUtils
import com.alrivik.feature.video.player.state.MediaPlayerStateData
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.video.proj.ProjVideoFinder
import com.alrivik.feature.video.stat.ProjectionStatHelper
import com.alrivik.feature.video.stat.VideoCommonStatHelper
import com.alrivik.feature.video.stat.VideoStatDefs
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.alrivik.feature.video.vps.model.response.EpisodesInfo
import com.alrivik.feature.video.vps.model.response.EpisodesItemInfo
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.webview.WebViewIdHelper
import com.alrivik.ui.base.environment.EnvironmentManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceHelper
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.toast.ToastView
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import dimen.DensityUtils
import app.video.episodes.EpisodeManager
import app.video.episodes.EpisodesUtil
import app.video.episodes.PlayUrlCallback
import filerisk.FileRiskChecker
import floating.FloatingLayoutParams
import weakref.CollectionUtils
import msgcenter.MessageDispatcher
import message.MessageBundle
import floatwindow.FloatPermissionChecker
import playsource.PlaySource
import playback.CacheStatus
import playback.CacheStatusExtra
import projection.ProjectionUrlTask
import projection.ProjectionVideo
import series.SeriesParamsBuilder
import appconfig.AppConfig
import subtitletrack.SubtitleTrackUtils
import systembar.SystemBarUtils
import text.StringHelper
import display.ScreenInfo
import app.audio.track.AudioTrackHelper
import app.video.trial.CloudResolutionTrialManager
import java.io.File
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Extends the base presenter with shell-specific display modes. The init block below captures the
 * screen size and the window id, and binds stats once per presenter.
 */
class ShellVideoViewPresenter(
    context: Context,
    windowStackManager: WindowManager2,
    cacheStatus: CacheStatus,
    cacheStatusExtra: CacheStatusExtra,
    scene: Int,
    autoStartMode: Int,
    sessionId: String?,
    initParams: Map<String, Any>?
) : BaseVideoViewPresenter(context, windowStackManager, cacheStatus, cacheStatusExtra, scene, autoStartMode, sessionId, initParams) {

    // Callbacks
    interface ShellVideoLayer {
        /**
         * The host puts the player view back into its own window here when full screen is entered
         * from a floating or embedded state.
         */
        fun attachShellVideoLayerToWindow(view: View?)
        /**
         * Called from closeFloatingWindow, stopAndDestroyShell, onWindowRemoved and
         * onWindowDestroyed, so the host can tear down the layer that belongs to this presenter.
         */
        fun destroyShellVideoLayer(presenter: ShellVideoViewPresenter)
        /**
         * The host takes the player view out of its window here before the view moves into an
         * overlay. This also happens on container detach and on back in embedded scenes.
         */
        fun detachShellVideoLayerFromWindow(view: View?)
        fun isPlayerFromWebView(sceneType: Int): Boolean
        /**
         * Called with the presenter's scene on player message 10018 and when enterFloatingMode
         * leaves full screen.
         */
        fun onExitFullScreen(sceneType: Int)
        /**
         * Called with the scene after the full screen steps of message 10016 have run, from both
         * the floating and the embedded path.
         */
        fun onPreEnterFullScreen(sceneType: Int)
    }

    // Fields
    private var videoListener: VideoListener? = null
    /**
     * When set, turns a video or audio URL into the cache key that playUrl and startSmoothSwitch
     * hand to the core. When null, no keys are derived.
     */
    private var cacheKeyGenerator: UrlUtils.UrlProcessor? = null
    /**
     * A fixed key from setCacheKey. playUrl writes it first, and a key derived from
     * cacheKeyGenerator then overwrites the same core option when a generator and a URL are
     * present.
     */
    private var cacheKey: String? = null
    /**
     * The target of the smooth switch in flight. startSmoothSwitch sets it. Message 10403 clears
     * it for any matching result except code -11. Comparing URLs against it tells a repeated pick
     * from a new one.
     */
    private var pendingResolution: Resolution? = null
    /**
     * elapsedRealtime when the last smooth switch started. The switch_cost stat is measured from
     * it, and 0 reports a cost of -1.
     */
    private var switchStartTime: Long = 0
    /**
     * Created on the first checkFileRisk and reused for later checks. destroy and
     * setVipPlayLimited remove it from FileRiskChecker.
     */
    private var fileRiskCallback: FileRiskChecker.Callback? = null
    /**
     * True while the player view is added to WindowManager by attachFloatingWindow. It stops a
     * second addView or removeViewImmediate of the same view.
     */
    private var floatingViewAttached = false
    /**
     * Layout of the overlay window. It stays null until the first attachFloatingWindow, and detach
     * keeps the old object until the next attach replaces it.
     */
    private var floatingLayoutParams: WindowManager.LayoutParams? = null
    /**
     * Current display mode, written only by updateShellMode. null means no shell mode. isFloating
     * counts every other non-FullScreen value as floating.
     */
    private var shellMode: VideoConstant.ShellMode? = null
    /**
     * Fixed when the overlay is added: OverSystem when the overlay permission was held then,
     * OverApp otherwise. It decides the top offset and what onPause, onResume and
     * prepareFloatingLayer do.
     */
    private var floatingType: VideoConstant.ShellFloatingType? = null
    /**
     * Wall-clock time at which onPause paused an OverApp overlay. It is 0 when no such pause is
     * pending, and onResume measures the guide interval from it.
     */
    private var pauseTimestamp: Long = 0
    /**
     * Set by onAppBackground when it shrinks the overlay to 1x1, and cleared by onAppForeground
     * when it restores savedWidth and savedHeight. It keeps a second shrink from overwriting the
     * saved size.
     */
    private var floatingShrunk = false
    private var savedWidth = 0
    private var savedHeight = 0
    /**
     * A toast view added to WindowManager as its own window rather than shown through Toast, so it
     * can appear over other apps. It is created once and reused.
     */
    private var floatingToast: ToastView? = null
    /**
     * Created once, posted 5 s after the toast is shown, and removed again by hideFloatingToast.
     */
    private var hideToastRunnable: Runnable? = null
    /**
     * A device the user picked while the cloud projection URL was not known yet.
     * handleProjectionUrlResult starts projection on it, or drops it, and then clears it.
     */
    private var pendingProjectionDevice: ProjectionDevice? = null
    /** Cookie headers of the cloud file being played; sent with its play URL. */
    private var cookie: HashMap<String, String>? = null
    /** Uptime at which the current episode was requested; 0 when none is pending. */
    var startTime = 0L
    /** Why playback last stopped: 1 when it was handed back to the page. */
    private var playReason = 0
    /** The anthology asked for and not yet answered. */
    private var anthologyInfo: VideoAnthologyInfo? = null
    /** The floating mode asked for while the overlay permission request is open. */
    private var pendingShellMode: VideoConstant.ShellMode? = null
    /** The screen brightness full screen was left with; 0 when there is none to restore. */
    private var brightness = 0.0f
    /**
     * Host callbacks for moving the player view in and out of the host window. While it is null,
     * every host step is skipped.
     */
    @JvmField
    protected var shellVideoLayer: ShellVideoLayer? = null
    /**
     * Set only when pausePlaybackForBackground paused a playing, non-audio player, so that
     * resumeAfterBackground restarts only what it stopped itself.
     */
    private var pausedForBackground = false
    /**
     * Holds the player view in scenes 100003 and 100005 while it is not full screen. bindPlayer
     * adds the view, destroy and message 10016 remove it, and handleKeyBack puts it back.
     */
    @JvmField
    protected var floatingContainer: ViewGroup? = null
    /**
     * Stats of the latest smooth switch, shared between startSmoothSwitch and the result handler
     * for 10403. The handler adds ret_code, cost, repeat, track and subtitle values before
     * video_smooth_switch_ret is sent.
     */
    private val switchParams: HashMap<String, String> = HashMap()
    /**
     * Set when message 29005 asks not to start yet, so that the next 300054 writes the loading
     * start event once and then clears it.
     */
    private var needsLoadingTrace = false
    /**
     * Values returned by the last file risk check. They are merged into the FILE_RISK_BLOCK and
     * FILE_RISK_EXIT stats, and cleared in destroy and setVipPlayLimited.
     */
    private val extraStats: MutableMap<String, String> = HashMap()

    // Trial callback
    private val trialCallback: PlayerCallBackData.ProgressListener = object : PlayerCallBackData.ProgressListener {
        // Registered by applyGuideResult and removed by finishTrial. It ends the trial on the
        // first error-free progress update whose duration argument exceeds the trial length from
        // CloudResolutionTrialManager.
        override fun onPlayProgress(isUrlInit: Boolean, isPlayed: Boolean, isFinish: Boolean,
            currentPos: Int, duration: Int, isError: Boolean) {
            if (!isError) {
                if (player.getPlayerCallBackData().getTrialStatus() == PlayerCallBackData.TrialStatus.ON_TRAIL
                    && duration > CloudResolutionTrialManager.getInstance().getTrialDurationMs()) {
                    finishTrial(this@ShellVideoViewPresenter)
                }
            }
        }
    }

    /**
     * -1 means not read yet. applyShellMode reads the navigation bar height once and reuses it to
     * place every later Little window.
     */
    private var cachedNavBarHeight = -1
    /**
     * Screen size used for all floating geometry. It is refreshed by onConfigurationChanged and
     * onOrientationChanged.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Stays true until the user enters Mini from Little. While it is true,
     * checkLittleWindowOnResume may turn an untouched Mini window at the top back into Little.
     */
    private var autoShrinkEnabled = true
    /**
     * Set by setAllowMiniModeForWeb. In scene 100013, back goes to Mini instead of closing, and
     * isWebFloatingEnabled passes the flag on with anthology and episode play params.
     */
    private var allowMiniModeForWeb = false
    /**
     * When true, switchResolutionFromUi shows no vip trial guide and accepts a raw coupon guide
     * only while the screen is not portrait.
     */
    private var vipPlayLimited = false
    /**
     * Atomic because the result callback clears it through onProjectionUrlResult before anything
     * is posted to the main thread. onProjectionDeviceClicked reads it so that it does not send a
     * second request.
     */
    private val cloudRequestInProgress = AtomicBoolean(false)
    /**
     * Sticky: isKeepPlaying writes its result back here, so once true it stays true for this
     * presenter.
     */
    private var seriesPanelOpened = false
    /**
     * True until openFlutterOrSeries has run once. After that, later calls open nothing.
     */
    private var seriesOpenPending = true
    /**
     * Set when onContainerDetached took the player view out of the host layer in full screen, so
     * onAppForeground can put it back once.
     */
    private var layerDetached = false

    // Constructor
    init {
        val systemInfo = SystemUtils.instance
        screenWidth = systemInfo.getScreenWidth()
        screenHeight = systemInfo.getScreenHeight()
        // Takes the id of the window on top of the stack when there is one. Otherwise it keeps the
        // windowId already held by the base class.
        setWindowId(if (windowStackManager.getCurrentWindow() != null) windowStackManager.getCurrentWindow().getID() else windowId)
        // Stats are bound to the play source found for this player's resolutionCode and to the
        // scene. restorePlayerState and a successful smooth switch bind them again.
        VideoCommonStatHelper.getInstance().bindPlayer(PlaySourceHelper.getPlaySource(resolutionCode), resolutionCode, scene)
    }

    /**
     * Shows the reusable toast view as a separate bottom-centred window and hides it after 5 s.
     * Its action hides the toast and brings the browser home.
     */
    private fun showFloatingToast(title: String?, withAction: Boolean) {
        // Any earlier toast is removed first, because the same view cannot be added to the window
        // manager twice.
        hideFloatingToast()
        if (floatingToast == null) {
            floatingToast = ToastView(context)
        }
        floatingToast!!.setType(if (withAction) 3 else 1)
        if (hideToastRunnable == null) {
            hideToastRunnable = Runnable { hideFloatingToast() }
        }
        floatingToast!!.setTitle(title)
        floatingToast!!.setActionText(ResourceHelper.getString(R.string.video_play_floating_background_tips_action))
        floatingToast!!.setActionListener {
            hideFloatingToast()
            launchBrowserHome()
        }
        if (floatingToast != null) {
            // The window is created with wrap-content size at 0,0. Gravity and the y offset below
            // then place it above the bottom edge.
            val layoutParams = FloatingLayoutParams.create(context, 0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            layoutParams.y = ResourceHelper.getDimension(R.dimen.toast_y_offset_new).toInt()
            layoutParams.windowAnimations = R.style.baby_toast_anim
            getWindowManager().addView(floatingToast, layoutParams)
            // The runnable is posted on the toast view itself, so hideFloatingToast can cancel it
            // with removeCallbacks when the toast goes away early.
            floatingToast!!.postDelayed(hideToastRunnable, 5000L)
        }
    }

    /**
     * Sends tip messages after playback starts. Message 10218 goes out when an svip member plays
     * an "svip" right-type resolution applied by default or auto, in FullScreen or Mini mode. That
     * entry must not be from "video_audio_effect", and not from the series page unless the source
     * type is 100017. Message 310013 goes out whenever the stream is flagged isDolbyVision.
     */
    private fun showSvipResolutionTips() {
        val data = player.getPlayerCallBackData()
        val resolution = data.getCurrentResolution()
        if ("video_audio_effect" != data.getEntrySource() && (!data.isFromSeriesPage() || data.getSourceType() == 100017)
            && MemberModel.getInstance().isSvip()
            && TextUtils.equals(resolution.getRightType(), "svip")
            && (data.getResolutionApplyFrom() == ResolutionApplyFrom.DEFAULT || data.getResolutionApplyFrom() == ResolutionApplyFrom.AUTO)
            && (data.getCurrentShellMode() == VideoConstant.ShellMode.FullScreen || data.getCurrentShellMode() == VideoConstant.ShellMode.Mini)) {
            player.handleMessage(10218, null, null)
        }
        if (player != null && player.getPlayerCallBackData() != null && player.getPlayerCallBackData().isDolbyVision()) {
            val params = MessageBundle.obtain()
            // The text goes under key 6. The bundle is recycled right after handleMessage returns,
            // so the player can only read it during the call.
            params.put(6, "该视频为杜比视界，切换为杜比视界才能体验真实色彩")
            player.handleMessage(310013, params, null)
            params.recycle()
        }
    }

    /**
     * Acts only while the app is in the background and the overlay permission is granted, because
     * the toast is a separate window that must show over other apps. The action button leads back
     * to the browser.
     */
    private fun showFloatingTip(@StringRes resId: Int) {
        if (!SystemUtils.instance.isForeground() && FloatPermissionChecker.hasPermission(context)) {
            showFloatingToast(ResourceHelper.getString(resId), true)
        }
    }

    /**
     * Turns Mini into Little when auto shrink is still on and the window sits exactly at the top
     * offset, that is, it was not dragged. Page changes, window attach, a shown web window and
     * most window switches call it.
     */
    private fun checkLittleWindowOnResume() {
        // isFloating() is checked first, so the !! on the layout params is only reached in a
        // floating mode.
        if (isFloating() && autoShrinkEnabled && shellMode == VideoConstant.ShellMode.Mini
            && floatingLayoutParams!!.y == getFloatingTopOffset()) {
            setShellMode(VideoConstant.ShellMode.Little)
        }
    }

    // Clamps the floating window into the visible screen area
    private fun clampFloatingWindow() {
        val layoutParams = floatingLayoutParams!!
        var x = layoutParams.x
        val y = layoutParams.y
        val width = layoutParams.width
        val height = layoutParams.height
        // x is pulled into [0, screenWidth - width]. y is raised to the top offset when above it,
        // and lowered to screenHeight - height when the bottom reaches the edge. With screen
        // 1080x2200, width 600 and x 700, x becomes 480; with height 300, y 2000 becomes 1900 and
        // y -20 becomes 0 when the top is 0.
        var top = getFloatingTopOffset()
        if (x < 0) {
            x = 0
        } else if (x + width > screenWidth) {
            x = screenWidth - width
        }
        if (y >= top) {
            top = if (y + height >= screenHeight) screenHeight - height else y
        }
        // Applied without animation and at the current size, so a clamp never resizes the window.
        updateFloatingWindow(x, top, width, height, false, null)
    }

    /**
     * Stops a blocked file and sends messages 10313 and 10502 to the player. It then reports
     * FILE_RISK_BLOCK with the player stats plus the values of the risk check.
     */
    private fun stopForFileRisk() {
        player.stop()
        player.handleMessage(10313, null, null)
        player.handleMessage(10502, null, null)
        val data = player.getPlayerCallBackData()
        val stats = VideoStatHelper.buildParams(data)
        stats.putAll(extraStats)
        StatAgent.onClickEvent(VideoStatDefs.FILE_RISK_BLOCK, stats)
    }

    /**
     * Picks the orientation for full screen from the picture: portrait for tall content, sensor
     * landscape otherwise. It does nothing in scene 100016 or outside FullScreen, and picks
     * landscape while the video width is still 0.
     */
    private fun updateFullScreenSize() {
        if (this.scene == 100016) {
            return
        }
        if (shellMode != VideoConstant.ShellMode.FullScreen) {
            return
        }
        if (player != null) {
            // A 1080x1920 frame at rotation 0 is portrait. So is a 1920x1080 frame at rotation 90,
            // whose sides swap, so it also goes to portrait.
            if (player.getVideoWidth() > 0 && isPortraitContent(player.getPlayerCallBackData().getVideoRotation(),
                    player.getVideoWidth(), player.getVideoHeight())) {
                switchToPortrait()
            } else {
                switchToLandscape()
            }
        }
    }

    /**
     * When anthology support is on and the player has a page URL, an anthology id and source type
     * 100001, it binds a VideoStateListener and loads that anthology list. playUrl and
     * switchResolutionFromUi call it after each play.
     */
    private fun recordAnthologyHistory() {
        if (player != null && player.getPlayerCallBackData() != null && AnthologyHelper.isEnabled()) {
            val data = player.getPlayerCallBackData()
            val pageUrl = player.getSourceUrl()
            val anthologyId = data.getAnthologyId()
            val sourceType = data.getSourceType()
            if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(anthologyId) && sourceType == 100001) {
                AnthologyManager.getInstance().bind(VideoStateListener(this))
                AnthologyManager.getInstance().loadList(anthologyId)
            }
        }
    }

    /**
     * Moves and resizes the overlay. It can animate only to a width that is not larger; otherwise
     * it writes the layout params at once. During animation, onFloatingAnimationUpdate calls back
     * in here with animate false for each frame. If the player is destroyed or the view is not
     * attached, only a debug assertion fires and onFinished is not run.
     */
    private fun updateFloatingWindow(x: Int, y: Int, width: Int, height: Int, animate: Boolean, onFinished: Runnable?) {
        if (!player.getPlayerCallBackData().isDestroyed() && getFloatingView() != null && getFloatingView()!!.parent != null && floatingViewAttached) {
            val layoutParams = floatingLayoutParams!!
            // Equal width counts as shrinking, so a pure move animates. A larger target always
            // jumps straight to the new size.
            val isShrinking = layoutParams.width >= width
            if (animate && isShrinking) {
                player.handleMessage(10008, null, null)
                var startWidth = layoutParams.width
                var startHeight = layoutParams.height
                // Params without a real size yet, such as 0 or the negative WRAP_CONTENT and
                // MATCH_PARENT values, start from full screen width at a 0.56 height ratio. For
                // example, 1080 gives 604.
                if (startWidth <= 0 || startHeight <= 0) {
                    startWidth = screenWidth
                    startHeight = (startWidth * 0.56f).toInt()
                }
                val startX = intArrayOf(layoutParams.x, x)
                val startY = layoutParams.y
                val view = getFloatingView()!!
                view.pivotX = 0.5f
                view.pivotY = 0.5f
                val animator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt("posX", *startX),
                    PropertyValuesHolder.ofInt("posY", startY, y),
                    PropertyValuesHolder.ofInt("width", startWidth, width),
                    PropertyValuesHolder.ofInt("height", startHeight, height)
                )
                // 300 ms covers the move and the resize together. The four animated values posX,
                // posY, width and height are read back by name in onFloatingAnimationUpdate.
                animator.duration = 300L
                animator.addUpdateListener { animation -> onFloatingAnimationUpdate(this, view, animation) }
                // onFinished goes to FloatingResizeAnimatorListener instead of being posted here,
                // so it is not run at the start of the animation.
                animator.addListener(FloatingResizeAnimatorListener(this, onFinished, view))
                animator.start()
            } else {
                layoutParams.x = x
                layoutParams.y = y
                layoutParams.width = width
                layoutParams.height = height
                layoutParams.windowAnimations = R.style.video_floating_animation
                // The direct path hands the whole params object to updateViewLayout, so any other
                // field changed on it earlier is applied too.
                getWindowManager().updateViewLayout(getFloatingView(), floatingLayoutParams)
                if (onFinished != null) {
                    // Posted on the view rather than run inline, so it runs after this layout
                    // update has been handed to the window manager.
                    getFloatingView()!!.post(onFinished)
                }
            }
            return
        }
        DebugAssert.check(false, "floating player destroyed already")
    }

    /**
     * Adds the player view as a full-width overlay with a 0.56 height ratio at the top offset,
     * once until it is detached. Example: 1080 px wide gives 604 px high. The floating type is
     * fixed here from the permission at that moment, and prepareFloatingLayer re-adds the view
     * when the permission changes.
     */
    private fun attachFloatingWindow() {
        if (!floatingViewAttached) {
            val height = (screenWidth * 0.56f).toInt()
            val top = getFloatingTopOffset()
            val width = screenWidth
            floatingLayoutParams = FloatingLayoutParams.create(context, 0, top, width, height)
            floatingType = if (FloatPermissionChecker.hasPermission(context)) VideoConstant.ShellFloatingType.OverSystem
            else VideoConstant.ShellFloatingType.OverApp
            getWindowManager().addView(getFloatingView(), floatingLayoutParams)
            floatingViewAttached = true
        }
    }

    /**
     * Unless the launch mode already keeps playing, preloads the series panel with params built
     * from the player data. Setting seriesPanelOpened makes every later isKeepPlaying call return
     * true, so the preload happens at most once.
     */
    private fun showSeriesPanelIfNeeded() {
        if (!isKeepPlaying()) {
            seriesPanelOpened = true
            val params = SeriesParamsBuilder.build(player.getPlayerCallBackData(), false)
            PelneDorPlugin.getInstance().preload(params)
        }
    }

    /**
     * Acts only while a trial is on. It marks the trial cancelled, switches back to the pre-trial
     * resolution, and with seek returns to the last position. prepareFloatingLayer passes false;
     * message 29033 passes true.
     */
    private fun cancelTrial(seek: Boolean) {
        val data = player.getPlayerCallBackData()
        if (data.getTrialStatus() == PlayerCallBackData.TrialStatus.ON_TRAIL) {
            data.setTrialStatus(PlayerCallBackData.TrialStatus.CANCEL)
            switchForTrial(data.getPreTrialResolution())
            if (seek) {
                player.seekTo(data.getLastPosition())
            }
        }
    }

    private fun checkFileRisk() {
        val data = player.getPlayerCallBackData()
        val riskFlag = data.getFileRiskFlag()
        // Checks only cloud files with a fid. && binds tighter than ||, so a risk flag above 0 is
        // enough on its own. A downloaded file with flag 0 is checked only when both remote
        // switches allow it, and the first one defaults to false.
        if (data.isCloudFile() && StringHelper.isNotEmpty(data.getFid()) && (riskFlag > 0 || data.isFromDownload()
                    && RemoteConfig.getBoolean("cloud_file_risk_block_enable", false)
                    && RemoteConfig.getBoolean("cloud_download_file_risk_block_enable", true))) {
            if (fileRiskCallback == null) {
                fileRiskCallback = FileRiskCheckCallback(this)
            }
            FileRiskChecker.getInstance().check(data.getFid(), riskFlag, fileRiskCallback)
            // The start event is sent each time a check is requested. The result comes back to
            // onFileRiskCheckResult through the callback.
            StatAgent.onCustomEvent("video_file_risk_check_start", VideoStatHelper.buildParams(player.getPlayerCallBackData()))
        }
    }

    /**
     * Removes the overlay at once. The old layout params stay in place until attachFloatingWindow
     * builds new ones at the default position.
     */
    private fun detachFloatingWindow() {
        if (floatingViewAttached) {
            getWindowManager().removeViewImmediate(getFloatingView())
            floatingViewAttached = false
        }
    }

    /**
     * An overlay over the system can start at y 0. An in-app overlay starts below the status bar,
     * whose height systemBarOffset holds.
     */
    private fun getFloatingTopOffset(): Int {
        return if (floatingType == VideoConstant.ShellFloatingType.OverSystem) 0 else systemBarOffset
    }

    /**
     * Copies only entries whose key and value are both non-empty. A null map gives an empty one,
     * so the switch request always gets a map.
     */
    private fun filterNonEmpty(source: HashMap<String, String>?): HashMap<String, String> {
        val result = HashMap<String, String>()
        if (source != null) {
            for ((key, value) in source) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    result[key] = value
                }
            }
        }
        return result
    }

    private fun getWindowManager(): WindowManager {
        // "window" is the name of the window service. The manager is looked up again on each call.
        return context.getSystemService("window") as WindowManager
    }

    /** Whether a picture of the given size shows taller than wide; 90 and 270 degrees swap the sides. */
    private fun isPortraitContent(rotation: Int, width: Int, height: Int): Boolean {
        // A 1920x1080 frame at rotation 90 shows 1080 wide and 1920 tall, so it is portrait; at
        // rotation 0 it is not. Square frames never count as portrait.
        return if (rotation % 180 == 90) width > height else height > width
    }

    /** Whether the playing video shows in portrait. */
    private fun isVerticalVideo(): Boolean {
        // Before the video size is known, both sides are 0, which reads as not portrait.
        return player != null && isPortraitContent(player.getPlayerCallBackData().getVideoRotation(),
            player.getVideoWidth(), player.getVideoHeight())
    }

    /** Has the next source start at the given position (ms) instead of its beginning. */
    private fun setStartPosition(position: Int) {
        // The position goes to the core as a decimal string. playUrl sets it only for a positive
        // position that differs from the current one.
        PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.set_play_begin_time_ms", position.toString())
    }

    /**
     * Sets the core's Dolby Vision options for the resolution playback starts with, by the rule
     * of the smooth switch: only "dolby_vision" turns native render on with its profile, any other
     * resolution resets both.
     */
    fun applyDolbyVisionConfig(resolution: Resolution?) {
        val core = player.getPlayerCore()
        if (resolution != null && TextUtils.equals(resolution.getName(), "dolby_vision")) {
            PlayerOptionHelper.setOption(core, "rw.instance.native_render", "1")
            PlayerOptionHelper.setOption(core, "rw.instance.dovi_profile", resolution.getDoviProfile().toString())
        } else {
            PlayerOptionHelper.setOption(core, "rw.instance.native_render", "0")
            PlayerOptionHelper.setOption(core, "rw.instance.dovi_profile", "0")
        }
    }

    private fun switchToPortrait() {
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun switchToLandscape() {
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * Ends the anthology loading state and then plays the chosen item. When no usable URL is
     * found, only a failure toast is shown. Otherwise it sends the built params through
     * MSG_ON_RECEIVE_ANTHOLOGY_VIDEO_URL with scene 100017 and posts AnthologyPlayRunnable on the
     * player view.
     */
    private fun playAnthology(info: VideoAnthologyInfo) {
        player.getPlayerCallBackData().setAnthologyLoading(false)
        player.handleMessage(300023, null, null)
        if (info.videoInfo == null) {
            ToastManager.getInstance().showToast("获取播放地址失败", 0)
        } else {
            val params = AnthologyHelper.buildPlayParams(info, player.getPlayerCallBackData())
            val url = params.get(18) as String?
            val resolution = MessageBundle.getTyped(params, 22, Resolution::class.java, null)
            // The key 18 URL is used when present. Only when it is empty does the key 22
            // resolution's URL take its place. If both are empty, videoInfo is cleared so a later
            // switch fetches the info again.
            if (TextUtils.isEmpty(if (TextUtils.isEmpty(url) && resolution != null) resolution.getUrl() else url)) {
                ToastManager.getInstance().showToast("获取播放地址失败", 0)
                info.videoInfo = null
            } else {
                params.put(51, isWebFloatingEnabled())
                params.put(97, player.getPlayerCallBackData().getBizParams())
                // Auto and manual anthology plays are told apart by info.autoPlay, for the play
                // source that goes with the message.
                params.put(98, if (info.autoPlay) PlaySource.FROM_ANTHOLOGY_AUTO else PlaySource.FROM_ANTHOLOGY_MANUAL)
                MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_ON_RECEIVE_ANTHOLOGY_VIDEO_URL, 100017, 0, params)
                player.getView().post(AnthologyPlayRunnable(this))
            }
        }
    }

    /**
     * When the app is in the background, the browser is brought home before the series view is
     * opened, full screen when the entry style is "fullscreen".
     */
    private fun openSeriesOnClose() {
        if (!SystemUtils.instance.isForeground()) {
            launchBrowserHome()
        }
        val data = player.getPlayerCallBackData()
        openFlutterOrSeries(SeriesParamsBuilder.build(data, false), "fullscreen" == data.getSeriesEntryStyle())
    }

    /**
     * Runs at most once per presenter, because seriesOpenPending is cleared first. Keep-playing
     * launches open the series through a flutter app URL; all others go through
     * PelneDorPlugin.open.
     */
    private fun openFlutterOrSeries(seriesParams: String?, fullscreen: Boolean) {
        if (seriesOpenPending) {
            seriesOpenPending = false
            if (isKeepPlaying()) {
                val url = CloudDriveRouter.buildSeriesUrl(seriesParams, fullscreen)
                MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url)
            } else {
                PelneDorPlugin.getInstance().open(seriesParams)
            }
        }
    }

    private fun openSeriesPage() {
        // Params are built before the shell is stopped and destroyed. The route to the series view
        // is chosen only afterwards.
        val seriesParams = SeriesParamsBuilder.build(player.getPlayerCallBackData(), true)
        stopAndDestroyShell()
        if ("fullscreen" == player.getPlayerCallBackData().getSeriesEntryStyle()) {
            // For the fullscreen entry style this may set seriesPanelOpened. isKeepPlaying then
            // returns true below, so the flutter URL path is taken instead of PelneDorPlugin.
            showSeriesPanelIfNeeded()
        }
        if (player.getPlayerCallBackData().isFromSeriesPage() && !isKeepPlaying()) {
            PelneDorPlugin.getInstance().open(seriesParams)
        } else {
            val url = CloudDriveRouter.buildSeriesUrl(seriesParams, false)
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url)
        }
    }

    /**
     * Starts only when the player has a play URL. It stamps a loading start event with the current
     * uptime into the core. During a trial it then sends 29030 instead of the svip tips.
     */
    private fun startPlayback() {
        if (player != null && !TextUtils.isEmpty(player.getPlayUrl())) {
            val core = player.getPlayerCore()
            val uptimeMillis = SystemClock.uptimeMillis()
            PlayerOptionHelper.setOption(core, "rw.instance.add_custom_t3_start_event", "loading=$uptimeMillis")
            player.start()
            if (player.getPlayerCallBackData().getTrialStatus() == PlayerCallBackData.TrialStatus.ON_TRAIL) {
                player.handleMessage(29030, null, null)
            } else {
                showSvipResolutionTips()
            }
        }
    }

    /**
     * Plays the first resolved URL of an episode. An empty list sends 26004 with true. Both paths
     * clear episodesInfo and currentEpisode, so a resolver result that arrives later finds no
     * current item and is dropped.
     */
    private fun playEpisodeUrl(info: EpisodesInfo, item: EpisodesItemInfo, title: String?, urls: List<String?>?) {
        var episodeTitle = title
        if (CollectionUtils.isEmpty(urls)) {
            val params = MessageBundle.obtain()
            params.put(26, true)
            player.handleMessage(26004, params, null)
        } else {
            val data = player.getPlayerCallBackData()
            // A missing title falls back to the item's name, and the item keeps the title and play
            // URL that were used.
            if (!StringHelper.isNotEmpty(episodeTitle)) {
                episodeTitle = item.name
            }
            item.title = episodeTitle
            item.playUrl = urls!![0]
            val params = MessageBundle.obtain()
            params.put(18, item.playUrl)
            params.put(19, episodeTitle)
            params.put(20, item.url)
            params.put(61, info)
            params.put(62, item)
            // The episode list is copied into the params with EpisodesUtil.copyEpisodes instead of
            // handing over the list from the player data.
            params.put(60, EpisodesUtil.copyEpisodes(data.getEpisodeList()))
            params.put(51, isWebFloatingEnabled())
            params.put(33, VideoConstant.ShellMode.FullScreen)
            params.put(23, PlaySourceHelper.getDefaultConfig().toString())
            // The origin window id is used when it is positive; otherwise this presenter's window
            // id.
            params.put(122, if (data.getOriginWindowId() > 0) data.getOriginWindowId() else windowId)
            params.put(123, data.getOriginPageUrl())
            params.put(124, data.getStatEntry())
            params.put(125, data.getStatEntrySub())
            params.put(97, data.getBizParams())
            params.put(98, PlaySource.FROM_EPISODES)
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_ON_RECEIVE_EPISODES_VIDEO_URL, 100014, 0, params)
            player.getPlayerCallBackData().setEpisodeLoading(false)
            player.handleMessage(26003, null, null)
        }
        episodesInfo = null
        currentEpisode = null
    }

    /**
     * Leaves Little mode. A series-page launch that started in Little opens the series view and
     * closes the window. Otherwise the window goes to Mini with auto shrink turned off, so
     * checkLittleWindowOnResume will not push it back to Little.
     */
    private fun enterMiniFromLittle(from: String) {
        if (player.getPlayerCallBackData().isFromSeriesPage() && player.getPlayerCallBackData().getLaunchShellMode() == VideoConstant.ShellMode.Little) {
            openSeriesOnClose()
            closeFloatingWindow()
        } else {
            autoShrinkEnabled = false
            setShellMode(VideoConstant.ShellMode.Mini)
            VideoStatHelper.statDisplayChange(MediaPlayerStateData.DisplayStatus.FloatingMini, from, player.getPlayerCallBackData())
        }
    }

    /**
     * Cleans up after a trial switch: immediate is true after success and false after failure. It
     * refreshes the list, resets the apply source to DEFAULT and sends 300052. Unless playback has
     * completed or the trial was cancelled, it posts TrialEndGuideRunnable when a guide is pending
     * and the screen is not portrait, with a delay of 0 or 100 ms. Otherwise it sends 29031.
     */
    private fun handleSmoothSwitchFallback(immediate: Boolean) {
        val data = player.getPlayerCallBackData()
        ResolutionUtils.refresh(data.getResolutionList())
        data.setResolutionApplyFrom(ResolutionApplyFrom.DEFAULT)
        player.handleMessage(300052, null, null)
        if (player.getPlayerCallBackData().getPlayStatus() != PlayerCallBackData.PlayStatus.COMPLETED && data.getTrialStatus() != PlayerCallBackData.TrialStatus.CANCEL) {
            if (data.isTrialGuidePending() && !SystemUtils.instance.isScreenPortrait(context as Activity)) {
                val delay = if (immediate) 0 else 100
                player.getView().postDelayed(TrialEndGuideRunnable(this), delay.toLong())
            } else {
                player.handleMessage(29031, null, null)
            }
        }
    }

    /**
     * Saves the current resolution and marks the switch as TRAIL_SWITCH. When a switch to the URL
     * of the given resolution is already pending, only the pending target is replaced. Otherwise a
     * smooth switch to the pre-trial resolution starts.
     */
    private fun switchForTrial(resolution: Resolution) {
        val data = player.getPlayerCallBackData()
        data.setSavedResolution(data.getCurrentResolution())
        data.setResolutionApplyFrom(ResolutionApplyFrom.TRAIL_SWITCH)
        if (pendingResolution != null && TextUtils.equals(resolution.getUrl(), pendingResolution!!.getUrl())) {
            pendingResolution = resolution
        } else {
            startSmoothSwitch(data, data.getPreTrialResolution())
        }
    }

    /**
     * Builds the core's smooth switch request: one option value with the target URL, the non-empty
     * cookie headers and the non-empty options (audio URL, timeout, cache keys, render settings).
     * It records the start time and the pending target. The core answers later with player message
     * 10403.
     */
    private fun startSmoothSwitch(data: PlayerCallBackData, resolution: Resolution) {
        val params = switchParams
        // Shared with the handler for 10403, so clearing it here makes the stats describe only the
        // latest switch.
        params.clear()
        params["video_url"] = data.getVideoUrl()
        params["resolution"] = data.getCurrentResolution().getName()
        params["switch_url"] = resolution.getUrl()
        params["switch_resolution"] = resolution.getName()
        // "1" when an earlier switch was still pending at this point. pendingResolution is
        // replaced further down.
        params["switch_interrupt"] = if (pendingResolution != null) "1" else "0"
        var audioUrl: String = resolution.getAudioUrl() ?: ""
        val targetUrl = resolution.getUrl()
        val options = HashMap<String, String>()

        // The selected audio's URL replaces the resolution's audio URL only while the
        // INTELLIGENT_DOLBY effect is on.
        if (data.getSelectedAudio() != null) {
            val audio = data.getSelectedAudio()
            if (audio != null && audio.getPlayInfo() != null && !TextUtils.isEmpty(audio.getPlayInfo().getUrl())
                && AudioEffect.INTELLIGENT_DOLBY.getEffect() == data.getAudioEffect().getEffect()) {
                audioUrl = audio.getPlayInfo().getUrl()
            }
        }

        player.setAudioTrack(PlayerOptions.buildAudioSource(data, audioUrl))
        options["rw.instance.set_audio_play_url"] = audioUrl

        // The timeout is sent only for a positive remote value. The default -1 leaves the option
        // out.
        val maxDurationMs = RemoteConfig.getInt("video_smooth_switch_timeout_ms", -1)
        if (maxDurationMs > 0) {
            options["rw.instance.smooth_switch_max_dur_ms"] = maxDurationMs.toString()
        }

        val keyGen = cacheKeyGenerator
        if (keyGen != null) {
            options["rw.instance.cache_key"] = keyGen.getCacheKey(targetUrl)
            options["rw.instance.cache_key_audio"] = cacheKeyGenerator!!.getCacheKey(audioUrl)
            options["rw.instance.config_dest_url"] = "0"
        }

        // The audio effect is switched from the current one to AudioEffect.NONE before the new
        // stream is requested.
        switchAudioEffect(data.getAudioEffect(), AudioEffect.NONE, false, "normal", false, true, true)
        if (TextUtils.equals(resolution.getName(), "dolby_vision")) {
            options["rw.instance.native_render"] = "1"
            options["rw.instance.dovi_profile"] = resolution.getDoviProfile().toString()
        } else {
            options["rw.instance.native_render"] = "0"
            options["rw.instance.dovi_profile"] = "0"
        }

        // Empty values are dropped here. With no audio URL, for example, set_audio_play_url is
        // left out of the request instead of being sent empty.
        val optionValue = StringUtil.convertSwitchVideoInfoToOptionValue(targetUrl, filterNonEmpty(cookie), filterNonEmpty(options))
        PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.smooth_switch_video", optionValue)
        // elapsedRealtime is used so the switch_cost reported from 10403 is not affected by
        // changes to the wall clock.
        switchStartTime = SystemClock.elapsedRealtime()
        pendingResolution = resolution

        val stats = VideoStatHelper.buildParams(player.getPlayerCallBackData())
        // The switch params are merged over the player stats for the start event, the same way the
        // result event does it.
        stats.putAll(params)
        StatAgent.onCustomEvent("video_smooth_switch_start", stats)
    }

    /**
     * Only a toast that is still attached is removed. The view itself is kept so showFloatingToast
     * can reuse it.
     */
    private fun hideFloatingToast() {
        val toast = floatingToast
        if (toast != null && toast.parent != null) {
            toast.removeCallbacks(hideToastRunnable)
            getWindowManager().removeViewImmediate(toast)
        }
    }

    /**
     * True when the series panel was opened, or the launch mode is Little or Audio. The result is
     * written back to seriesPanelOpened, so once it is true it stays true.
     */
    private fun isKeepPlaying(): Boolean {
        val mode = player.getPlayerCallBackData().getLaunchShellMode()
        val keepPlaying = seriesPanelOpened || mode == VideoConstant.ShellMode.Little || mode == VideoConstant.ShellMode.Audio
        seriesPanelOpened = keepPlaying
        return keepPlaying
    }

    /**
     * Brings BrowserActivity to the front with a launcher MAIN intent sent through an immutable
     * PendingIntent from the top context. If sending throws, the activity is started directly from
     * that context with no transition, which needs the top context to be an Activity.
     */
    private fun launchBrowserHome() {
        val topContext = AppContextHolder.getTopContext()
        val intent = Intent("android.intent.action.MAIN")
        intent.addCategory("android.intent.category.LAUNCHER")
        intent.setAction("android.intent.action.MAIN")
        intent.setFlags(268435456)
        intent.setClass(AppContextHolder.getAppContext(), BrowserActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(topContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        try {
            pendingIntent.send()
        } catch (e: Throwable) {
            val activity = topContext as Activity
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Coming from a non-floating state, it cancels a trial without seeking, takes the view out of
     * the host layer, leaves full screen and adds the overlay. When already floating, it re-adds
     * the overlay only if the permission changed since it was added, so floatingType matches the
     * permission again.
     */
    private fun prepareFloatingLayer() {
        if (!isFloating()) {
            cancelTrial(false)
            shellVideoLayer?.detachShellVideoLayerFromWindow(getFloatingView())
            onFullScreenChanged(false)
            attachFloatingWindow()
        } else {
            val hasPermission = FloatPermissionChecker.hasPermission(context)
            val type = floatingType
            if (type == VideoConstant.ShellFloatingType.OverApp && hasPermission
                || type == VideoConstant.ShellFloatingType.OverSystem && !hasPermission) {
                detachFloatingWindow()
                attachFloatingWindow()
            }
        }
    }

    /**
     * For a cloud file without a projection video yet, it posts a ProjectionUrlTask to thread 1
     * and marks the request as running. The CMS value "1", which is the default, picks ApiVersion
     * V1; any other value picks V2. Nothing is sent while cloud URLs are disabled by
     * ProjectionConfig.
     */
    private fun requestCloudUrl() {
        if (ProjectionConfig.isCloudUrlDisabled()) {
            return
        }
        if (player != null) {
            val data = player.getPlayerCallBackData()
            if (data != null && data.isCloudFile() && data.getProjectionVideo() == null) {
                cloudRequestInProgress.set(true)
                val requestTime = SystemClock.uptimeMillis()
                val version = if ("1" == CMSService.getInstance().getParamConfig("cms_proj_cloud_req_version", "1"))
                    CloudDriveProjectionHelper.ApiVersion.V1 else CloudDriveProjectionHelper.ApiVersion.V2
                val fid = data.getFid()
                val resolution = data.getCurrentResolution().getName()
                // The request time travels with the callback, so the response time can be reported
                // as ucp_c_rsp_time.
                val callback = ProjectionResultCallback(this, data, requestTime)
                ThreadManager.post(1, ProjectionUrlTask(version, fid, resolution, callback))
            }
        }
    }

    // Public methods
    fun setVideoListener(listener: VideoListener?) {
        videoListener = listener
    }

    /**
     * Starts a trial of a cloud resolution. It asks AnthologyManager for trial info on the file.
     * On success applyGuideResult plays the returned list as a trial; on failure the requested
     * resolution plays directly. A guide is shown only for a cloud file with a wide resolution
     * (height > 0 and width > height) whose duration exceeds the guide item's durationLimit.
     */
    fun switchResolution(resolution: Resolution) {
        val data = player.getPlayerCallBackData()
        val cloudFile = data.isCloudFile()
        val height = resolution.getHeight()
        val canTrial = height > 0 && resolution.getWidth() > resolution.getHeight()
        var showGuide = cloudFile && canTrial
        val guideItem: VelteFenGuideData.GuideItem?
        if (showGuide) {
            guideItem = VelteFenGuideManager.getInstance().getGuide(true)
            showGuide = guideItem != null && guideItem.durationLimit < resolution.getDuration()
        } else {
            guideItem = null
        }
        val info = VideoAnthologyInfo()
        info.fid = data.getFid()
        // The final guide decision is captured for the callback, which can run after this method
        // has returned.
        val guideShown = showGuide
        AnthologyManager.getInstance().request(info, "", "trial", "", object : AnthologyInfoCallback {
            override fun onInfoLoaded(success: Boolean, result: VideoAnthologyInfo, errorCode: Int) {
                if (success) {
                    applyGuideResult(this@ShellVideoViewPresenter, guideShown, guideItem, resolution, result)
                } else {
                    ResolutionUtils.refresh(data.getResolutionList())
                    // Without a guide the resolution starts at once. With a guide it only prepares
                    // and waits. The cookie is whatever headers the presenter holds at that
                    // moment.
                    playUrl(resolution.getUrl(), resolution.getAudioUrl(), cookie, 0, !guideShown)
                    data.setCurrentResolution(resolution)
                }
            }
        })
        if (showGuide) {
            val params = MessageBundle.obtain()
            params.put(26, true)
            // Sent right after the request, before its answer, so the guide can show while the
            // trial info loads.
            player.handleMessage(29004, params, null)
        }
    }

    /**
     * Cast mode is only handed to the player as message 21005. Any other mode first asks for
     * portrait and then posts applyShellMode to thread 2, so layout and shellMode change after
     * this call returns.
     */
    override fun setShellMode(mode: VideoConstant.ShellMode?) {
        if (mode == VideoConstant.ShellMode.Cast) {
            player.handleMessage(21005, null, null)
        } else {
            switchToPortrait()
            ThreadManager.post(2, Runnable { applyShellMode(this, mode) })
        }
    }

    /**
     * Plays a resolution the user picked. It decides whether a loading guide or a trial guide
     * shows, and a guide keeps playback from starting. It then plays the URL, sets the resolution
     * on the player, and either sends the guide message, completes a switch or shows tips. A file
     * risk check and an anthology load follow.
     */
    fun switchResolutionFromUi(resolution: Resolution, extraParams: Map<String, String>?, position: Int) {
        if (player == null) return

        // In scene 100001 the "raw" resolution is reported and needs a login. If checkLogin(true)
        // fails, nothing is played.
        if (this.scene == 100001 && "raw" == resolution.getName()) {
            val statMap = StatAgent.buildParams("resolution", "raw")
            StatAgent.onPriorityEvent(StatDef.Priority.IMPORTANT, "clouddrive", "video_switch_resolution", statMap)
            if (!CloudDriveHelper.checkLogin(true)) return
        }

        var showGuide = false
        setResolutionSwitching(false)
        val data = player.getPlayerCallBackData()
        val cloudFile = data.isCloudFile()
        val fromSeries = data.isFromSeriesPage()
        val loadingGuide = TelriTiaGuide
        val loadingGuideEnabled = loadingGuide.isEnabled()
        var loadingData: TelriTiaData? = null
        // A loading guide counts only when TelriTiaGuide has data for the file and its
        // durationLimit is below the resolution's duration. Its duration is then stored as
        // pstart_guide_dur.
        if (cloudFile && !data.isLoadingGuideDisabled()) {
            loadingData = loadingGuide.getLoadingData(data.getFid(), data.getPlaySource().getName(), data.getExtras().getLong("file_size"))
            if (loadingData != null && loadingData.getDurationLimit() < resolution.getDuration()) {
                data.putStat("pstart_guide_dur", loadingData.getDuration().toString())
            } else {
                loadingData = null
            }
        }

        val loadingGuideShown = loadingGuideEnabled && loadingData != null
        val fromSwitch = data.getResolutionApplyFrom() == ResolutionApplyFrom.SWITCH
        // A raw coupon guide applies only to a cloud file during a SWITCH to a resolution of right
        // type "raw_coupon".
        val rawCoupon = cloudFile && fromSwitch && TextUtils.equals(resolution.getRightType(), "raw_coupon")

        var trialGuide = false
        // The trial guide is considered only when the loading guide feature is off and the file
        // did not come from the series page.
        if (!loadingGuideEnabled && !fromSeries) {
            val vipGuide = cloudFile && !vipPlayLimited && !TextUtils.equals(resolution.getName(), "ai")
            // The content must have a known height and not be portrait. When vip play is limited,
            // the screen must also not be portrait.
            val sizeMatches = resolution.getHeight() > 0 && !isPortraitContent(resolution.getRotation(), resolution.getWidth(), resolution.getHeight())
                    && (!vipPlayLimited || !SystemUtils.instance.isScreenPortrait(context as Activity))
            var needGuide = (vipGuide || rawCoupon) && sizeMatches
            if (needGuide) {
                // Passing rawCoupon asks the guide manager for the coupon variant. The guide is
                // kept only if its durationLimit is below the resolution's duration.
                val guideItem = VelteFenGuideManager.getInstance().getGuide(rawCoupon)
                needGuide = guideItem != null && guideItem.durationLimit < resolution.getDuration()
                if (needGuide) {
                    data.putStat("pstart_guide_dur", guideItem!!.duration.toString())
                }
            }
            trialGuide = needGuide
        }

        if (trialGuide || loadingGuideShown) {
            showGuide = true
        }
        data.putStat("pstart_guide", if (showGuide) "1" else "0")
        // autoPlay is the opposite of showGuide. With a guide the player only prepares, and
        // startPlayback later starts it, for example from message 29037 or 29005.
        playUrl(resolution.getUrl(), resolution.getAudioUrl(), extraParams, position, !showGuide)
        player.setResolution(resolution)

        // When audio selection is supported and audio tracks have been switched, nothing below
        // runs: no guide message, switch completion, tips, file risk check or anthology load.
        if (AudioTrackHelper.isAudioSelectSupported() && data.getAudioTrackSwitchCount() != 0) {
            return
        }
        // With the loading guide enabled but not shown, none of the later branches run, so neither
        // onResolutionSwitched nor the tips are triggered.
        if (loadingGuideEnabled) {
            if (loadingGuideShown) {
                val params = MessageBundle.obtain()
                params.put(16, loadingData)
                player.handleMessage(29036, params, null)
                params.recycle()
            }
        } else if (trialGuide) {
            val params = MessageBundle.obtain()
            params.put(26, rawCoupon)
            player.handleMessage(29004, params, null)
        } else if (fromSwitch) {
            onResolutionSwitched(resolution)
        } else if (cloudFile) {
            showSvipResolutionTips()
        }
        if (cloudFile) {
            checkFileRisk()
        }
        recordAnthologyHistory()
    }

    override fun windowDisplay() {
        // After the base display, players opened from multi window send MULTI_WINDOW_IS_SHOWING
        // synchronously with a callback.
        super.windowDisplay()
        if (player.getPlayerCallBackData().isFromMultiWindow()) {
            MessageDispatcher.getInstance().sendMessageSync(MessageDef.MULTI_WINDOW_IS_SHOWING, 0, 0, MultiWindowShowingCallback())
        }
    }

    /**
     * Opens a new source on the same player. Title, page URI, fid and anthology info are read
     * first and set again after openVideo. Start position, audio and cache key options go to the
     * core before the open. Afterwards scene 100014 waits with message 28007, autoPlay starts, and
     * any other case prepares asynchronously.
     */
    fun playUrl(url: String?, audioUrl: String?, headers: Map<String, String>?, position: Int, autoPlay: Boolean) {
        if (player == null) return
        val title = player.getTitle()
        val pageUrl = player.getSourceUrl()
        val data = player.getPlayerCallBackData()
        val fileId = data.getFid()

        // A position of -1 or 0 starts from the beginning. For example, 30000 while at 12000 makes
        // the new source begin at 30 s.
        if (player.getCurrentPosition() != position && position != -1 && position > 0) {
            setStartPosition(position)
        }

        val currentAnthology = data.getAnthologyInfo()
        val anthologyList = data.getAnthologyList()
        val audio = data.getSelectedAudio()
        var audioPlayUrl: String = audioUrl ?: ""
        val noAudioUrl = TextUtils.isEmpty(audioPlayUrl)
        if (!noAudioUrl) {
            player.setLocalVideoPath(audioPlayUrl)
        }
        // The selected audio's URL wins when no audio URL was given, or while INTELLIGENT_DOLBY is
        // on.
        if (audio != null && audio.getPlayInfo() != null && !TextUtils.isEmpty(audio.getPlayInfo().getUrl())
            && (noAudioUrl || AudioEffect.INTELLIGENT_DOLBY.getEffect() == data.getAudioEffect().getEffect())) {
            audioPlayUrl = audio.getPlayInfo().getUrl()
        }

        // The fixed key is applied first. A key derived from cacheKeyGenerator below overwrites
        // the same option when there is a URL.
        if (StringHelper.isNotEmpty(cacheKey)) {
            PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.cache_key", cacheKey)
        }
        val keyGen = cacheKeyGenerator
        if (player != null && keyGen != null && !TextUtils.isEmpty(url)) {
            val videoKey = keyGen.getCacheKey(url)
            val core = player.getPlayerCore()
            if (core != null) {
                PlayerOptionHelper.setOption(core, "rw.instance.cache_key", videoKey)
            }
            val audioKey = keyGen.getCacheKey(audioPlayUrl)
            val audioCore = player.getPlayerCore()
            if (audioCore != null) {
                PlayerOptionHelper.setOption(audioCore, "rw.instance.cache_key_audio", audioKey)
            }
            val destCore = player.getPlayerCore()
            if (destCore != null) {
                PlayerOptionHelper.setOption(destCore, "rw.instance.config_dest_url", "0")
            }
        }
        // The audio source and its URL option are set even when the URL is empty.
        player.setAudioTrack(PlayerOptions.buildAudioSource(data, audioPlayUrl))
        PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.set_audio_play_url", audioPlayUrl)
        player.openVideo(url, headers)

        if (this.scene == 100014) {
            player.handleMessage(28007, null, null)
            // In the episode scene, the request time kept by playEpisode is added to the core as
            // an episode start event when it is set.
            if (startTime > 0L) {
                PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.add_custom_t3_start_event", "web_episode=$startTime")
            }
        } else if (autoPlay) {
            player.start()
        } else {
            player.prepareAsync()
        }

        player.setTitleAndPageUri(title, pageUrl)
        if (StringHelper.isNotEmpty(fileId)) {
            data.setFid(fileId)
        }
        if (currentAnthology != null) {
            data.setAnthologyInfo(currentAnthology)
        }
        if (!CollectionUtils.isEmpty(anthologyList)) {
            data.setAnthologyList(anthologyList)
        }
        // Runs after the anthology data has been restored, so the anthology list load sees the
        // current id and source type.
        recordAnthologyHistory()
    }

    /**
     * Switches to another episode. It synchronously resumes the core video player, posts
     * EpisodeSwitchRunnable after 50 ms, and stops the player with playReason 1. A known play URL
     * plays at once unless the type is 3. Otherwise loading starts and EpisodeManager resolves the
     * episode page in the background.
     */
    fun playEpisode(info: EpisodesInfo, item: EpisodesItemInfo, fromUser: Boolean, requestTime: Long) {
        val data = player.getPlayerCallBackData()
        // Plays started from history first pop the current stack back to the web window.
        if (data.getPlaySource() == PlaySource.FROM_HISTORY) {
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_POP_CURRENT_STACK_TO_WEB_WINDOW)
        }
        val params = MessageBundle.obtain()
        params.put(26, false)
        params.put(50, data.getPlayerScene().getValue())
        params.put(23, resolutionCode)
        MessageDispatcher.getInstance().sendMessageSync(MessageDef.MSG_VIDEO_RESUME_CORE_VIDEO_PLAYER, 0, 0, params)
        player.getView().postDelayed(EpisodeSwitchRunnable(), 50L)
        playReason = 1
        player.stop()
        // Kept in the startTime field so the resolver callback can report how long the resolution
        // took.
        startTime = requestTime
        if (info.type != 3 && StringHelper.isNotEmpty(item.playUrl)) {
            VideoStatHelper.statEpisodeUrl(player.getPlayerCallBackData(), true, item.name, info.source, info.type, 0L)
            playEpisodeUrl(info, item, if (StringHelper.isNotEmpty(item.title)) item.title else item.name,
                Collections.singletonList(item.playUrl))
        } else {
            episodesInfo = info
            currentEpisode = item
            data.setEpisodeLoading(true)
            val loadingParams = MessageBundle.obtain()
            loadingParams.put(62, item)
            player.handleMessage(26002, loadingParams, null)
            val originWindowId = if (data.getOriginWindowId() > 0) data.getOriginWindowId() else windowId
            EpisodeManager.getInstance().playEpisode(resolutionCode, originWindowId, WebViewIdHelper.getWebViewId(windowManager), data.getOriginPageUrl(), info, item,
                object : PlayUrlCallback {
                    override fun onPlayUrlResolved(success: Boolean, pageUrl: String?, videoUrl: String?, title: String?) {
                        val currentItem = currentEpisode
                        // A result for an episode the user has since left is ignored: its page URL
                        // must equal the current item's url. playEpisodeUrl clears currentEpisode,
                        // so a second result is dropped too.
                        if (currentItem != null && StringHelper.equals(pageUrl, currentItem.url)) {
                            val cost = SystemClock.uptimeMillis() - startTime
                            VideoStatHelper.statEpisodeUrl(player.getPlayerCallBackData(), success, item.name, info.source, info.type, cost)
                            if (success && StringHelper.isNotEmpty(videoUrl)) {
                                val type = episodesInfo.type
                                // Types 3 and 1 are not played from this callback even when the
                                // resolve succeeds.
                                if (type != 3 && type != 1) {
                                    playEpisodeOf(this@ShellVideoViewPresenter, info, item, title, Collections.singletonList(videoUrl))
                                }
                            } else {
                                val failParams = MessageBundle.obtain()
                                failParams.put(26, true)
                                player.handleMessage(26004, failParams, null)
                            }
                        }
                    }
                })
        }
    }

    // Container detach
    fun onContainerDetached() {
        // Only in full screen: it takes the player view out of the host layer and sets
        // layerDetached, so onAppForeground can attach it again.
        if (isFullScreenMode()) {
            val layer = shellVideoLayer
            if (layer != null) {
                layerDetached = true
                layer.detachShellVideoLayerFromWindow(getFloatingView())
            }
        }
    }

    // Hide to side
    fun hideToSide(shouldAnimate: Boolean) {
        // With animation, it slides the window off screen and then closes it. Little slides
        // sideways to the nearer edge; other modes slide up. The end value is overshot by 1.2.
        // Example: screen 1080, width 400, x 600: the split is (1080 - 400) / 2 = 340, so the
        // window goes right, to (1080 + 400) * 1.2 = 1776.
        if (shouldAnimate) {
            player.handleMessage(10008, null, null)
            val layoutParams = floatingLayoutParams!!
            val w = layoutParams.width
            val h = layoutParams.height
            val x = layoutParams.x
            val y = layoutParams.y
            val isLittleWindow = shellMode == VideoConstant.ShellMode.Little
            val width = screenWidth
            val toLeft = x < (width - w) / 2
            // A non-Little window that is already above y 0 has less distance to cover, so it uses
            // 150 ms instead of 300 ms.
            val duration = if (!isLittleWindow && y < 0) 150 else 300

            val key = if (isLittleWindow) "x" else "y"
            val startVal = if (isLittleWindow) x else y
            val endVal = if (isLittleWindow) {
                if (toLeft) -w else width + w
            } else {
                -h
            }

            val anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt(key, startVal, (endVal * 1.2f).toInt())
            )
            anim.setDuration(duration.toLong())
            anim.addUpdateListener { animation ->
                if (isLittleWindow) {
                    // Each frame goes through moveFloatingTo, which keeps the current size and
                    // only changes the animated coordinate.
                    moveFloatingTo(this, (animation.getAnimatedValue(key) as Int).toFloat(), y.toFloat())
                } else {
                    moveFloatingTo(this, x.toFloat(), (animation.getAnimatedValue(key) as Int).toFloat())
                }
            }
            // The window is closed on cancel as well as on end, so an interrupted slide still
            // closes it.
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                    closeFloatingWindow()
                }

                override fun onAnimationEnd(animation: Animator) {
                    closeFloatingWindow()
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
            anim.start()
        } else {
            closeFloatingWindow()
        }
    }

    // Close floating window
    fun closeFloatingWindow() {
        // Pauses if playing and tells the core video player to resume, passing whether it was
        // playing (26), the scene (50) and resolutionCode (23). From full screen it stops playback
        // and leaves full screen; otherwise it removes the overlay. The mode becomes null, which
        // updateShellMode reports as leaving floating, and the host destroys the layer.
        if (player != null) {
            val wasPlaying = player.isPlaying()
            if (wasPlaying) {
                player.pause()
            }
            val params = MessageBundle.obtain()
            params.put(26, wasPlaying)
            params.put(50, player.getPlayerCallBackData().getPlayerScene().getValue())
            params.put(23, resolutionCode)
            player.handleMessage(22108, null, null)
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_VIDEO_RESUME_CORE_VIDEO_PLAYER, 0, 0, params)
            if (shellMode == VideoConstant.ShellMode.FullScreen) {
                player.stopPlayback()
                onFullScreenChanged(false)
            } else {
                detachFloatingWindow()
            }
            updateShellMode(null)
            shellVideoLayer?.destroyShellVideoLayer(this)
        }
    }

    // Stop and destroy
    fun stopAndDestroyShell() {
        // Stops playback, leaves full screen and lets the host destroy the layer, in that order.
        // Overlay state is left as it is.
        player.stopPlayback()
        onFullScreenChanged(false)
        shellVideoLayer?.destroyShellVideoLayer(this)
    }

    override fun bindPlayer(playerView: VideoPresenterApi) {
        super.bindPlayer(playerView)
        val scene = this.scene
        // In these scenes the player view lives in floatingContainer until it goes full screen.
        if (scene == 100003 || scene == 100005) {
            floatingContainer?.addView(playerView.getView())
        }
        val data = player.getPlayerCallBackData()
        // Non-cloud files without a stat entry get one from the play source: "video_url" or
        // "video_history" with "default", otherwise "shell" with the source type.
        if (!data.isCloudFile() && TextUtils.isEmpty(data.getStatEntry())) {
            val entry = arrayOfNulls<String>(2)
            val source = data.getPlaySource()
            if (source == PlaySource.FROM_URL) {
                entry[0] = "video_url"
                entry[1] = "default"
            } else if (source == PlaySource.FROM_HISTORY) {
                entry[0] = "video_history"
                entry[1] = "default"
            } else {
                entry[0] = "shell"
                entry[1] = data.getSourceType().toString()
            }
            data.setStatEntry(entry[0], entry[1])
        }
    }

    /**
     * The overlay is the player's own view. It is null only when there is no player.
     */
    fun getFloatingView(): View? {
        if (player != null) {
            return player.getView()
        }
        return null
    }

    /**
     * With smooth switch enabled, a picked resolution is applied without reopening the source.
     * During a pending trial switch the pick only seeks back. Otherwise it shows the switch tip,
     * or sends 10401 for "ai", marks the source SWITCH, and then either retargets the pending
     * switch, applies the resolution at once when its URL is already playing, or starts a smooth
     * switch. Without smooth switch the base class handles the pick.
     */
    override fun onResolutionSelected(resolution: Resolution) {
        val data = player.getPlayerCallBackData()
        // A resolution that reports disablesDolbyAudio turns the INTELLIGENT_DOLBY effect into
        // INTELLIGENT_NONE before anything else.
        if (AudioEffect.INTELLIGENT_DOLBY.getEffect() == data.getAudioEffect().getEffect() && resolution.disablesDolbyAudio()) {
            data.setAudioEffect(AudioEffect.INTELLIGENT_NONE)
        }
        if (ResolutionUtils.isSmoothSwitchEnabled()) {
            if (pendingResolution != null && data.getResolutionApplyFrom() == ResolutionApplyFrom.TRAIL_SWITCH) {
                player.seekTo(data.getLastPosition())
            } else {
                val current = player.getPlayerCallBackData()
                if (player != null) {
                    player.handleMessage(10008, null, null)
                }
                val isAi = TextUtils.equals(resolution.getName(), "ai")
                if (isAi) {
                    val pending = pendingResolution
                    // The ai base is the pending target when a switch is in flight; otherwise it
                    // is the current resolution.
                    current.setAiBaseResolution(pending ?: current.getCurrentResolution())
                    player.handleMessage(10401, null, null)
                } else {
                    val params = MessageBundle.obtain()
                    params.put(6, ResourceHelper.getString(R.string.video_resolution_switch_start))
                    params.put(26, MemberModel.getInstance().isSvip() && current.isCloudFile())
                    player.handleMessage(29020, params, null)
                }
                val sameUrl = TextUtils.equals(resolution.getUrl(), current.getVideoUrl())
                current.setResolutionApplyFrom(ResolutionApplyFrom.SWITCH)
                if (pendingResolution != null) {
                    // Picking the pending target again only swaps in the new object and marks
                    // switch_repeat, without a second core request.
                    if (TextUtils.equals(resolution.getUrl(), pendingResolution!!.getUrl())) {
                        pendingResolution = resolution
                        switchParams["switch_repeat"] = "1"
                    } else {
                        startSmoothSwitch(current, resolution)
                    }
                } else if (sameUrl) {
                    player.setResolution(resolution)
                    if (isAi) {
                        player.handleMessage(10402, null, null)
                    } else {
                        onResolutionSwitched(resolution)
                    }
                } else {
                    startSmoothSwitch(current, resolution)
                }
            }
        } else {
            super.onResolutionSelected(resolution)
        }
    }

    /**
     * Switches to another anthology item. It prepares the series panel, resumes the core player
     * synchronously, and stops the player with playReason 1. Local video info that points to an
     * existing file plays at once; otherwise the info is requested. A result is ignored unless its
     * fid matches the anthologyInfo still pending.
     */
    override fun switchAnthology(info: VideoAnthologyInfo) {
        showSeriesPanelIfNeeded()
        super.switchAnthology(info)
        val params = MessageBundle.obtain()
        params.put(26, false)
        params.put(50, player.getPlayerCallBackData().getPlayerScene().getValue())
        params.put(23, resolutionCode)
        MessageDispatcher.getInstance().sendMessageSync(MessageDef.MSG_VIDEO_RESUME_CORE_VIDEO_PLAYER, 0, 0, params)

        if (TextUtils.isEmpty(info.pageUrl)) {
            info.pageUrl = player.getSourceUrl()
        }
        playReason = 1
        player.stop()

        // Only sceneType 100 keeps preset videoInfo. Its URL, from key 18 or else the key 22
        // resolution, must be non-empty and an existing local file, or the info is fetched
        // instead.
        if (info.sceneType != 100) {
            info.videoInfo = null
        } else if (info.videoInfo != null) {
            val playParams = AnthologyHelper.buildPlayParams(info, player.getPlayerCallBackData())
            var url = playParams.get(18) as String?
            val resolution = MessageBundle.getTyped(playParams, 22, Resolution::class.java, null)
            if (TextUtils.isEmpty(url) && resolution != null) {
                url = resolution.getUrl()
            }
            if (TextUtils.isEmpty(url)) {
                info.videoInfo = null
            } else if (!File(url).exists()) {
                info.videoInfo = null
            }
        }

        // Stored before the request, so the callback can tell whether its result is still the one
        // the user asked for.
        anthologyInfo = info
        player.getPlayerCallBackData().setAnthologyLoading(true)
        val loadingParams = MessageBundle.obtain()
        loadingParams.put(79, info)
        player.handleMessage(300022, loadingParams, null)

        if (info.videoInfo != null) {
            playAnthology(info)
        } else {
            AnthologyManager.getInstance().request(info, "", null, "", object : AnthologyInfoCallback {
                override fun onInfoLoaded(success: Boolean, result: VideoAnthologyInfo, errorCode: Int) {
                    val pending = anthologyInfo
                    // After a newer switch, or after destroy has cleared anthologyInfo, results
                    // for other files are dropped without touching the loading state.
                    if (pending != null && StringHelper.equals(pending.fid, result.fid)) {
                        if (success) {
                            playAnthology(result)
                        } else {
                            // Error code 22001 picks a different message from the generic failure
                            // text.
                            val message = if (errorCode == 22001) "文件违规，根据相关法律法规已屏蔽" else "获取播放地址失败"
                            ToastManager.getInstance().showToast(message, 0)
                            player.getPlayerCallBackData().setAnthologyLoading(false)
                            player.handleMessage(300023, null, null)
                            player.getView().post(AnthologyFailRunnable(this@ShellVideoViewPresenter))
                        }
                        anthologyInfo = null
                    }
                }
            })
        }
        // Sent on both paths, right after the play or the request has been started.
        player.handleMessage(300029, null, null)
    }

    override fun onEpisodeSelected(episodesInfo: EpisodesInfo, episodesItemInfo: EpisodesItemInfo) {
        // Stored first, because playEpisode's resolver callback compares its result with
        // currentEpisode.
        this.episodesInfo = episodesInfo
        this.currentEpisode = episodesItemInfo
        apolloConditionHandler?.reset()
        playEpisode(episodesInfo, episodesItemInfo, false, SystemClock.uptimeMillis())
    }

    /**
     * In a background OverSystem overlay the tip goes to the floating toast without an action
     * button. The base tip is used otherwise.
     */
    override fun showMobileNetworkTip() {
        if (isFloating() && !SystemUtils.instance.isForeground() && floatingType == VideoConstant.ShellFloatingType.OverSystem) {
            showFloatingToast(ResourceHelper.getString(R.string.video_mobile_network_playing_tip), false)
        } else {
            super.showMobileNetworkTip()
        }
    }

    override fun onPlayerAction(action: Int): Boolean {
        val scene = this.scene
        // Scenes 100002 and 100008 skip the base action handling. The method reports true in every
        // scene.
        if (scene != 100002 && scene != 100008) {
            super.onPlayerAction(action)
        }
        return true
    }

    override fun destroy() {
        val scene = this.scene
        // The view is taken out of the container and any overlay is closed before the base destroy
        // runs. The presenter's own fields are cleared after it, and AnthologyManager is released
        // last.
        if (scene == 100003 || scene == 100005) {
            floatingContainer?.removeView(getFloatingView())
        }
        if (isFloating()) {
            closeFloatingWindow()
        }
        if (fileRiskCallback != null) {
            FileRiskChecker.getInstance().removeCallback(fileRiskCallback)
        }
        extraStats.clear()
        super.destroy()
        videoListener = null
        episodesInfo = null
        currentEpisode = null
        anthologyInfo = null
        AnthologyManager.getInstance().release()
    }

    /**
     * Back is handled only when not floating; a floating window returns false. Scene 100013 goes
     * to Mini or closes. Embedded scenes 100003 and 100005 leave full screen and move the view
     * back into floatingContainer. Other scenes stop and destroy, and series-page full screen
     * launches then open the series view.
     */
    fun handleKeyBack(): Boolean {
        val floating = isFloating()
        var handled = false
        if (!floating) {
            val scene = this.scene
            if (scene == 100013) {
                if (allowMiniModeForWeb) {
                    setShellMode(VideoConstant.ShellMode.Mini)
                } else {
                    closeFloatingWindow()
                }
            } else if (scene != 100003 && scene != 100005) {
                val openSeries = player.getPlayerCallBackData().isFromSeriesPage()
                        && player.getPlayerCallBackData().getLaunchShellMode() == VideoConstant.ShellMode.FullScreen
                val fullscreenStyle = "fullscreen" == player.getPlayerCallBackData().getSeriesEntryStyle()
                // Params are built before stopAndDestroyShell, and the series view is opened only
                // after the shell is gone.
                val seriesParams = if (openSeries) SeriesParamsBuilder.build(player.getPlayerCallBackData(), false) else null
                stopAndDestroyShell()
                if (openSeries) {
                    openFlutterOrSeries(seriesParams, fullscreenStyle)
                }
            } else if (shellVideoLayer != null) {
                onFullScreenChanged(false)
                if (player != null && getFloatingView() != null && getFloatingView()!!.parent != null) {
                    shellVideoLayer!!.detachShellVideoLayerFromWindow(getFloatingView())
                }
                // The view is added only once it has no parent, since it cannot sit in two parents
                // at once.
                if (floatingContainer != null && getFloatingView()!!.parent == null) {
                    floatingContainer!!.addView(getFloatingView())
                }
            }
            handled = true
        }
        return handled
    }

    override fun handleMessage(id: Int, params: MessageBundle?, result: MessageBundle?): Boolean {
        // Ids the base class handled skip the switch below. Every path returns false, including
        // this one.
        if (super.handleMessage(id, params, result)) {
            return false
        }
        val scene = this.scene

        when (id) {
            // Start and stop notify the listener, and during a trial they also run or pause the
            // trial timer.
            10009 -> {
                videoListener?.onStart(player)
                if (player != null && player.getPlayerCallBackData().getTrialStatus() == PlayerCallBackData.TrialStatus.ON_TRAIL) {
                    CloudResolutionTrialManager.getInstance().startTimer()
                }
            }
            10010 -> {
                videoListener?.onStop(player)
                if (player != null && player.getPlayerCallBackData().getTrialStatus() == PlayerCallBackData.TrialStatus.ON_TRAIL) {
                    CloudResolutionTrialManager.getInstance().pauseTimer()
                }
            }
            10011 -> {
                videoListener?.onComplete(player)
            }
            10012 -> {
                // The orientation update is posted to thread 2. In Little mode the window is also
                // resized when its tall or wide shape disagrees with the picture: a wide window
                // with a vertical video becomes short edge by long edge. The window is then
                // clamped on screen.
                ThreadManager.post(2, OrientationChangeRunnable(this))
                if (shellMode == VideoConstant.ShellMode.Little) {
                    val layoutParams = floatingLayoutParams
                    if (layoutParams != null && (layoutParams.height > layoutParams.width) != isVerticalVideo()) {
                        val width: Int
                        val height: Int
                        if (isVerticalVideo()) {
                            width = littleShortEdge
                            height = littleLongEdge
                        } else {
                            width = littleLongEdge
                            height = littleShortEdge
                        }
                        val current = floatingLayoutParams!!
                        updateFloatingWindow(current.x, current.y, width, height, false, null)
                        clampFloatingWindow()
                    }
                }
            }
            10015 -> {
                // For cloud files, reuse of the download task follows remote config (default "0").
                // Buffer limits follow the rule below.
                if (player.getPlayerCallBackData().isCloudFile()) {
                    val core = player.getPlayerCore()
                    PlayerOptionHelper.setOption(core, "rw.instance.enable_reuse_dltask",
                        RemoteConfig.getString("cloudvideo_play_enable_reuse_dltask", "0"))
                    if (RemoteConfig.getBoolean("cloudvideo_play_dl_buffer_limit_open", false)) {
                        val duration = player.getDuration()
                        val maxBufferTime = RemoteConfig.getInt("cloudvideo_play_dl_buffer_limit_max", 600) * 1000000
                        val minBufferTime = RemoteConfig.getInt("cloudvideo_play_dl_buffer_limit_min", 300) * 1000000
                        // Buffer limits apply only to long videos. The config values are in
                        // seconds and are turned into microseconds for the _us options, for
                        // example 600 s becomes 600,000,000 us. They are applied only when the
                        // duration (ms, turned into us) exceeds the max and max >= min > 0.
                        if (duration * 1000L > maxBufferTime && minBufferTime > 0 && maxBufferTime >= minBufferTime) {
                            PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.dl_buffer_limit_open", "1")
                            PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.dl_buffer_max_time_us", maxBufferTime.toString())
                            PlayerOptionHelper.setOption(player.getPlayerCore(), "rw.instance.dl_buffer_min_time_us", minBufferTime.toString())
                        }
                    }
                }
            }
            // Enters full screen. From a floating mode it returns home if in the background,
            // leaves audio mode, removes the overlay, marks FullScreen, puts the view into the
            // host layer and sets the orientation. Otherwise only embedded scenes move the view
            // from the container into the host layer. The orientation and host steps follow in
            // both cases.
            10016 -> {
                if (isFloating()) {
                    if (!SystemUtils.instance.isForeground()) {
                        launchBrowserHome()
                    }
                    if (shellMode == VideoConstant.ShellMode.Audio) {
                        player.exitAudioMode()
                    }
                    detachFloatingWindow()
                    updateShellMode(VideoConstant.ShellMode.FullScreen)
                    if (shellVideoLayer != null && getFloatingView() != null && getFloatingView()!!.parent == null) {
                        shellVideoLayer!!.attachShellVideoLayerToWindow(getFloatingView())
                    }
                    onFullScreenChanged(true)
                    updateFullScreenSize()
                    shellVideoLayer?.onPreEnterFullScreen(scene)
                    VideoStatHelper.statDisplayChange(MediaPlayerStateData.DisplayStatus.FullScreen, "float_full", player.getPlayerCallBackData())
                } else {
                    // Scene 100013 counts as embedded even without a container. Scenes 100003 and
                    // 100005 need one.
                    val embedded = (scene == 100003 || scene == 100005) && floatingContainer != null || scene == 100013
                    if (embedded) {
                        floatingContainer?.removeView(getFloatingView())
                    }
                    if (embedded) {
                        if (shellVideoLayer != null && getFloatingView() != null && getFloatingView()!!.parent == null) {
                            shellVideoLayer!!.attachShellVideoLayerToWindow(getFloatingView())
                        }
                        onFullScreenChanged(true)
                    }
                    updateFullScreenSize()
                    shellVideoLayer?.onPreEnterFullScreen(scene)
                    VideoStatHelper.statDisplayChange(MediaPlayerStateData.DisplayStatus.FullScreen, "shell_full", player.getPlayerCallBackData())
                }
            }
            10018 -> {
                shellVideoLayer?.onExitFullScreen(scene)
                videoListener?.onClose(player)
            }
            10023 -> {
                // Scene 100005 first asks the player with 10032. handleKeyBack runs unless the
                // answer under key 26 is false, and a missing answer counts as true.
                if (scene == 100005) {
                    val keyBackResult = MessageBundle.obtain()
                    player.handleMessage(10032, null, keyBackResult)
                    val consumed = keyBackResult.get(26) as Boolean?
                    if (consumed == null || consumed) {
                        handleKeyBack()
                    }
                } else if (scene == 100013) {
                    if (allowMiniModeForWeb) {
                        setShellMode(VideoConstant.ShellMode.Mini)
                    } else {
                        closeFloatingWindow()
                    }
                } else {
                    val handled = booleanArrayOf(false)
                    // Other scenes pass back to the video container synchronously with a
                    // one-element flag array.
                    MessageDispatcher.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, handled)
                }
            }
            10074 -> {
                // Only params that carry key 22 cause a data source switch. The player gets 10311,
                // is stopped, and the params are forwarded with the scene.
                if (params != null && params.has(22)) {
                    player.handleMessage(10311, null, null)
                    player.stop()
                    MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_ON_SHELL_PLAYER_SWITCH_DATA_SOURCE, scene, 0, params)
                }
            }
            10213 -> {
                videoListener?.onClose(player)
            }
            10403 -> {
                val retCode: Int = MessageBundle.getTyped(params, 2, Int::class.javaObjectType, 0)
                val switchUrl = MessageBundle.getTyped(params, 18, String::class.java, null)
                // Acted on only when the result URL (key 18) matches the pending target, so a
                // result for a replaced target is dropped. Code 0 applies the switch. -11 changes
                // nothing, so the switch stays pending. Any other code falls back to the base
                // class's full switch. Every matching result is reported.
                if (pendingResolution != null && StringHelper.isNotEmpty(switchUrl) && StringHelper.equals(switchUrl, pendingResolution!!.getUrl())) {
                    val data = player.getPlayerCallBackData()
                    val trialSwitch = data.getResolutionApplyFrom() == ResolutionApplyFrom.TRAIL_SWITCH
                    // Measured with elapsedRealtime, as it was started. A missing start time
                    // reports -1.
                    val cost = if (switchStartTime > 0L) SystemClock.elapsedRealtime() - switchStartTime else -1L
                    val stats = switchParams
                    stats["ret_code"] = retCode.toString()
                    stats["switch_cost"] = cost.toString()
                    if (retCode == 0) {
                        VideoCommonStatHelper.getInstance().bindPlayer(PlaySourceHelper.getPlaySource(resolutionCode), resolutionCode, scene)
                        if (TextUtils.equals(pendingResolution!!.getName(), "ai")) {
                            player.handleMessage(10402, null, null)
                        }
                        player.setResolution(pendingResolution)
                        if (trialSwitch) {
                            // A trial switch that lands goes through the trial cleanup instead of
                            // onResolutionSwitched.
                            handleSmoothSwitchFallback(true)
                        } else {
                            onResolutionSwitched(pendingResolution)
                        }
                        val cacheCompleted = "1" == player.getPlayerCore().getOption("ro.instance.file_cache_completed")
                        data.setFileCacheCompleted(cacheCompleted)
                        // A fully cached file wins. Otherwise cloud files show svip or experience
                        // speed-up by membership, and other files show cloud speed-up.
                        data.setSpeedUpStatus(
                            if (cacheCompleted) PlayerCallBackData.SpeedUpStatus.CACHE_COMPLETED
                            else if (data.isCloudFile())
                                (if (MemberModel.getInstance().isSvip()) PlayerCallBackData.SpeedUpStatus.SVIP_SPEED_ING
                                else PlayerCallBackData.SpeedUpStatus.EXP_ING)
                            else PlayerCallBackData.SpeedUpStatus.SPEED_UP_BY_CLOUD
                        )
                        player.handleMessage(29012, null, null)
                        refreshUi()

                        // Re-read audio tracks from the switched stream
                        val trackData = player.getPlayerCallBackData()
                        val oldTracks = trackData.getAudioTracks()
                        val oldTrack = trackData.getCurrentAudioTrack()
                        // Tracks are read fresh from the switched stream. The current one is
                        // matched by the index the core reports in "ro.instance.current_audio".
                        val newTracks = AudioTrackHelper.getAudioTracks(trackSource)
                        val newTrack = if (!CollectionUtils.isEmpty(newTracks)) {
                            AudioTrackHelper.findTrackByIndex(newTracks, player.getPlayerCore().getOption("ro.instance.current_audio"))
                        } else {
                            null
                        }
                        var subtitleAfter = "none"
                        val trackBefore = if (oldTrack != null) AudioTrackHelper.getTrackDisplayName(oldTrack) else "none"
                        val trackAfter = if (newTrack != null) AudioTrackHelper.getTrackDisplayName(newTrack) else "none"
                        stats["audio_track_before"] = trackBefore
                        stats["audio_track"] = trackAfter
                        // Change flags compare display names, with "none" standing for no track,
                        // and list sizes.
                        stats["audio_track_change"] = if (StringHelper.equals(trackBefore, trackAfter)) "0" else "1"
                        stats["audio_track_count_change"] = if (oldTracks.size == newTracks.size) "0" else "1"
                        trackData.setCurrentAudioTrack(newTrack)
                        trackData.setAudioTrackList(newTracks)
                        player.handleMessage(300050, null, null)
                        refreshUi()
                        // When audio selection is supported, INTELLIGENT_DOLBY is on and there are
                        // at most two tracks, the first track flagged isDolby is selected.
                        if (AudioTrackHelper.isAudioSelectSupported()) {
                            val tracks = trackData.getAudioTracks()
                            if (tracks != null && tracks.size <= 2
                                && AudioEffect.INTELLIGENT_DOLBY.getEffect() == trackData.getAudioEffect().getEffect()) {
                                for (track in tracks) {
                                    if (track.isDolby) {
                                        switchAudioTrack(track, false)
                                        break
                                    }
                                }
                            }
                        }

                        // Merge subtitles of the switched stream with the external ones
                        if (SubtitleTrackUtils.isEnabled()) {
                            val subtitleData = player.getPlayerCallBackData()
                            val oldSubtitles = subtitleData.getSubtitleList()
                            val oldSubtitle = subtitleData.getCurrentSubtitle()
                            val mergedSubtitles = ArrayList<VideoSubtitleInfo>(oldSubtitles)
                            val newSubtitles = SubtitleTrackUtils.getSubtitles(trackSource)
                            val embeddedSubtitles = ArrayList<VideoSubtitleInfo>()
                            // Type 1 subtitles come from the stream and are dropped from the old
                            // list. New type 1 ones are added at the front. New entries of other
                            // types are not added; they only pass their index to old entries with
                            // the same fid. Example: old [A type 1, B fid x index 3] and new [C
                            // type 1, D fid x index 5] give [C, B with index 5].
                            for (subtitle in mergedSubtitles) {
                                if (subtitle.subtitleType == 1) {
                                    embeddedSubtitles.add(subtitle)
                                }
                            }
                            mergedSubtitles.removeAll(embeddedSubtitles)
                            val addedSubtitles = ArrayList<VideoSubtitleInfo>(newSubtitles)
                            val externalSubtitles = ArrayList<VideoSubtitleInfo>()
                            if (!CollectionUtils.isEmpty(newSubtitles)) {
                                for (subtitle in newSubtitles) {
                                    if (subtitle.subtitleType != 1) {
                                        externalSubtitles.add(subtitle)
                                    }
                                }
                                if (!CollectionUtils.isEmpty(externalSubtitles)) {
                                    for (subtitle in newSubtitles) {
                                        val fid = subtitle.fid
                                        var matched: VideoSubtitleInfo? = null
                                        if (!CollectionUtils.isEmpty(mergedSubtitles)) {
                                            for (candidate in mergedSubtitles) {
                                                if (StringHelper.equals(fid, candidate.fid)) {
                                                    matched = candidate
                                                    break
                                                }
                                            }
                                        }
                                        if (matched != null) {
                                            matched.index = subtitle.index
                                        }
                                    }
                                    addedSubtitles.removeAll(externalSubtitles)
                                }
                            }
                            if (!CollectionUtils.isEmpty(addedSubtitles)) {
                                mergedSubtitles.addAll(0, addedSubtitles)
                            }
                            var newSubtitle: VideoSubtitleInfo?
                            if (oldSubtitle != null && oldSubtitle.isValid()) {
                                newSubtitle = oldSubtitle
                            } else {
                                // Without a valid old subtitle, the core's current subtitle index
                                // picks one. An unreadable option leaves -1, and then no subtitle
                                // is chosen.
                                var index = -1
                                try {
                                    index = Integer.parseInt(player.getPlayerCore().getOption("ro.instance.current_subtitle"))
                                } catch (e: Throwable) {
                                }
                                newSubtitle = if (index >= 0) SubtitleTrackUtils.findByIndex(mergedSubtitles, index) else null
                            }
                            // When a subtitle was on but none was found, it is removed and
                            // selected again by its old index if the merged list still has that
                            // index.
                            if (oldSubtitle != null && newSubtitle == null) {
                                removeSubtitle()
                                newSubtitle = SubtitleTrackUtils.findByIndex(mergedSubtitles, oldSubtitle.index)
                                if (newSubtitle != null) {
                                    selectSubtitle(newSubtitle.index.toString())
                                }
                            }
                            val subtitleBefore = if (oldSubtitle != null) SubtitleTrackUtils.describe(oldSubtitle) else "none"
                            if (newSubtitle != null) {
                                subtitleAfter = SubtitleTrackUtils.describe(newSubtitle)
                            }
                            stats["subtitle_before"] = subtitleBefore
                            stats["subtitle"] = subtitleAfter
                            stats["subtitle_change"] = if (StringHelper.equals(subtitleBefore, subtitleAfter)) "0" else "1"
                            stats["subtitle_count_change"] = if (oldSubtitles.size == mergedSubtitles.size) "0" else "1"
                            subtitleData.setCurrentSubtitle(newSubtitle)
                            subtitleData.setSubtitleList(mergedSubtitles)
                            player.handleMessage(300036, null, null)
                            refreshUi()
                        }
                        // Cleared only here for success. Failure clears it below, and -11 leaves
                        // it set.
                        pendingResolution = null
                    } else if (retCode != -11) {
                        if (trialSwitch) {
                            handleSmoothSwitchFallback(false)
                        }
                        // Any failure code except -11 falls back to the base class's full switch
                        // to the pending target.
                        super.onResolutionSelected(pendingResolution)
                        pendingResolution = null
                    }
                    val retStats = VideoStatHelper.buildParams(player.getPlayerCallBackData())
                    retStats.putAll(stats)
                    StatAgent.onCustomEvent("video_smooth_switch_ret", retStats)
                }
            }
            10501 -> {
                // Reports the exit with the risk values, then stops and tears down the shell.
                val data = player.getPlayerCallBackData()
                val stats = VideoStatHelper.buildParams(data)
                stats.putAll(extraStats)
                StatAgent.onExposureEvent(VideoStatDefs.FILE_RISK_EXIT, stats)
                stopAndDestroyShell()
            }
            21001, 22004 -> {
                hideToSide(true)
            }
            22006 -> {
                enterMiniFromLittle("btn_click")
            }
            22008 -> {
                // Leaving Audio mode: a series-page launch in Audio opens the series view and
                // closes. Otherwise the window goes to Mini.
                if (player.getPlayerCallBackData().isFromSeriesPage() && player.getPlayerCallBackData().getLaunchShellMode() == VideoConstant.ShellMode.Audio) {
                    openSeriesOnClose()
                    closeFloatingWindow()
                } else {
                    setShellMode(VideoConstant.ShellMode.Mini)
                    VideoStatHelper.statDisplayChange(MediaPlayerStateData.DisplayStatus.FloatingMini, "audio_click", player.getPlayerCallBackData())
                }
            }
            22009 -> {
                enterMiniFromLittle("double_click")
            }
            22103 -> {
                setShellMode(VideoConstant.ShellMode.Little)
            }
            22110 -> {
                // Pinch resize in Little. Width moves by direction times scale pixels and is
                // clamped between a minimum (0.66 of the short edge for vertical video, else 160
                // dp) and a maximum (0.56 of the screen width for vertical, else the screen
                // width). Height follows the 0.56 ratio. Example: landscape width 600, scale 50,
                // direction 1 gives 650 by 364.
                if (shellMode == VideoConstant.ShellMode.Little) {
                    val scale: Double = MessageBundle.getTyped(params, 37, Double::class.javaObjectType, 0.0)
                    val direction: Int = MessageBundle.getTyped(params, 38, Int::class.javaObjectType, 1)
                    val width = floatingLayoutParams!!.width
                    if (scale > 0.0) {
                        val targetWidth = (width + direction * scale).toInt()
                        val vertical = isVerticalVideo()
                        val minWidth = if (vertical) minLittleShortEdge else minLittleWidth
                        val maxWidth = if (vertical) (screenWidth * 0.56f).toInt() else screenWidth
                        val newWidth = Math.min(Math.max(minWidth, targetWidth), maxWidth)
                        val newHeight = (if (vertical) newWidth / 0.56f else newWidth * 0.56f).toInt()
                        val layoutParams = floatingLayoutParams!!
                        updateFloatingWindow(layoutParams.x, layoutParams.y, newWidth, newHeight, false, null)
                    }
                    // Sent after every resize gesture in Little, even when the scale was 0 and
                    // nothing changed.
                    player.handleMessage(310040, null, null)
                }
            }
            22111 -> {
                if (isFloating()) {
                    clampFloatingWindow()
                }
            }
            22112 -> {
                // Scales the default Little size by key 34 (default 1.0) with no clamping.
                // Example: 1.5 on a landscape video gives 360 dp by 201.6 dp.
                if (shellMode == VideoConstant.ShellMode.Little) {
                    val scale: Float = MessageBundle.getTyped(params, 34, Float::class.javaObjectType, 1.0f)
                    val width: Int
                    val heightBase: Float
                    if (isVerticalVideo()) {
                        width = (littleShortEdge * scale).toInt()
                        heightBase = littleLongEdge.toFloat()
                    } else {
                        width = (littleLongEdge * scale).toInt()
                        heightBase = littleShortEdge.toFloat()
                    }
                    val height = (heightBase * scale).toInt()
                    val layoutParams = floatingLayoutParams!!
                    updateFloatingWindow(layoutParams.x, layoutParams.y, width, height, false, null)
                    player.handleMessage(310040, null, null)
                }
            }
            22114 -> {
                if (isFloating()) {
                    val dx: Float = MessageBundle.getTyped(params, 35, Float::class.javaObjectType, 0.0f)
                    val dy: Float = MessageBundle.getTyped(params, 36, Float::class.javaObjectType, 0.0f)
                    val layoutParams = floatingLayoutParams!!
                    // Drag: the window follows the offset of keys 35 and 36, keeping its size,
                    // with no clamping until the release message.
                    updateFloatingWindow((layoutParams.x + dx.toInt()).toFloat().toInt(), (layoutParams.y + dy.toInt()).toFloat().toInt(),
                        layoutParams.width, layoutParams.height, false, null)
                }
            }
            22115 -> {
                if (isFloating()) {
                    // Release after a drag. Non-Mini windows only get clamped.
                    if (shellMode == VideoConstant.ShellMode.Mini) {
                        val pullToLittle = AppConfig.getInstance().getBoolean("web_video_floating_mini_pull_to_little_win", true)
                        val height = getFloatingView()!!.height
                        val y = floatingLayoutParams!!.y
                        val offset: Float = MessageBundle.getTyped(params, 41, Float::class.javaObjectType, 0.0f)
                        val velocity: Float = MessageBundle.getTyped(params, 43, Float::class.javaObjectType, 0.0f)
                        val halfHeight = height / 2
                        // Dragged far enough and not flung upwards: keep the window, otherwise hide it
                        if (!(offset < height / 5) && (!(offset < halfHeight) || !(velocity <= -1000.0f))) {
                            if (pullToLittle) {
                                // With pull to Little on, a window whose centre is above
                                // mid-screen animates back to the top-left, unless it was pulled a
                                // third of its height with a velocity of 800 or more. In every
                                // other case it becomes Little.
                                if (y + systemBarOffset + halfHeight < screenHeight / 2
                                    && (!(offset >= height / 3) || !(velocity >= 800.0f))) {
                                    val top = getFloatingTopOffset().toFloat()
                                    val layoutParams = floatingLayoutParams!!
                                    updateFloatingWindow(0.0f.toInt(), top.toInt(), layoutParams.width, layoutParams.height, true, null)
                                } else {
                                    VideoStatHelper.statDisplayChange(MediaPlayerStateData.DisplayStatus.FloatingLittle, "gesture_down", player.getPlayerCallBackData())
                                    setShellMode(VideoConstant.ShellMode.Little)
                                }
                            } else {
                                clampFloatingWindow()
                            }
                        } else {
                            hideToSide(true)
                        }
                    } else {
                        clampFloatingWindow()
                    }
                }
            }
            23005 -> {
                requestCloudUrl()
            }
            24001 -> {
                // Mini is remembered as the mode to enter, and the permission settings are opened.
                // onResume applies the mode when the permission was granted. A failure to open the
                // settings is ignored.
                pendingShellMode = VideoConstant.ShellMode.Mini
                try {
                    AppRuntime.openFloatingPermissionSettings()
                } catch (e: Exception) {
                }
            }
            24005 -> {
                showFloatingTip(R.string.video_play_floating_background_download_tips)
            }
            24006 -> {
                showFloatingTip(R.string.video_play_floating_background_save_cloud_tips)
            }
            24011, 24012 -> {
                // Only in scene 100013: the core player is refreshed, and the same video is opened
                // as a new floating player. Its qptm query value is replaced, or added, with the
                // current time in ms.
                if (scene == 100013) {
                    val dispatcher = MessageDispatcher.getInstance()
                    val what = MessageDef.MSG_VIDEO_REFRESH_CORE_VIDEO_PLAYER
                    val refreshParams = MessageBundle.obtain()
                    refreshParams.put(23, resolutionCode)
                    dispatcher.sendMessage(what, 0, 0, refreshParams)
                    val url = player.getPlayUrl()
                    val timestamp = System.currentTimeMillis().toString()
                    val updatedUrl = if (URLUtil.hasParam(url, "qptm")) URLUtil.replaceParam(url, "qptm", timestamp)
                    else URLUtil.addParam(url, "qptm", timestamp, false)
                    val newId = PlaySourceHelper.getDefaultConfig()
                    val openParams = MessageBundle.obtain()
                    openParams.put(18, updatedUrl)
                    openParams.put(19, player.getTitle())
                    openParams.put(20, player.getSourceUrl())
                    openParams.put(22, player.getCurrentResolution())
                    openParams.put(21, player.getResolutions())
                    openParams.put(28, cookie)
                    openParams.put(23, newId.toString())
                    openParams.put(33, shellMode)
                    openParams.put(50, player.getPlayerCallBackData().getPlayerScene().getValue())
                    openParams.put(51, allowMiniModeForWeb)
                    val data = player.getPlayerCallBackData()
                    openParams.put(97, data.getBizParams())
                    openParams.put(98, data.getPlaySource())
                    MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_VIDEO_OPEN_FLOATING_PLAYER, 0, 0, openParams)
                }
            }
            26005 -> {
                // Retries the current episode from the beginning of playEpisode with a fresh
                // request time.
                if (currentEpisode != null) {
                    player.handleMessage(26003, null, null)
                    playEpisode(episodesInfo, currentEpisode, false, SystemClock.uptimeMillis())
                }
            }
            28001 -> {
                showFloatingTip(R.string.video_play_floating_background_proj_tips)
            }
            28002 -> {
                showFloatingTip(R.string.video_play_floating_background_more_tips)
            }
            29005 -> {
                // Starts now when key 26 is true. Otherwise the loading event is left for the next
                // 300054.
                if (MessageBundle.getTyped(params, 26, Boolean::class.javaObjectType, false)) {
                    startPlayback()
                } else {
                    needsLoadingTrace = true
                }
            }
            29033 -> {
                cancelTrial(true)
            }
            29034 -> {
                SaveToPurchasePanelManager.show(AppContextHolder.getTopContext(), getPlayUrl(), "video_hd_guide_android", "fullscrn",
                    PurchasePanelCallback(this))
            }
            29035 -> {
                if (!player.isPlaying()) {
                    player.start()
                }
            }
            29037 -> {
                // The guide record is written on thread 0, and playback starts right away without
                // waiting for it.
                if (!TextUtils.isEmpty(player.getPlayerCallBackData().getFid())) {
                    val fid = player.getPlayerCallBackData().getFid()
                    ThreadManager.post(0, Runnable { TelriTiaGuide.recordGuideShown(fid) })
                }
                startPlayback()
            }
            221101 -> {
                setShellMode(VideoConstant.ShellMode.Mini)
            }
            221102 -> {
                // Refreshes the AI subtitle before switching to Audio mode.
                refreshAiSubtitle()
                setShellMode(VideoConstant.ShellMode.Audio)
            }
            300054 -> {
                if (needsLoadingTrace) {
                    needsLoadingTrace = false
                    val core = player.getPlayerCore()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    PlayerOptionHelper.setOption(core, "rw.instance.add_custom_t3_start_event", "loading=$uptimeMillis")
                }
            }
            300063 -> {
                // A local anthology (sceneType 100) is opened by LocalAnthologyOpenTask through
                // ThreadManager.execute; anything else opens the series page.
                val info = player.getPlayerCallBackData().getAnthologyInfo()
                if (info != null && info.sceneType == 100) {
                    ThreadManager.execute(LocalAnthologyOpenTask(this, info))
                } else {
                    openSeriesPage()
                }
            }
            310024 -> {
                // Answers with the URL of the last resolution in the list (key 18) and the cookie
                // headers (key 28). result must be non-null whenever smooth switch is on and the
                // list is not empty.
                if (player != null && ResolutionUtils.isSmoothSwitchEnabled()) {
                    val data = player.getPlayerCallBackData()
                    if (data != null && !CollectionUtils.isEmpty(data.getResolutionList())) {
                        result!!.put(18, (data.getResolutionList()[data.getResolutionList().size - 1] as Resolution).getUrl())
                        result.put(28, cookie)
                    }
                }
            }
            else -> {
            }
        }
        return false
    }

    fun isAudioMode(): Boolean {
        return shellMode == VideoConstant.ShellMode.Audio
    }

    fun isFloating(): Boolean {
        val mode = shellMode
        return mode != null && mode != VideoConstant.ShellMode.FullScreen
    }

    fun pausePlaybackForBackground() {
        // Audio mode keeps playing in the background, and a paused player is left alone.
        if (player.isPlaying() && shellMode != VideoConstant.ShellMode.Audio) {
            player.pause()
            pausedForBackground = true
        }
    }

    fun resumeAfterBackground() {
        if (pausedForBackground) {
            player.start()
        }
        // The flag is reset in every case, so a later resume does not start playback the user
        // paused.
        pausedForBackground = false
    }

    override fun applyResolutionDirectly(resolution: Resolution) {
        // Calls the base class's selection directly, bypassing the smooth switch in this class's
        // override.
        super.onResolutionSelected(resolution)
    }

    fun onPageChanged(id: String?) {
        checkLittleWindowOnResume()
    }

    fun onPause() {
        // In the background, an OverSystem overlay keeps playing through background play. A
        // playing OverApp overlay is paused, the time is stored and a toast explains the pause.
        // Outside floating, the player pauses unless background play is enabled.
        if (isFloating()) {
            pauseTimestamp = 0L
            if (floatingType == VideoConstant.ShellFloatingType.OverSystem) {
                player.setBackgroundPlay(true)
            } else {
                if (player != null && player.isPlaying()) {
                    pauseTimestamp = System.currentTimeMillis()
                    player.pause()
                    val toast = Toast(context)
                    val toastView = ToastView(context)
                    toastView.setType(1)
                    toastView.setTitle(ResourceHelper.getString(R.string.video_play_floating_permission_pause_tips))
                    toast.setView(toastView)
                    toast.setDuration(0)
                    toast.show()
                }
            }
            VideoStatHelper.statFloatingBackground(true, player.getPlayerCallBackData())
        } else if (!player.isBackgroundPlayEnabled()) {
            player?.pause()
        }
    }

    fun onResume() {
        val floating = isFloating()
        if (floating) {
            VideoStatHelper.statFloatingBackground(false, player.getPlayerCallBackData())
        }

        // A mode pending from the permission request is checked 300 ms later on thread 2. When
        // granted, the mode is entered and playback starts; the result is reported either way and
        // the mode cleared. Otherwise a floating window whose type no longer matches the
        // permission is laid out again through setShellMode.
        if (pendingShellMode != null) {
            ThreadManager.postDelayed(2, Runnable {
                val hasPermission = FloatPermissionChecker.hasPermission(context)
                val mode = pendingShellMode
                if (mode != null) {
                    if (hasPermission) {
                        setShellMode(mode)
                        player.start()
                    }
                    VideoStatHelper.statFloatingPermission(
                        if (pendingShellMode == VideoConstant.ShellMode.Audio) "audio" else "littlewin",
                        hasPermission, player.getPlayerCallBackData())
                    pendingShellMode = null
                }
            }, 300L)
        } else if (floating) {
            val isOverSystem = floatingType == VideoConstant.ShellFloatingType.OverSystem
            if (isOverSystem) {
                if (!FloatPermissionChecker.hasPermission(context)) {
                    setShellMode(shellMode)
                }
            } else if (FloatPermissionChecker.hasPermission(context)) {
                setShellMode(shellMode)
            } else {
                // With no stored pause, pauseTimestamp 0 makes the gap huge, so 24003 is sent only
                // shortly after a real pause. The CMS value "30" gives 30000 ms. An empty or
                // unreadable value gives 60000.
                val pauseDelay = System.currentTimeMillis() - pauseTimestamp
                val configString = CMSService.getInstance().getParamConfig("web_video_floating_permission_guide_interval_second", "")
                val guideInterval = if (StringHelper.isNotEmpty(configString)) {
                    try {
                        java.lang.Long.parseLong(configString) * 1000L
                    } catch (e: Throwable) {
                        60000L
                    }
                } else {
                    60000L
                }
                if (pauseDelay < guideInterval) {
                    pauseTimestamp = 0L
                    player.handleMessage(24003, null, null)
                }
            }
        }
    }

    fun onConfigurationChanged() {
        val systemInfo = SystemUtils.instance
        screenWidth = systemInfo.getScreenWidth()
        screenHeight = systemInfo.getScreenHeight()
        // Only Little is clamped. Other floating modes keep their geometry until their next
        // update.
        if (shellMode == VideoConstant.ShellMode.Little) {
            clampFloatingWindow()
        }
    }

    fun onWindowAttached(window: AbsWindow?) {
        checkLittleWindowOnResume()
    }

    fun onWindowRemoved() {
        if (shellVideoLayer != null) {
            EnvironmentManager.getInstance().unregister(this)
            layerDetached = false
            shellVideoLayer!!.destroyShellVideoLayer(this)
        }
    }

    fun onWindowShown(window: AbsWindow?) {
        if (window is WebWindow) {
            checkLittleWindowOnResume()
        }
    }

    fun onAppForeground(keepProjection: Boolean) {
        // Projection goes back to Idle unless it should continue.
        if (!keepProjection) {
            onProjStatusChanged(MediaPlayerStateData.ProjStatus.Idle)
        }
        if (isFullScreenMode()) {
            // In full screen, a layer taken out by onContainerDetached is attached again once. A
            // shrunk floating window gets its saved size back, with ResumePlaybackRunnable posted
            // after the resize.
            if (layerDetached) {
                val layer = shellVideoLayer
                if (layer != null) {
                    layerDetached = false
                    layer.attachShellVideoLayerToWindow(getFloatingView())
                }
            }
        } else if (floatingShrunk && isFloating()) {
            floatingShrunk = false
            val layoutParams = floatingLayoutParams!!
            updateFloatingWindow(layoutParams.x, layoutParams.y, savedWidth, savedHeight, false, ResumePlaybackRunnable(this))
        }
    }

    fun onWindowSwitched(fromWindow: AbsWindow?, toWindow: AbsWindow?) {
        if (toWindow is WebWindow) {
            // Back from search to a web window, Mini becomes Little at the top-right, animated,
            // with PlayerStartRunnable to follow. Here the mode is recorded directly, without
            // setShellMode.
            if (fromWindow is SearchPageWindow) {
                if (isFloating()) {
                    val mode = shellMode
                    if (mode == VideoConstant.ShellMode.Mini) {
                        val width: Int
                        val height: Int
                        if (isVerticalVideo()) {
                            width = littleShortEdge
                            height = littleLongEdge
                        } else {
                            width = littleLongEdge
                            height = littleShortEdge
                        }
                        val littleX = screenWidth - width
                        val littleY = getFloatingTopOffset()
                        prepareFloatingLayer()
                        player.onEnterLittle()
                        updateFloatingWindow(littleX, littleY, width, height, true, PlayerStartRunnable(this))
                        updateShellMode(VideoConstant.ShellMode.Little)
                    } else {
                        val layoutParams = floatingLayoutParams!!
                        val y = layoutParams.y
                        val height = layoutParams.height
                        // Other floating windows move up only if their bottom reaches the lower
                        // half. Example: y 1200, height 300 on a 2200 screen gives 1500, which is
                        // at least 1100, so the window moves to y 0, or to the status bar height
                        // in Audio mode.
                        if (y + height >= screenHeight / 2) {
                            updateFloatingWindow(layoutParams.x.toFloat().toInt(),
                                (if (mode == VideoConstant.ShellMode.Audio) systemBarOffset else 0).toFloat().toInt(),
                                layoutParams.width, height, true, null)
                        }
                    }
                }
            } else {
                // Any other return to a web window only runs the Mini-to-Little check.
                checkLittleWindowOnResume()
            }
        }
    }

    override fun onProjectionDeviceClicked(device: ProjectionDevice?) {
        ProjLog.i(TAG, StringBuilder("handleProjectionClientClicked:")
            .append(if (device != null) device.getName() else " null client").toString())
        if (device != null) {
            if (player != null && player.getPlayerCallBackData() != null) {
                val data = player.getPlayerCallBackData()
                // Cloud files project from a cloud URL. A known URL starts at once. While a
                // request runs, the device is remembered. Otherwise it is remembered and a request
                // is sent. The player is paused in all three cases.
                if (data.isCloudFile()) {
                    player.getPlayerCallBackData().setProjectionDevice(device)
                    onProjStatusChanged(MediaPlayerStateData.ProjStatus.Connecting)
                    player.handleMessage(10037, null, null)
                    val video = data.getProjectionVideo()
                    if (video != null && !TextUtils.isEmpty(video.getProjectionUrl())) {
                        val stats = HashMap<String, String>()
                        ProjectionStatHelper.fillVideoParams(video, stats)
                        appendProjectionStats(stats)
                        stats["ucp_v_url_already_ok"] = "1"
                        startProjection(device, video.getProjectionUrl(), false, false, stats)
                    } else if (cloudRequestInProgress.get()) {
                        pendingProjectionDevice = device
                    } else {
                        ProjLog.i(TAG, "prepare url client:" + device.getName())
                        pendingProjectionDevice = device
                        requestCloudUrl()
                    }
                    player.pause()
                } else {
                    super.onProjectionDeviceClicked(device)
                }
            }
        }
    }

    fun onAppBackground() {
        // The base background handling runs first. A floating window is then shrunk to 1x1 once,
        // with its size saved, so a second call does not overwrite the saved size.
        handleAppBackground()
        if (!floatingShrunk && isFloating()) {
            floatingShrunk = true
            val layoutParams = floatingLayoutParams!!
            savedWidth = layoutParams.width
            savedHeight = layoutParams.height
            updateFloatingWindow(layoutParams.x, layoutParams.y, 1, 1, false, FloatingShrinkRunnable(this))
        }
    }

    fun onWindowDestroyed() {
        if (shellVideoLayer != null) {
            EnvironmentManager.getInstance().unregister(this)
            layerDetached = false
            shellVideoLayer!!.destroyShellVideoLayer(this)
        }
    }

    fun isWebFloatingEnabled(): Boolean {
        return this.scene == 100013 && allowMiniModeForWeb
    }

    fun restorePlayerState(bundle: Bundle?) {
        if (player != null) {
            PlaySourceHelper.setCurrentPlayerId(resolutionCode)
            VideoCommonStatHelper.getInstance().bindPlayer(PlaySourceHelper.getPlaySource(resolutionCode), resolutionCode, this.scene)
            player.restoreState(bundle)
        }
        // Runs after the state is restored, so the check uses the restored file data.
        checkFileRisk()
    }

    /**
     * Sets the player up for a new source: its data takes the source's cache state, and the given
     * play values (the "b_" stats, such as the preload key and position) go with its stats.
     */
    fun initPlayer(cacheStatus: CacheStatus, cacheStatusExtra: CacheStatusExtra, initParams: Map<String, Any>?) {
        val data = player.getPlayerCallBackData()
        data.setCacheStatus(cacheStatus.getValue())
        data.setCacheStatusExtra(cacheStatusExtra.getValue().toString())
        initParams?.forEach { (key, value) -> data.putStat(key, value.toString()) }
    }

    fun setVipPlayLimited(limited: Boolean) {
        vipPlayLimited = limited
        // Also removes the file risk callback from FileRiskChecker and clears the values of the
        // last check.
        if (fileRiskCallback != null) {
            FileRiskChecker.getInstance().removeCallback(fileRiskCallback)
        }
        extraStats.clear()
    }

    fun onOrientationChanged(orientation: Int) {
        val point = Point()
        getWindowManager().defaultDisplay.getSize(point)
        // Reads the display size directly. Without overlay params the stored screen size is not
        // updated here.
        if (floatingLayoutParams != null) {
            screenWidth = point.x
            screenHeight = point.y
            clampFloatingWindow()
        }
    }

    fun setCacheKey(key: String?) {
        cacheKey = key
    }

    fun enterFloatingMode() {
        if (isFullScreenMode()) {
            val savedBrightness = brightness
            // Brightness is saved and restored only when full screen left a value other than 0,
            // and it is then reset to 0.
            if (0.0f != savedBrightness) {
                val activity = context as Activity
                AppConfig.getInstance().setFloat("video_full_screen_brightness_key", savedBrightness)
                BrightnessUtil.setBrightness(activity, savedBrightness)
                brightness = 0.0f
            }
            setShellMode(VideoConstant.ShellMode.Mini)
            shellVideoLayer?.onExitFullScreen(this.scene)
        }
        // Sent in every mode with resolutionCode, even when the player was not in full screen.
        MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_ON_VIDEO_PLAYER_PREENTER_FLOATING_MODE, 0, 0, resolutionCode)
    }

    fun setCacheKeyGenerator(keyGenerator: UrlUtils.UrlProcessor?) {
        cacheKeyGenerator = keyGenerator
    }

    fun setAllowMiniModeForWeb(allow: Boolean) {
        allowMiniModeForWeb = allow
    }

    /**
     * The only writer of shellMode. Going from none or FullScreen to a floating mode stores true
     * and reports ENTER_FLOATING; going back stores false and reports EXIT_FLOATING. Little to
     * Mini, or null to FullScreen, reports nothing.
     */
    fun updateShellMode(mode: VideoConstant.ShellMode?) {
        val current = shellMode
        val enterFloating = !(current != null && current != VideoConstant.ShellMode.FullScreen)
                && mode != null && mode != VideoConstant.ShellMode.FullScreen
        val exitFloating = current != null && current != VideoConstant.ShellMode.FullScreen
                && (mode == null || mode == VideoConstant.ShellMode.FullScreen)

        val data = if (player != null) player.getPlayerCallBackData() else null

        if (enterFloating) {
            AppConfig.getInstance().putBoolean("web_video_play_in_floating_mode", true)
            val stats = if (data != null) VideoStatHelper.buildParams(data) else VideoStatHelper.buildEmptyParams()
            StatAgent.onEvent(19999, VideoStatDefs.ENTER_FLOATING, stats)
        } else if (exitFloating) {
            AppConfig.getInstance().putBoolean("web_video_play_in_floating_mode", false)
            val stats = if (data != null) VideoStatHelper.buildParams(data) else VideoStatHelper.buildEmptyParams()
            StatAgent.onEvent(19999, VideoStatDefs.EXIT_FLOATING, stats)
        }

        // The player data gets the new mode before the field changes. applyShellMode reads
        // isFloating before this call, so that read still sees the old mode.
        data?.setCurrentShellMode(mode)

        shellMode = mode
    }

    /**
     * Posted once the video is prepared: its size is known now, so full screen can take the
     * orientation of the picture.
     */
    private class OrientationChangeRunnable(private val presenter: ShellVideoViewPresenter) : Runnable {
        override fun run() {
            presenter.updateFullScreenSize()
        }
    }

    /**
     * Static helpers take the presenter as a parameter and reach its private members through it.
     */
    companion object {
        // Constants
        private const val TAG = "ShellVideoViewPresenter"

        // Size constants for floating playback
        private val minLittleWidth = DensityUtils.dpToPx(160.0f)
        /**
         * Default Little size: the long edge is 240 dp and the short edge 134.4 dp, the same 0.56
         * ratio as Mini.
         */
        private val littleLongEdge = DensityUtils.dpToPx(240.0f)
        private val littleShortEdge = DensityUtils.dpToPx(134.4f)
        /**
         * The smallest vertical short edge in a pinch is 0.66 of the default, about 88.7 dp.
         */
        private val minLittleShortEdge = (littleShortEdge * 0.66).toInt()
        /**
         * The audio bubble is 50 dp square, 20 dp from the end and 100 dp from the bottom. Little
         * sits 60 dp above the navigation bar.
         */
        private val audioSize = DensityUtils.dpToPx(50.0f)
        private val audioMarginEnd = DensityUtils.dpToPx(20.0f)
        private val audioMarginBottom = DensityUtils.dpToPx(100.0f)
        private val littleMarginBottom = DensityUtils.dpToPx(60.0f)
        /**
         * Read once when the companion object first loads and used as the top offset of in-app
         * overlays.
         */
        private val systemBarOffset = ScreenInfo.getStatusBarHeight()

        @JvmStatic
        fun onProjectionUrlResult(presenter: ShellVideoViewPresenter, data: PlayerCallBackData, requestTime: Long,
            fid: String?, resolution: String?, code: CloudDriveProjectionHelper.ResultCode?, bizCode: Int,
            extra: String?, videos: List<*>?) {
            // The flag is cleared on the calling thread. The rest of the handling then runs on the
            // main thread.
            presenter.cloudRequestInProgress.set(false)
            ThreadManager.runOnMainThread(Runnable {
                handleProjectionUrlResult(presenter, fid, resolution, data, code, extra, requestTime, bizCode, videos)
            })
        }

        /**
         * Picks the best projection video for the current resolution by Candidate order. Only a
         * strictly greater one replaces it, so the first wins ties. With a URL, the video is
         * stored and a pending device starts projection. Otherwise a pending device is dropped,
         * the status goes to Idle and a toast is shown, a transcoding one for bizCode 21002 or a
         * transcoding video. Every result is reported.
         */
        @JvmStatic
        fun handleProjectionUrlResult(presenter: ShellVideoViewPresenter, fid: String?, resolution: String?,
            data: PlayerCallBackData, code: CloudDriveProjectionHelper.ResultCode?, extra: String?,
            requestTime: Long, bizCode: Int, videos: List<*>?) {
            val params = HashMap<String, String?>()
            params["fid"] = fid
            params["video_id"] = PlaySourceHelper.getPlaySource(presenter.resolutionCode)
            params["resolution"] = resolution
            params["v_url"] = data.getVideoUrl()
            params["ret_code"] = code.toString()
            params["extraStr"] = extra
            // The response time is the uptime since requestCloudUrl sent the request.
            params["ucp_c_rsp_time"] = (SystemClock.uptimeMillis() - requestTime).toString()
            if (bizCode != 0) {
                params["biz_code"] = bizCode.toString()
            }
            var bestVideo: ProjectionVideo? = null
            if (videos != null) {
                val playResolution = data.getCurrentResolution().getName()
                ProjLog.d("ProjVideoFinder", "findBest for " + playResolution + " videos: " + videos.size)
                var best: ProjVideoFinder.Candidate? = null
                @Suppress("UNCHECKED_CAST")
                for (video in videos as List<ProjectionVideo>) {
                    if (best == null) {
                        best = ProjVideoFinder.Candidate(video, playResolution)
                        ProjLog.d("ProjVideoFinder", "first video: $video")
                        continue
                    }
                    val current = ProjVideoFinder.Candidate(video, playResolution)
                    ProjLog.d("ProjVideoFinder",
                        "compare best and cur score, best score: " + best.getScore() + " [" + best.getVideo().getResolutionName()
                                + "], cur score:" + current.getScore() + " [" + current.getVideo().getResolutionName() + "]")
                    if (current.compareTo(best) > 0) {
                        best = current
                    }
                    ProjLog.d("ProjVideoFinder", "best video is: " + best.getVideo().getResolutionName())
                }
                bestVideo = best?.getVideo()
            }
            ProjLog.i(TAG, "findBestProjectionVideo:$bestVideo")
            if (bestVideo != null && !TextUtils.isEmpty(bestVideo.getProjectionUrl())) {
                data.setProjectionVideo(bestVideo)
                if (presenter.pendingProjectionDevice != null) {
                    val stats = HashMap<String, String>()
                    ProjectionStatHelper.fillVideoParams(bestVideo, stats)
                    presenter.appendProjectionStats(stats)
                    presenter.startProjection(presenter.pendingProjectionDevice, bestVideo.getProjectionUrl(), false, false, stats)
                    presenter.pendingProjectionDevice = null
                } else {
                    ProjLog.e(TAG, "cloud url ready but no pending client")
                }
            } else {
                // When no video was found, bestVideo is null, so only bizCode 21002 selects the
                // transcoding message.
                val transcoding = bizCode == 21002 || (bestVideo != null && bestVideo.isTranscoding())
                ProjLog.i(TAG, "video is Transcoding:$bestVideo")
                if (presenter.pendingProjectionDevice != null) {
                    presenter.pendingProjectionDevice = null
                    presenter.onProjStatusChanged(MediaPlayerStateData.ProjStatus.Idle)
                    val tips = if (transcoding)
                        ResourceHelper.getString(R.string.video_projection_cloud_url_request_failed_transcoding_tips)
                    else
                        ResourceHelper.getString(R.string.video_projection_cloud_url_request_failed_tips)
                    ToastManager.getInstance().showCommonToast(tips, 1)
                }
            }
            ProjectionUrlReporter.getInstance().report(params, ProjectionStatCallback(presenter, bestVideo))
        }

        @JvmStatic
        fun openSeriesPageOf(presenter: ShellVideoViewPresenter) {
            // Lets callbacks outside this file reach the private openSeriesPage.
            presenter.openSeriesPage()
        }

        @JvmStatic
        fun playEpisodeOf(presenter: ShellVideoViewPresenter, info: EpisodesInfo, item: EpisodesItemInfo,
            title: String?, urls: List<String?>?) {
            // Used by the episode resolver callback to reach the private playEpisodeUrl.
            presenter.playEpisodeUrl(info, item, title, urls)
        }

        @JvmStatic
        fun restoreSavedResolution(presenter: ShellVideoViewPresenter) {
            // Does nothing when no resolution was saved. Otherwise it switches through
            // switchForTrial, posts TrialRestoreRunnable and clears the saved value.
            val data = presenter.player.getPlayerCallBackData()
            if (data.getSavedResolution() != null) {
                presenter.switchForTrial(data.getSavedResolution())
                presenter.player.getView().post(TrialRestoreRunnable(presenter))
                data.setSavedResolution(null)
            }
        }

        @JvmStatic
        fun finishTrial(presenter: ShellVideoViewPresenter) {
            val data = presenter.player.getPlayerCallBackData()
            data.setTrialStatus(PlayerCallBackData.TrialStatus.FINISH)
            data.removeProgressListener(presenter.trialCallback)
            CloudResolutionTrialManager.getInstance().stopTimer()
            if (StringHelper.equals(data.getCurrentResolution().getRightType(), "trial")) {
                // Counts as ended by itself only when the trial ran more than 250 ms and the
                // manager reports its time as up.
                data.setTrialAutoEnded(SystemClock.elapsedRealtime() - data.getTrialStartTime() > 250L
                        && CloudResolutionTrialManager.getInstance().isTrialTimeUp())
                presenter.switchForTrial(data.getPreTrialResolution())
            } else {
                // When the trial resolution is no longer playing, only the resolution state is
                // reset and 300052 sent.
                ResolutionUtils.refresh(data.getResolutionList())
                data.setResolutionApplyFrom(ResolutionApplyFrom.DEFAULT)
                presenter.player.handleMessage(300052, null, null)
            }
        }

        /**
         * Handles trial info. New resolutions are merged into the player's list, filtered, and a
         * default is picked. The cookie headers are stored and the default plays, autoplaying
         * unless a guide shows. The first "dolby_eac3" audio is applied, and the trial starts with
         * the requested resolution as the pre-trial one.
         */
        @JvmStatic
        fun applyGuideResult(presenter: ShellVideoViewPresenter, showGuide: Boolean,
            guideItem: VelteFenGuideData.GuideItem?, resolution: Resolution, info: VideoAnthologyInfo) {
            val data = presenter.player.getPlayerCallBackData()
            val resolutions = presenter.parseResolutions(info)
            val defaultResolution = info.videoInfo.defaultResolution

            // Merge with player resolutions
            val merged = ArrayList<Resolution>(presenter.player.getResolutions())
            // A resolution that ResolutionUtils.find matches updates the existing object in place,
            // from URL to name. Unmatched ones are appended.
            for (newResolution in resolutions) {
                val existing = ResolutionUtils.find(merged, newResolution)
                if (existing != null) {
                    existing.setUrl(newResolution.getUrl())
                    existing.setAudioUrl(newResolution.getAudioUrl())
                    existing.setWidth(newResolution.getWidth())
                    existing.setHeight(newResolution.getHeight())
                    existing.setDuration(newResolution.getDuration())
                    existing.setBitrate(newResolution.getBitrate())
                    existing.setFileSize(newResolution.getFileSize())
                    existing.setName(newResolution.getName())
                    continue
                }
                merged.add(newResolution)
            }

            val finalResolutions = ResolutionUtils.filter(data, merged)
            val selected = ResolutionUtils.selectDefault(finalResolutions, defaultResolution)
            DebugAssert.notNull(selected, null)
            DebugAssert.notNull(selected.getUrl(), null)
            // Cookie headers from the server are kept for the later smooth switches and the 310024
            // answer.
            presenter.cookie = CloudDriveHelper.buildCookieHeaders(info.severCookie, null)
            presenter.playUrl(selected.getUrl(), selected.getAudioUrl(), presenter.cookie, 0, !showGuide)
            presenter.player.setResolutions(finalResolutions)

            // Apply Dolby audio if available
            val videoInfo = info.videoInfo
            if (videoInfo != null) {
                val audios = videoInfo.audio
                if (audios != null) {
                    for (audio in audios) {
                        if ("dolby_eac3" == audio.getType()) {
                            presenter.applyAnthologyAudio(audio, false)
                            break
                        }
                    }
                }
            }

            data.setPreTrialResolution(resolution)
            data.setTrialStatus(PlayerCallBackData.TrialStatus.ON_TRAIL)
            data.setCurrentResolution(selected)
            data.putStat("pstart_guide", if (showGuide) "1" else "0")
            if (showGuide) {
                data.putStat("pstart_guide_dur", guideItem!!.duration.toString())
            }
            // The progress listener and timer start after the data is marked ON_TRAIL. Without a
            // guide, 29030 is sent at once.
            data.addProgressListener(presenter.trialCallback)
            CloudResolutionTrialManager.getInstance().startTimer()
            if (!showGuide) {
                presenter.player.handleMessage(29030, null, null)
            }
        }

        @JvmStatic
        fun moveFloatingTo(presenter: ShellVideoViewPresenter, x: Float, y: Float) {
            // Keeps the current size and moves only the position, without animation.
            val layoutParams = presenter.floatingLayoutParams!!
            presenter.updateFloatingWindow(x.toInt(), y.toInt(), layoutParams.width, layoutParams.height, false, null)
        }

        @JvmStatic
        fun onFileRiskCheckResult(presenter: ShellVideoViewPresenter, blocked: Boolean, result: Map<String, String>) {
            // The check's values replace earlier ones and are reported. On block, Little and Audio
            // first go to Mini and stop 300 ms later on thread 2, so the stop runs after the
            // posted mode change.
            val extraStats = presenter.extraStats
            extraStats.clear()
            extraStats.putAll(result)
            val stats = VideoStatHelper.buildParams(presenter.player.getPlayerCallBackData())
            stats.putAll(extraStats)
            StatAgent.onCustomEvent("video_file_risk_check_result", stats)
            if (blocked) {
                val mode = presenter.shellMode
                if (mode != VideoConstant.ShellMode.Little && mode != VideoConstant.ShellMode.Audio) {
                    presenter.stopForFileRisk()
                } else {
                    presenter.setShellMode(VideoConstant.ShellMode.Mini)
                    ThreadManager.postDelayed(2, Runnable { presenter.stopForFileRisk() }, 300L)
                }
            }
        }

        @JvmStatic
        fun onFloatingAnimationUpdate(presenter: ShellVideoViewPresenter, view: View?, animator: ValueAnimator) {
            // Each frame writes the animated position and size through updateFloatingWindow
            // without animation. A destroyed player or a detached view only raises the debug
            // assertion.
            if (!presenter.player.getPlayerCallBackData().isDestroyed() && view != null && view.parent != null) {
                presenter.updateFloatingWindow(animator.getAnimatedValue("posX") as Int, animator.getAnimatedValue("posY") as Int,
                    animator.getAnimatedValue("width") as Int, animator.getAnimatedValue("height") as Int, false, null)
            } else {
                DebugAssert.check(false, "floating player destroyed already")
            }
        }

        @JvmStatic
        fun applyShellMode(presenter: ShellVideoViewPresenter, mode: VideoConstant.ShellMode?) {
            val audioMode = VideoConstant.ShellMode.Audio
            if (mode != audioMode) {
                presenter.player.exitAudioMode()
            }
            val data = presenter.player.getPlayerCallBackData()
            if (data.isFromSeriesPage() && data.getLaunchShellMode() == VideoConstant.ShellMode.FullScreen
                && data.getCurrentShellMode() == VideoConstant.ShellMode.FullScreen && mode != VideoConstant.ShellMode.FullScreen) {
                presenter.showSeriesPanelIfNeeded()
            } else if (mode == VideoConstant.ShellMode.Mini && presenter.player.getPlayerCallBackData().isFromMultiWindow()) {
                MessageDispatcher.getInstance().sendMessageSync(MessageDef.MULTI_WINDOW_IS_SHOWING, 0, 0, MultiWindowShowingCallback())
            }

            if (mode == VideoConstant.ShellMode.Mini) {
                presenter.prepareFloatingLayer()
                presenter.player.onEnterMini()
                val width = presenter.screenWidth
                // Mini is full width at the top with a 0.56 ratio. isFloating() is read before
                // updateShellMode, so it animates only when coming from another floating mode.
                presenter.updateFloatingWindow(0, presenter.getFloatingTopOffset(), width, (width * 0.56f).toInt(),
                    presenter.isFloating(), FloatingEducationTask(presenter))
            } else if (mode == VideoConstant.ShellMode.Little) {
                val width: Int
                val height: Int
                if (presenter.isVerticalVideo()) {
                    width = littleShortEdge
                    height = littleLongEdge
                } else {
                    width = littleLongEdge
                    height = littleShortEdge
                }
                val x = presenter.screenWidth - width
                // The navigation bar height is read once and cached for later Little placements.
                if (presenter.cachedNavBarHeight < 0) {
                    presenter.cachedNavBarHeight = ScreenInfo.getNavigationBarHeight(presenter.context)
                }
                // y = screen height minus nav bar minus 60 dp minus window height. At 3x density,
                // a 2340 px screen with a 130 px nav bar gives 2340 - 130 - 180 - 403 = 1627.
                val y = presenter.screenHeight - presenter.cachedNavBarHeight - littleMarginBottom - height
                presenter.prepareFloatingLayer()
                presenter.player.onEnterLittle()
                presenter.updateFloatingWindow(x, y, width, height, true, PlayerStartRunnable(presenter))
            } else if (mode == audioMode) {
                presenter.prepareFloatingLayer()
                // The bubble goes to the bottom-right, animated, and AudioModeEnteredRunnable runs
                // after the resize.
                presenter.updateFloatingWindow(presenter.screenWidth - audioSize - audioMarginEnd,
                    presenter.screenHeight - audioSize - audioMarginBottom, audioSize, audioSize, true,
                    AudioModeEnteredRunnable(presenter))
            } else if (mode == VideoConstant.ShellMode.FullScreen) {
                presenter.player.onEnterFullScreen()
                presenter.onFullScreenChanged(true)
            }
            // The mode is recorded last, after the layout work above has been started.
            presenter.updateShellMode(mode)
        }
    }
}
