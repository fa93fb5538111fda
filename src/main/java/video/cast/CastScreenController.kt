/*
 * Coordinates a cast session's page with the host Activity's window. startCast stores the context
 * and cast info, registers a float listener on the page manager and shows the cast page, and
 * exitCast undoes these steps. Float callbacks drive private helpers that darken or restore the
 * status and navigation bars and lock or release orientation. These helpers share ScreenState,
 * whose two one-shot flags are set when entering the cast screen and consumed on refresh, and the
 * navigation bar color saved before it is blackened.
 */
package video.cast

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.text.TextUtils
import castpage.CastPageController
import com.uc.mirror.flutter.ProjFlutterPlugin
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.clouddrvie.stylefilter.SnapshotCache
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.main.ScreenOrientationHelper
import com.alrivik.ui.resource.ResourceUtil
import statusbar.StatusBarListener
import systemui.ResourceIds

/**
 * 投屏 - 管理屏幕方向等信息
 */
class CastScreenController(
    private val castPageManager: CastPageManager
) {

    /**
     * Set by startCast. The window helpers cast it to Activity, so it must be an Activity before
     * any float callback runs.
     */
    private var context: Context? = null
    /**
     * Null until enterCastScreen assigns it. Every reader uses safe calls, so a null state simply
     * skips the flag updates.
     */
    private var screenState: ScreenState? = null
    /**
     * Non-null only between startCast and exitCast, and used as the marker of an active session.
     */
    private var castInfo: CoverAnimationEnd? = null
    /**
     * Read at callback time, so once exitCast or onBeginCast clears it, callbacks stop reaching
     * the old view.
     */
    private var castView: CastViewListener? = null

    // 开始投屏前导航栏颜色
    private var navigationBarColor: Int = 0

    fun getPageManager(): CastPageManager {
        return castPageManager
    }

    /**
     * Precondition: castPageManager must be a CastPageController, because every use casts it and a
     * failed cast throws ClassCastException.
     */
    fun startCast(
        context: Context, castInfo: CoverAnimationEnd?, page: String, source: String, castView: CastViewListener?
    ) {

        // 再次投屏时先退出上一次投屏
        if (this.castInfo != null) {
            // Closes the previous session without notifying Flutter and dismisses its page with
            // playing set to false.
            exitCast("new_cast", notifyByNative = false, playing = false)
        }

        this.context = context
        this.castInfo = castInfo
        SnapshotCache.setActivePage(castInfo?.getSnapshotKey())

        // startCast时更新listener
        this.castView = castView
        (castPageManager as CastPageController).setFloatListener(object : CastFloatListener {
            override fun onFloatStateChanged() {
                refreshScreenState(this@CastScreenController)
                // Reports playing as true while castInfo has not been cleared by exitCast.
                this@CastScreenController.castView?.setPlaying(this@CastScreenController.castInfo != null)
            }

            override fun onFloatScreenChanged() {
                restoreWindowBars(this@CastScreenController)
            }

            // Reopens the cast page with null cast info and the source floatball, then dismisses
            // the float without playing.
            override fun onFloatBallClicked() {
                (castPageManager as CastPageController).show(context, null, page, "floatball")
                (castPageManager as CastPageController).dismiss(false)
            }

            override fun onFloatExpanded() {
                // Blackens the navigation bar, records the fullscreen and landscape flags and may
                // force portrait, all before the full-screen view is hidden.
                enterCastScreen(this@CastScreenController)
                this@CastScreenController.castView?.onCastHide()
            }

            override fun onFloatMenuClicked() {
                applyDarkBars(this@CastScreenController)
                this@CastScreenController.castView?.onCastShow()
            }

            override fun onFloatClosed() {
                // Closing the float tells the Flutter side to exit and dismisses the page with
                // playing set to true.
                exitCast("close_float", notifyByNative = true, playing = true)
            }
        })

        (castPageManager as CastPageController).show(context, castInfo, page, source)
    }

    /**
     * Tears down the session. Afterwards releaseCastPlayer does nothing, and the next startCast
     * skips its own exit step.
     */
    fun exitCast(from: String, notifyByNative: Boolean, playing: Boolean) {

        if (notifyByNative) {
            ProjLog.log("VideoCastFlutterBizHandler", "ProjFlutterPlugin notifyExitByNative")
            if (ProjFlutterPlugin.getInstance() == null) {
                ProjFlutterPlugin.setInstance(ProjFlutterPlugin())
            }
            (ProjFlutterPlugin.getInstance()!!.bizMethodChannel as CastBizChannel).invokeMethod("exit_by_native", null)
        }

        // Only a feedback exit dismisses the full-screen view and clears both flags, so a later
        // refreshScreenState neither hides the status bar nor locks landscape.
        if (TextUtils.equals(from, "feedback")) {
            castView?.onCastDismiss()
            screenState?.setHideStatusBarWhenCastClose(false)
            screenState?.setResumeLandscapeWhenCastClose(false)
        }
        // Must run before castInfo is nulled, because the snapshot key is read from it.
        SnapshotCache.removeCapture(castInfo?.getSnapshotKey())
        castInfo = null

        (castPageManager as CastPageController).reset()
        (castPageManager as CastPageController).setFloatListener(null)
        (castPageManager as CastPageController).dismiss(playing)
        castView = null
    }

    /**
     * For the web_to_cloud source, the view receives this update and is then dropped, so no later
     * callback reaches it.
     */
    fun onBeginCast(castInfo: CoverAnimationEnd) {
        ProjLog.log("CastViewCtrlxxxxxx", "onFlutterBeginCast $castInfo")

        castView?.onCastInfoUpdated(castInfo)
        if ("web_to_cloud" == castInfo.getCastSource()) {
            castView = null
        }
    }

    fun onCastStateChanged() {
        castView?.onCastResume()
        val playing = castView?.getPlaybackState()

        // A null playback state or a null view counts as not playing, so both flags become false.
        // With no ScreenState, nothing is stored.
        screenState?.setHideStatusBarWhenCastClose(playing == true)
        screenState?.setResumeLandscapeWhenCastClose(playing == true)
    }

    fun releaseCastPlayer() {
        if (castInfo == null) return
        (castPageManager as CastPageController).reset()
        (castPageManager as CastPageController).release()
    }

    fun pauseCast() {
        (castPageManager as CastPageController).pause()
    }

    data class ScreenState(
        private var hideStatusBarWhenCastClose: Boolean, // 投屏关闭时是否隐藏状态栏
        private var resumeLandscapeWhenCastClose: Boolean // 投屏关闭时是否恢复横屏
    ) {

        fun isHideStatusBarWhenCastClose(): Boolean {
            return hideStatusBarWhenCastClose
        }

        fun isResumeLandscapeWhenCastClose(): Boolean {
            return resumeLandscapeWhenCastClose
        }

        fun setHideStatusBarWhenCastClose(hideStatusBarWhenCastClose: Boolean) {
            this.hideStatusBarWhenCastClose = hideStatusBarWhenCastClose
        }

        fun setResumeLandscapeWhenCastClose(resumeLandscapeWhenCastClose: Boolean) {
            this.resumeLandscapeWhenCastClose = resumeLandscapeWhenCastClose
        }
    }

    interface CastViewListener {
        fun isCastFullscreen(): Boolean
        fun isCastLandscape(): Boolean
        fun getPlaybackState(): Boolean?
        fun setPlaying(playing: Boolean)

        /** 显示满屏投屏view */
        fun onCastShow()

        /** 隐藏满屏投屏view */
        fun onCastHide()

        /** 关闭满屏投屏view */
        fun onCastDismiss()

        fun onCastResume()

        fun onCastInfoUpdated(castInfo: CoverAnimationEnd)
    }

    interface CastPageManager

    interface CastFloatListener {
        fun onFloatBallClicked()

        fun onFloatClosed()

        fun onFloatMenuClicked()

        fun onFloatExpanded()

        fun onFloatScreenChanged()

        fun onFloatStateChanged()
    }


    //// ---------- page window fun  ---------- ////
    private fun enterCastScreen(castScreenDelegate: CastScreenController) {
        // The non-null cast throws if context was never set or is not an Activity.
        val windowSupport = castScreenDelegate.context as Activity
        // Because && binds tighter than ||, the window counts as full screen when its flags
        // include bit 1024 or the view reports playing. For example, flags without that bit but
        // getPlaybackState() == true still give true.
        val isFullScreen = (windowSupport != null && windowSupport.window != null && windowSupport.window.attributes != null) && ((windowSupport.window.attributes.flags and 1024) == 1024) || castScreenDelegate.castView?.getPlaybackState() == true
        val isPortrait = ScreenHelper.isScreenPortrait(castScreenDelegate.context as Activity)
        // The landscape flag is set below only for a full-screen landscape window.
        val screenState = ScreenState(isFullScreen, false)
        castScreenDelegate.screenState = screenState
        if (isFullScreen) {
            screenState.setHideStatusBarWhenCastClose(true)
            val windowManager = StatusBarManager.getInstance().getWindowManager()
            val statusBarListener = StatusBarListener(context)
            windowManager.apply(statusBarListener)
        }

        // record navigation bar color
        val activity = castScreenDelegate.context as? Activity?
        if (activity != null) {
            // Saved before the bar is blackened so that refreshScreenState and restoreWindowBars
            // can put it back.
            castScreenDelegate.navigationBarColor = activity.window.navigationBarColor
        }

        // NavigationBar color - black
        ResourceIds.setNavigationBarColor(castScreenDelegate.context as Activity?, Color.BLACK)

        if (isFullScreen && !isPortrait) {
            screenState.setResumeLandscapeWhenCastClose(true)
            if (castScreenDelegate.castView?.isCastLandscape() == false) {
                ScreenOrientationHelper.applyOrientation(castScreenDelegate.context as Activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
    }

    private fun applyDarkBars(castScreenDelegate: CastScreenController) {
        val windowManager = StatusBarManager.getInstance().getWindowManager()
        val statusBarListener = StatusBarListener(castScreenDelegate.context)
        windowManager.apply(statusBarListener)
        statusBarListener.setColor(-0x1000000)
        statusBarListener.setImmersive(true)
        windowManager.update(statusBarListener)
        ResourceIds.setNavigationBarColor(castScreenDelegate.context as Activity?, Color.BLACK)
    }

    private fun refreshScreenState(castScreenDelegate: CastScreenController) {
        val statusBarListener = StatusBarListener(castScreenDelegate.context)
        // The hide flag is one-shot: if set, it is cleared here, the status bar is hidden and full
        // screen is kept. Otherwise full screen is turned off.
        if (castScreenDelegate.screenState != null && castScreenDelegate.screenState?.isHideStatusBarWhenCastClose() == true) {
            castScreenDelegate.screenState?.setHideStatusBarWhenCastClose(false)
            statusBarListener.setVisible(false)
            statusBarListener.setFullScreen(true)
        } else {
            statusBarListener.setFullScreen(false)
        }

        val windowManager = StatusBarManager.getInstance().getWindowManager()
        windowManager.apply(statusBarListener)

        // recover navigation bar color
        ResourceIds.setNavigationBarColor(castScreenDelegate.context as Activity?, castScreenDelegate.navigationBarColor)
        // The landscape flag is also consumed here. Landscape is locked only if the view
        // explicitly reports not full screen, so a null view clears the flag without locking.
        if (castScreenDelegate.screenState != null && castScreenDelegate.screenState?.isResumeLandscapeWhenCastClose() == true) {
            castScreenDelegate.screenState?.setResumeLandscapeWhenCastClose(false)
            if (castScreenDelegate.castView?.isCastFullscreen() == false) {
                ScreenOrientationHelper.lockLandscape(castScreenDelegate.context as Activity)
            }
        }
    }

    private fun restoreWindowBars(castScreenDelegate: CastScreenController) {
        // The themed status bar color is restored only when the status bar is colored. The
        // navigation bar color is always restored, and is 0 if enterCastScreen never recorded one.
        if (ResourceUtil.isStatusBarColored()) {
            val statusBarListener = StatusBarListener(castScreenDelegate.context)
            statusBarListener.setColor(ResourceUtil.getColor("status_bar_color"))
            StatusBarManager.getInstance().getWindowManager().update(statusBarListener)
        }
        ResourceIds.setNavigationBarColor(castScreenDelegate.context as Activity?, castScreenDelegate.navigationBarColor)
    }

}
