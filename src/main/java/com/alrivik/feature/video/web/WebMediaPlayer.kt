/*
 * Adapts the generic MediaPlayer to video played inside a web page. It copies the page URL, title,
 * referrer and bundles from a PlayerParams, answers player messages by recording web events and
 * statistics, and lazily wraps a WebVideoViewAdapter core in a web-side MediaController and media
 * player. Each of those two wrappers clears itself through the companion setters when it is
 * destroyed or released, and releaseIfIdleOf then destroys and unregisters the player if its idle
 * conditions hold. Full screen is flagged between notifyReady and notifyResumed, while
 * CoreVideoFullScreenController moves the video view into a black container on the activity decor
 * view. BasePlayerParams, IdentifiedParams and DefaultFullScreenHandler supply page parameters and
 * push full-screen state back to the hosting WebView.
 */
package com.alrivik.feature.video.web

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.uc.apollo.media.widget.SurfaceListener
import com.uc.apollo.media.widget.SurfaceProvider
import com.uc.apollo.media.widget.SurfaceProviderAdapter
import com.uc.apollo.widget.VideoView
import com.uc.sdk.ulog.ULog
import com.uc.webview.export.WebView
import com.uc.webview.export.media.MediaController
import com.uc.webview.export.media.Settings
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.PlaySourceHelper
import com.alrivik.feature.video.ShellVideoFloatingPresenter
import com.alrivik.feature.video.VideoPlayer
import com.alrivik.feature.video.VideoPlayerCore
import com.alrivik.feature.video.VideoViewFactory
import com.alrivik.feature.video.constant.VideoConstant
import com.alrivik.feature.video.player.AiModelConfigManager
import com.alrivik.feature.video.player.MediaPlayer
import com.alrivik.feature.video.player.PlayerMediaController
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoCommonStatHelper
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.web.impl.WebVideoViewAdapter
import com.alrivik.feature.video.web.remote.bridge.WebRemoteBridge
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import aifullscreen.AiSwitchHelper
import appconfig.AppConfig
import cms.CmsConfig
import messaging.MessageBus
import playerconfig.ConfigManager2
import message.MessageBundle
import util.StringUtils2
import urlutil.UrlUtils
import webvideo.floating.VideoFloatingHelper
import videoplayer.WebMediaController
import videoplayer.WebVideoMediaPlayer
import webmedia.SnifferResultCallback
import webmedia.WindowSourceMapper
import app.lanbetra.WebEventTracer
import java.lang.ref.WeakReference
import java.util.Objects

/**
 * The hybird flag selects the web player module and sets the native-video flag to its opposite.
 * The base class is always built with false as its last argument, whatever hybird is.
 */
open class WebMediaPlayer(
    context: Context,
    shellPresenter: ShellVideoFloatingPresenter,
    id: Int,
    hybird: Boolean,
    params: PlayerParams
) : MediaPlayer(context, shellPresenter, id, false) {

    /**
     * Empty marker type. The only implementation here, PlayerUrlListener, lets a PlayerParams
     * reach back to the WebMediaPlayer it was handed to.
     */
    interface UrlListener

    /**
     * Page-side inputs read once in the constructor. Some are read again later: isDelegateWebPage,
     * the page URL and title, the window and web view ids.
     */
    interface PlayerParams {
        /**
         * Copied into the media info bundle under "webview_id" by updateMediaInfo.
         */
        fun getWebViewId(): Int
        /**
         * Copied into the media info bundle under "window_id" by updateMediaInfo.
         */
        fun getWindowId(): Int
        /**
         * Read at construction and re-read by updateMediaInfo, but only for delegate pages.
         */
        fun getPageUrl(): String?
        fun getPageTitle(): String?
        fun getBundleList(): List<Bundle>?
        fun getCallType(): Int
        /**
         * Kept as extraBundle and exposed through getExtraBundle; the base implementation returns
         * null.
         */
        fun getPageBundle(): Bundle?
        fun getReferUrl(): String?
        fun getFullScreenHandler(): FullScreenHandler?
        fun isDelegateWebPage(): Boolean

        // Updaters
        fun setWebViewId(webViewId: Int)
        /**
         * The URL is held only by the params object; the player copies it at construction or
         * during a delegate refresh.
         */
        fun setPageUrl(pageUrl: String?)
        /**
         * In BasePlayerParams this can also push the new title into the bound player; see the
         * implementation below.
         */
        fun setPageInfo(url: String?, title: String?)
        /**
         * Only empties the list held by the params. A list the player already copied at
         * construction is the same object, so the player sees the change too.
         */
        fun clearBundles()
        /**
         * Appends to the list that the constructor stored as historyBundles.
         */
        fun addBundle(bundle: Bundle)
        /**
         * The constructor always passes a PlayerUrlListener. BasePlayerParams casts it back to
         * that type to find the player.
         */
        fun setUrlListener(listener: UrlListener?)
    }

    /**
     * Replaced in the constructor with the same prefix plus "@" and the player id, so log lines
     * from different players can be told apart.
     */
    private var logTag = "#MediaPlayer#"

    /**
     * Set once in the constructor. It receives first-play and other forwarded messages and the
     * auto-play and stat toggles.
     */
    private lateinit var presenter: ShellVideoFloatingPresenter
    /**
     * Kept so later calls can re-read delegate status, ids and page info after construction.
     */
    private var webParams: PlayerParams? = null
    /**
     * Created on demand by getOrCreateWebPlayer and cleared back to null by its own onRelease
     * callback.
     */
    private var webPlayer: WebVideoMediaPlayer? = null
    /**
     * Created on demand by getWebMediaController and cleared back to null by its own onDestroy
     * callback.
     */
    private var webController: WebMediaController? = null
    // 用于控制浏览器：推送状态、接收指令
    private var fullScreenHandler: FullScreenHandler? = null
    /**
     * Created on the first notifyReady and dropped in markFinished, so a finished player builds a
     * fresh controller next time.
     */
    private var fullScreenController: CoreVideoFullScreenController? = null

    /**
     * Set in notifyReady and cleared in notifyResumed. It makes isFullScreen answer true even
     * while the core view does not yet report full screen.
     */
    private var fullScreenRequested = false

    /**
     * Starts as the params page URL. It is overwritten only in updateMediaInfo, and only for
     * delegate pages.
     */
    private var webUrl: String? = null
    /**
     * Updated by updateWebTitle, by updateMediaInfo for delegate pages, and by
     * BasePlayerParams.setPageInfo through setWebTitleOf.
     */
    private var webTitle: String? = null
    /**
     * Handed to the callback data on each 10012 message when the core is a WebVideoViewAdapter.
     */
    private var historyBundles: List<Bundle>? = null
    private var extraBundle: Bundle? = null
    /**
     * Once true it stays true: both refresh points only re-read the params while this is still
     * false.
     */
    private var isDelegateWebPage = false
    private var referUrl: String? = null

    /**
     * Gates canShowSeekPreview. It is set when a web controller is built or markFinished runs, and
     * cleared by stopWebPlayback.
     */
    private var webModeActive = false
    /**
     * Guarantees notifyFirstPlay forwards 24007 to the presenter at most once per player.
     */
    private var firstPlayPending = true

    /**
     * Configures playerData before the page fields are copied, so module, environment and native
     * flag are in place first.
     */
    init {
        // The module choice mirrors hybird. For example, hybird true gives the hybrid web module
        // and setNativeVideo(false).
        playerData.run {
            setPlayerModule(if (hybird) VideoConstant.PlayerModule.PLAYER_MODULE_WEB_HYBIRD else VideoConstant.PlayerModule.PLAYER_MODULE_WEB_STANDARD)
            setEnvironment(ConfigManager2.getInstance().getEnvironment())
            setNativeVideo(!hybird)
        }
        // The presenter is assigned only here, which is what the lateinit declaration relies on.
        presenter = shellPresenter
        logTag = "#MediaPlayer#" + "@" + id

        webParams = params
        fullScreenHandler = params.getFullScreenHandler()
        webUrl = params.getPageUrl()
        webTitle = params.getPageTitle()
        historyBundles = params.getBundleList()
        extraBundle = params.getPageBundle()
        val callType = params.getCallType()
        isDelegateWebPage = params.isDelegateWebPage()
        referUrl = params.getReferUrl()

        // The labels are looked up from the call type. Indexes 0 and 1 are read, so the returned
        // array must hold at least two entries.
        val sourceLabels = WindowSourceMapper.getSourceLabels(callType)
        playerData.run {
            setSourceLabels(sourceLabels[0], sourceLabels[1])
            setVideoTitle(this@WebMediaPlayer.webTitle)
        }
        // Registering the listener is what lets BasePlayerParams.setPageInfo locate this player
        // later and update its title.
        params.setUrlListener(PlayerUrlListener())

        val message = String.format(
            "WebMediaPlayer() called with: mWebUrl = [%s], mWebTitle = [%s], mReferUrl = [%s]",
            webUrl, webTitle, referUrl
        )
        // The compass log line is written only while the remote switch is on; it defaults to on.
        if (CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)) {
            ULog.i("VideoCompassLogger", message)
        }
    }

    // Gives the page parameters access back to this player
    private inner class PlayerUrlListener : UrlListener {
        /**
         * Exposes the enclosing player to BasePlayerParams.setPageInfo, which reaches it by
         * casting the stored UrlListener.
         */
        val player: WebMediaPlayer
            get() = this@WebMediaPlayer
    }

    /**
     * Adds web-specific tracing and statistics for selected internal messages. Every message,
     * handled or not, is still passed on to the base implementation afterwards.
     */
    override fun handleInternalMessage(
        what: Int,
        arg: MessageBundle?,
        result: MessageBundle?
    ): Boolean {
        // Captures playerData once, so every branch below reads and updates the same data object.
        val data = playerData
        when (what) {
            10009 -> {
                WebEventTracer.onPlayRequested(webUrl.orEmpty())
            }

            10083 -> {
                WebEventTracer.onJsCall(webUrl.orEmpty(), data.getCallType())
            }

            // Three-way choice. If the page URL qualifies for auto-float, 30005 is sent through
            // the message handler. Otherwise a known video URL starts the core directly. Failing
            // both, the web controller is asked to play.
            30004 -> {
                if (VideoFloatingHelper.shouldAutoFloat(getPageUrl())) {
                    messageHandler.handleMessage(30005, null, null)
                } else if (StringUtils2.isNotEmpty(getVideoUrl())) {
                    videoPlayer?.start()
                } else {
                    webController?.play()
                }
            }

            // Enters extended float mode. The flag is set before the stat event so the event
            // parameters already carry it, and manipulator must be non-null for the 124
            // notification.
            24020 -> {
                data.setExtendFloat(true)
                StatAgent.trackEvent(
                    "webvideo_extend_float_enter",
                    VideoStatHelper.createParams(data)
                )
                manipulator!!.onInterceptMessage(124, null, null)
            }

            24021 -> {
                // Key 26 holds a Boolean telling whether the user caused the exit. It defaults to
                // false, so the stat records "0" when arg is null.
                val fromUser = MessageBundle.getValue(arg, 26, Boolean::class.javaObjectType, false)
                StatAgent.trackEvent(
                    "webvideo_extend_float_exit",
                    VideoStatHelper.createParams(data).also {
                        it["from_user"] = if (fromUser) "1" else "0"
                    }
                )
                // The flag is cleared after the stat event, so the exit event still reports the
                // extended-float state.
                data.setExtendFloat(false)
                manipulator!!.onInterceptMessage(124, null, null)
            }

            10011 -> {
                WebEventTracer.onPageCommit(webUrl.orEmpty())
            }

            // On prepare, black-margin detection is configured only when the switch is on, a core
            // exists, and the duration is unknown or long enough.
            10012 -> {
                WebEventTracer.onPrepared(webUrl.orEmpty(), data.getDuration())
                AiSwitchHelper.isBlackMarginDetectEnabled()
                AiSwitchHelper.getMinDuration()
                // Duration is compared against the minimum. A duration of 0 (unknown) passes. With
                // a minimum of 60000, a duration of 30000 is skipped and 90000 is accepted.
                if (AiSwitchHelper.isBlackMarginDetectEnabled() &&
                    (getCallBackData().getDuration() <= 0 || getCallBackData().getDuration() >= AiSwitchHelper.getMinDuration()) &&
                    videoPlayer != null
                ) {
                    // The detection parameters are packed into one query-style string of key=value
                    // pairs joined by "&", which the core receives as a single option value.
                    val options = "start_time_ms=" + AiSwitchHelper.getStartTimeMs() +
                            "&interval_ms=" + AiSwitchHelper.getIntervalMs() +
                            "&detect_count=" + AiSwitchHelper.getDetectCount() +
                            "&line_non_black_threshold=" + AiSwitchHelper.getLineNonBlackThreshold() +
                            "&pixel_blackness_threshold=" + AiSwitchHelper.getPixelBlacknessThreshold()
                    (videoPlayer as VideoPlayer).setOption("rw.instance.detect_black_margins", options)
                    Log.e("AIFullscreen", "rw.instance.detect_black_margins" + options)
                }
            }

            // Error fields are read from keys 44, 12 and 13. Without an arg, the trace receives
            // type 0, code 0 and an empty message.
            10013 -> {
                val errorType = if (arg != null) arg.get(44) as Int else 0
                val errorCode = if (arg != null) arg.get(12) as Int else 0
                val errorMessage = if (arg != null) arg.get(13) as String? else ""
                WebEventTracer.onPageError(webUrl.orEmpty(), errorType, errorCode, errorMessage)
            }
        }
        return super.handleInternalMessage(
            what, arg, result
        )
    }

    /**
     * Reacts to player events with web-specific bookkeeping and then always defers to the base
     * handler.
     */
    override fun handleMessage(
        what: Int,
        arg: MessageBundle?,
        result: MessageBundle?
    ): Boolean {
        when (what) {
            // 视频源被解析，预处理元数据
            10015 -> {
                // The callback data is captured before the delegate flag is refreshed; the page
                // fields below are written into it only for delegate pages.
                val data = getCallBackData()
                // The delegate flag is only ever upgraded from false to true here, never reset.
                if (!isDelegateWebPage) {
                    val params = webParams
                    if (params != null) {
                        isDelegateWebPage = params.isDelegateWebPage()
                    }
                }
                val message = String.format(
                    "OnVideoDataSet() called with: mWebUrl = [%s], mWebTitle = [%s], mReferUrl = [%s], mIsDelegateWebPage = [%s]",
                    webUrl, webTitle, referUrl, isDelegateWebPage
                )
                if (CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)) {
                    ULog.i("VideoCompassLogger", message)
                }
                if (isDelegateWebPage) {
                    data.setPageUrl(webUrl)
                    data.setVideoTitle(webTitle)
                    // An empty referrer is not written, so a referrer already present in the
                    // callback data survives.
                    if (!TextUtils.isEmpty(referUrl)) {
                        data.setReferUrl(referUrl)
                    }
                }
            }

            // 视频初始化成功，预处理 URL 和历史记录
            10012 -> {
                if (videoPlayer is WebVideoViewAdapter) {
                    if (StringUtils2.isEmpty(getCallBackData().getSourceUrl())) {
                        getCallBackData().setSourceUrl((videoPlayer as WebVideoViewAdapter).getSourceUrl())
                        val message = String.format(
                            "OnPrepared() called with: mWebUrl = [%s], mWebTitle = [%s], mReferUrl = [%s], mIsDelegateWebPage = [%s]",
                            webUrl, webTitle, referUrl, isDelegateWebPage
                        )
                        if (CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)) {
                            ULog.i("VideoCompassLogger", message)
                        }
                        getCallBackData().setPageUrl(webUrl)
                    }
                    // History bundles are reattached on every prepare, even when the source URL
                    // was already known.
                    getCallBackData().setHistoryBundles(historyBundles)
                }
            }

            // Hands work for this player id to ThreadManager thread 2 instead of running it
            // inline.
            10009 -> {
                ThreadManager.post(
                    2, WebMediaPlayerManagerTask(getPlayerId())
                )
            }

            // The web controller is refreshed only when playback has completed.
            21001 -> {
                if (getCallBackData().isPlayCompleted()) {
                    webController?.refresh()
                }
            }

            24016 -> {
                resetControls()
            }

            // Controls are reset before 26007 is forwarded, so the presenter observes the reset
            // state.
            26007 -> {
                resetControls()
                presenter.handleMessage(26007, null, null)
            }

            else -> {}
        }
        return super.handleMessage(what, arg, result)
    }

    /**
     * Deferred to thread 2, so the idle check runs after the current call has returned.
     */
    override fun onReady() {
        ThreadManager.post(2, object : Runnable {
            override fun run() {
                releaseIfIdleOf(this@WebMediaPlayer)
            }
        })
    }

    /**
     * Switches to mini mode when the new URL is not blank and the page URL qualifies for
     * auto-float. A missing core counts as able to float, because only an explicit false from
     * canFloat blocks it.
     */
    override fun onSourceChanged(url: String?) {
        super.onSourceChanged(url)
        val blankUrl = UrlUtils.isBlankUrl(url)
        val shouldFloat = VideoFloatingHelper.shouldAutoFloat(webUrl)
        if (((videoPlayer as VideoPlayer?)?.canFloat() != false) && !blankUrl && shouldFloat) {
            // The surface is hidden before 24000 is handled and mini mode is set on the web
            // controller.
            setSurfaceVisible(false)
            handleMessage(24000, null, null)
            webController?.setMiniMode(true)
        } else {
            // In every non-floating case the web controller is reset instead.
            webController?.reset()
        }
    }

    /**
     * Refresh comes before the mode switch, so the controller updates before it is told about mini
     * mode.
     */
    override fun onEnterMini() {
        super.onEnterMini()
        webController?.refresh()
        webController?.setMiniMode(true)
    }

    /**
     * Leaving mini mode also stops core playback, after the web controller has been switched back.
     */
    override fun onExitMini() {
        super.onExitMini()
        webController?.refresh()
        webController?.setMiniMode(false)
        (videoPlayer as VideoPlayer).stopPlayback()
    }

    /**
     * The base completion handling runs first, then the web controller is notified.
     */
    override fun onPlaybackCompleted() {
        super.onPlaybackCompleted()
        webController?.notifyCompletion()
    }

    /**
     * Waits for the first global layout in which the video view is actually shown, then records a
     * single view-shown stat. The listener removes itself, so later layouts send nothing.
     */
    private fun observeVideoShown() {
        // Without a manipulator view nothing is observed and no stat is recorded.
        val videoView = manipulator?.getView() ?: return
        videoView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (!videoView.isShown) {
                        return
                    }
                    videoView.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val player = this@WebMediaPlayer
                    // Flags are read on the layout thread before the background task runs, so the
                    // stat reflects the state at the moment the view appeared.
                    val prepared = player.restartPending
                    val kuying = player.playerData != null && player.playerData.isKuying()
                    val callType = if (player.playerData != null) player.playerData.getCallType() else ""

                    // The stat itself is built and tracked off the layout callback, through
                    // ThreadManager.execute.
                    ThreadManager.execute(object : Runnable {
                        override fun run() {
                            getWebUrlOf(player)
                            val map = VideoStatHelper.createCommonParams()
                            map["kuying"] = if (kuying) "1" else "0"
                            map["call_type"] = callType
                            map["prepared"] = if (prepared) "1" else "0"
                            StatAgent.trackEvent(StatEventKeys.VIDEO_VIEW_SHOWN, map)
                        }
                    })
                }
            })
    }

    /**
     * Seek preview requires web mode to be active and the super toolbar to be off for the page
     * URL, in addition to the base conditions.
     */
    override fun canShowSeekPreview(): Boolean {
        return webModeActive && !VideoFloatingHelper.shouldEnableSuperToolbar(webUrl)
                && super.canShowSeekPreview()
    }

    /**
     * Maps the boolean play state to one of two player messages: 24014 for playing, 221101 for
     * paused.
     */
    override fun onPlayStateChanged(playing: Boolean) {
        if (playing) {
            handleMessage(24014, null, null)
        } else {
            handleMessage(221101, null, null)
        }
    }

    /**
     * Maps visibility to one of two player messages: 24015 when shown, 22104 when hidden.
     */
    override fun onVisibilityChange(visible: Boolean) {
        if (visible) {
            handleMessage(24015, null, null)
        } else {
            handleMessage(22104, null, null)
        }
    }

    /**
     * Mirrors the scale mode to the web controller as a number. Cropping maps to 2, stretch to 3
     * and every other mode to 1.
     */
    override fun setScaleMode(mode: VideoConstant.VideoScaleMode) {
        super.setScaleMode(mode)
        webController?.let {
            it.setDisplayMode(
                when (mode) {
                    VideoConstant.VideoScaleMode.FIT_WITH_CROPPING -> 2
                    VideoConstant.VideoScaleMode.FIT_WITH_STRETCH -> 3
                    else -> 1
                }
            )
        }
    }

    /**
     * Forwards 24007 to the presenter only on the first call; later calls return at once.
     */
    fun notifyFirstPlay() {
        if (!firstPlayPending) {
            return
        }
        firstPlayPending = false
        presenter.handleMessage(24007, null, null)
    }

    /**
     * Builds the core video view, hooks option tracking, binds the media controller to the
     * manipulator, attaches the remote bridge and starts view-shown observation. The web page
     * trace begins last.
     */
    override fun initPlayerView() {
        videoPlayer = VideoViewFactory.createVideoView(
            context,
            playerFactory,
            playerId,
            false
        )
        // The created view must be a VideoPlayer, and its view a VideoView, for the casts here and
        // below to hold.
        val createdPlayer = videoPlayer as VideoPlayer
        createdPlayer.setOnTitleSetListener(WebViewStatListener())
        val mediaController =
            AiModelConfigManager.getInstance().getMediaController((videoPlayer as VideoPlayer).asView() as VideoView)

        (mediaController as PlayerMediaController).bindManipulator(manipulator, false)
        WebRemoteBridge.getInstance().attach(context)
        observeVideoShown()
        // 开启 Web 视频页面打点
        WebEventTracer.onPageStart(webUrl.orEmpty())
    }

    /**
     * True while a full-screen request is outstanding or the core itself reports full screen.
     */
    override fun isFullScreen(): Boolean {
        return fullScreenRequested || videoPlayer?.isFullScreen() == true
    }

    /**
     * The flag is set before super.notifyReady, so isFullScreen already answers true while the
     * base class runs.
     */
    override fun notifyReady() {
        fullScreenRequested = true
        super.notifyReady()
        // The handler is told only when a web controller exists. Orientation defaults from the
        // video size: for example, 1920 wide by 1080 high gives landscape, and 1080 wide by 1920
        // high gives portrait.
        if (fullScreenHandler != null && webController != null) {
            val height = getCallBackData().getVideoHeight()
            val width = getCallBackData().getVideoWidth()
            var landscape = height <= width
            // With automatic AI processing on, detected black margins decide the orientation. For
            // example, top 200, bottom 880, left 0, right 1080 gives 680 < 1080, so landscape.
            if (AppConfig.getInstance().getBoolean("ai_fs_auto_process", false) &&
                AiSwitchHelper.isEnabledFor(getCallBackData())
            ) {
                val info = getCallBackData().getBlackMarginInfo()
                if (info != null && info.detected) {
                    landscape = info.bottom - info.top < info.right - info.left
                }
            }
            fullScreenHandler?.updateFullScreen(true, landscape)
        }
        // A single controller is reused across enter and exit cycles until markFinished drops it.
        if (fullScreenController == null) {
            fullScreenController = CoreVideoFullScreenController(this)
        }
        CoreVideoFullScreenController.enterFullScreen(fullScreenController!!)
    }

    /**
     * Undoes notifyReady. The flag is cleared first, so the idle release posted at the end is not
     * blocked by the full-screen check.
     */
    override fun notifyResumed() {
        fullScreenRequested = false
        super.notifyResumed()
        if (fullScreenHandler != null && webController != null) {
            fullScreenHandler?.updateFullScreen(false, false)
            // 10306 is sent only when the handler and web controller both exist, the same
            // condition used when entering.
            handleMessage(10306, null, null)
        }
        // Exiting is skipped when full screen was never entered with a controller.
        fullScreenController?.also { CoreVideoFullScreenController.exitFullScreen(it) }
        ThreadManager.post(
            2, object : Runnable {
                override fun run() {
                    releaseIfIdleOf(this@WebMediaPlayer)
                }
            })
    }

    /**
     * Detaches the manipulator from the core and drops the full-screen controller, so the next
     * notifyReady creates a new one.
     */
    override fun markFinished() {
        super.markFinished()
        (videoPlayer as VideoPlayer?)?.setManipulator(null)
        webModeActive = true
        fullScreenController = null
    }

    /**
     * True when the web view bound to this player id has a video container, and the current
     * window's browser web view either is not that bound view or is showing a different URL from
     * the player's page URL.
     */
    fun isCurrentWebPage(): Boolean {
        // 检测当前 WebView 与 MediaPlayer 的绑定关系
        val boundView = WebPlayerManager.getWebView(playerId)
        var browserWebView: WebView? = null
        // Without a bound web view, or one with no video container, the result is false.
        if ((if (boundView != null) WebPlayerManager.getVideoContainer(boundView) else null) != null) {
            val window = WebPlayerManager.getCurrentWindow()
            if (window != null && window.getWebView() != null) {
                browserWebView = window.getWebView().getBrowserWebView()
            }
            val currentBoundView = WebPlayerManager.getWebView(playerId)
            // Example: the bound view is the browser view, on the same URL as the callback data,
            // so the result is false. Any other view, or any URL change, gives true.
            if (if (browserWebView === currentBoundView && browserWebView != null)
                    !StringUtils2.areEqual(getCallBackData().getPageUrl(), browserWebView.url)
                else true
            ) {
                return true
            }
        }
        return false
    }

    fun isDelegatePage(): Boolean {
        return isDelegateWebPage
    }

    /**
     * 从其他地方获取视频流信息
     */
    fun handleSniffedUrl(
        videoUrl: String?,
        pageUrl: String?,
        objId: String?
    ) {
        // Compares the sniffed URL with the video URL already known. Equal URLs send 10240,
        // different ones 10241, and nothing is sent when no video URL is known yet.
        val currentVideoUrl = playerData.getVideoUrl()
        if (StringUtils2.isNotEmpty(currentVideoUrl)) {
            if (StringUtils2.areEqual(videoUrl, currentVideoUrl)) {
                handleMessage(10240, null, null)
            } else {
                handleMessage(10241, null, null)
            }
        }

        // The window lookup can be turned off by the remote switch; the comparison messages above
        // are still sent.
        if (!CmsConfig.getBoolean("sniff_opt_from_web_video_player", true)) {
            return
        }
        // The page URL and a SnifferResultCallback carrying all three values travel as the message
        // payload for the window-by-URL request.
        val args = arrayOf<Any?>(pageUrl, SnifferResultCallback(videoUrl, pageUrl, objId))
        val message = Message.obtain()
        message.what = MessageDef.MSG_GET_WEBWINDOW_BY_URL
        MessageBus.getInstance().sendMessage(message.what, 0, 0, args)
    }

    /**
     * Clears play data, stops the core and leaves web mode, which also turns off seek preview.
     */
    fun stopWebPlayback() {
        resetPlayData()
        (videoPlayer as VideoPlayer?)?.stop()
        webModeActive = false
    }

    fun refreshPresenter() {
        presenter.enableCollectStat()
    }

    private inner class WebViewStatListener : VideoPlayerCore.OnTitleSetListener {

        override fun onTitleSet(
            key: String?,
            value: String?
        ) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                when (key) {
                    "rw.instance.set_play_call_type",
                    "rw.instance.use_shell_ctrl",
                    "rw.instance.set_play_begin_time_ms",
                    "rw.instance.set_src_set_time_ms",
                    "rw.instance.set_ignore_detect_url",
                    "rw.instance.set_dom_create_time_ms",
                    "rw.instance.set_dom_id",
                    "rw.instance.has_controls",
                    "rw.instance.set_muted" -> {
                        VideoCommonStatHelper.getInstance().recordOption(
                            PlaySourceHelper.getPlaySource(playerId),
                            key,
                            value
                        )
                        playerData.putOption(key, value)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The argument is passed straight to the presenter as its auto-play suppression flag.
     */
    fun setPresenterEnabled(enabled: Boolean) {
        presenter?.setAutoPlaySuppressed(enabled)
    }

    fun setDataFlag(flag: Boolean) {
        playerData?.setDataFlag(flag)
    }

    /**
     * Keeps the stored title and both title fields in playerData in step.
     */
    fun updateWebTitle(title: String?) {
        webTitle = title
        playerData.run {
            setInfoTitle(title)
            setVideoTitle(title)
        }
    }

    /**
     * Fills the bundle with window and web view ids, adds fresh page info for delegate pages, then
     * switches video with it. The registry is notified of the update afterwards.
     */
    fun updateMediaInfo(bundle: Bundle) {
        webParams?.also {
            bundle.putInt("window_id", it.getWindowId())
            bundle.putInt("webview_id", it.getWebViewId())
            // Same one-way delegate upgrade as in handleMessage: only a false flag is re-read from
            // the params.
            if (!isDelegateWebPage) {
                isDelegateWebPage = it.isDelegateWebPage()
            }
            // For delegate pages the stored page fields are replaced from the params before they
            // are written into the bundle and the core.
            if (isDelegateWebPage) {
                webUrl = it.getPageUrl()
                webTitle = it.getPageTitle()
                referUrl = it.getReferUrl()
                extraBundle = it.getPageBundle()
                bundle.putString("pageUrl", webUrl)
                bundle.putString("referer", referUrl)
                bundle.putString("title", webTitle)
                (videoPlayer as VideoPlayer?)?.setTitleAndPageURI(webTitle, webUrl)
                val message = String.format(
                    "updateMediaInfo() called with: mWebUrl = [%s], mWebTitle = [%s], mReferUrl = [%s]",
                    webUrl, webTitle, referUrl
                )
                if (CmsConfig.getBoolean("cms_video_compass_ulog_enable", true)) {
                    ULog.i("VideoCompassLogger", message)
                }
            }
        }
        switchVideo(bundle)

        WebPlayerManager.PlayerRegistry.getInstance().notifyMediaUpdated(getPlayerId())

        // Records the final delegate state for statistics: "1" for delegate pages, "0" otherwise.
        val cps = if (isDelegateWebPage) "1" else "0"
        playerData.putExtra("video_cps", cps)
    }

    /**
     * While the web controller is in control, the rate is sent to it instead of the base player.
     */
    override fun setPlaybackSpeed(rate: Float) {
        val controller = webController
        if (controller != null && controller.isControlling()) {
            webController!!.setPlaybackRate(rate)
            return
        }
        super.setPlaybackSpeed(rate)
    }

    /**
     * Stores the display info with the current page URL and title, then notifies the manipulator
     * with message 80.
     */
    fun applyPageInfo(info: String?) {
        playerData?.apply {
            setDisplayInfo(info)
            setInfoPageUrl(this@WebMediaPlayer.webUrl)
            setInfoTitle(this@WebMediaPlayer.webTitle)
        }
        manipulator?.onInterceptMessage(
            80, null, null
        )
    }

    /**
     * Passes the bitmap under key 16 in message 91; a null bitmap is passed through as is.
     */
    fun setCoverBitmap(bitmap: Bitmap?) {
        manipulator?.onInterceptMessage(
            91, MessageBundle.obtain()
                .also { it.put(16, bitmap) }, null
        )
    }

    fun getExtraBundle(): Bundle? {
        return extraBundle
    }

    /**
     * Builds the controller only the first time, and only when the core is a WebVideoViewAdapter.
     * Otherwise the current value, possibly null, is returned.
     */
    fun getWebMediaController(): MediaController? {
        if (webController == null) {
            val core = videoPlayer
            if (core is WebVideoViewAdapter) {
                (core as VideoPlayer).setManipulator(manipulator)

                // Creating the controller switches web mode on, which enables seek preview when
                // its other conditions hold.
                webModeActive = true
                val adapter = videoPlayer as WebVideoViewAdapter
                webController = WebMediaController(
                    playerId,
                    adapter,
                    object : WebMediaController.Listener {
                        override fun onShow() {
                            logTag
                            sendMessage(33, null, null)
                        }

                        // When the controller is destroyed it removes itself from the player and
                        // tries the idle release, which succeeds only if the web player is gone
                        // too.
                        override fun onDestroy() {
                            logTag
                            setWebControllerOf(this@WebMediaPlayer, null)
                            releaseIfIdleOf(this@WebMediaPlayer)
                        }
                    })
            }
        }
        Objects.toString(webController)
        return webController
    }

    /**
     * Creates the web player once, around the adapter, then applies native and mute settings on
     * every call. The non-null assertions below require that a web player exists or can be created
     * from a WebVideoViewAdapter core.
     */
    fun getOrCreateWebPlayer(
        settings: Settings?, videoUrl: String?,
        useExtClient: Boolean, nativeVideo: Boolean, muted: Boolean
    ): com.uc.webview.export.media.MediaPlayer? {
        if (webPlayer == null && videoPlayer is WebVideoViewAdapter) {
            // An empty video URL gives a null Uri. The adapter gets the inner-client flag as the
            // opposite of useExtClient.
            val uri = if (StringUtils2.isEmpty(videoUrl)) null
            else Uri.parse(videoUrl)
            val adapter = videoPlayer as WebVideoViewAdapter
            adapter.setDataSourceInfo(!useExtClient, uri)
            webPlayer = WebVideoMediaPlayer(playerId, settings, adapter,
                object : WebVideoMediaPlayer.Listener {
                    override fun onPreparing() {
                        WebEventTracer.onResourceEvent(
                            playerData.getPlayId(),
                            getWebUrlOf(this@WebMediaPlayer) ?: ""
                        )
                    }

                    override fun onVideoSniffed(
                        sniffedUrl: String?,
                        pageUrl: String?,
                        objId: String?
                    ) {
                        handleSniffedUrl(sniffedUrl, pageUrl, objId)
                        WebEventTracer.onVideoFound(
                            pageUrl.orEmpty(),
                            sniffedUrl.orEmpty()
                        )
                    }

                    // On release the player clears its slot, marks web playback inactive, resets
                    // the adapter and tries the idle release before sending 10305.
                    override fun onRelease(
                        released: WebVideoMediaPlayer?
                    ) {
                        logTag
                        setWebPlayerOf(this@WebMediaPlayer, null)
                        if (playerData != null) {
                            playerData.setWebPlayerActive(false)
                        }
                        resetAdapterOf(this@WebMediaPlayer)
                        releaseIfIdleOf(this@WebMediaPlayer)
                        isCurrentWebPage()
                        handleMessage(
                            10305, null, null
                        )
                    }
                })
        }
        Objects.toString(webPlayer)
        webPlayer!!.setNativeVideo(nativeVideo)
        webPlayer!!.setMuted(muted)
        // Player data records the same settings, with inner-client use again stored as the
        // opposite of useExtClient.
        playerData.run {
            setNativeVideo(nativeVideo)
            setUseInnerClient(!useExtClient)
        }
        return webPlayer
    }

    fun getWebTitle(): String? {
        return webTitle
    }

    fun getWebUrl(): String? {
        return webUrl
    }

    /**
     * False when no web player has been created.
     */
    fun isNativeReady(): Boolean {
        return webPlayer?.isReady() ?: false
    }

    /**
     * Moves the manipulator's video view into a full-size black container on the activity decor
     * view, with a separate surface view behind it that the adapter renders into. It records where
     * the view came from, so exit can put it back.
     */
    private class CoreVideoFullScreenController(private val player: WebMediaPlayer) {

        private var originalParent: ViewGroup? = null
        private var originalLayoutParams: ViewGroup.LayoutParams? = null
        private var originalIndex = -1

        private var fullScreenContainer: FrameLayout? = null
        private var inFullScreen = false

        private var surfaceProvider: SurfaceProvider? = null
        private var surfaceListener: SurfaceListenerImpl? = null


        /**
         * Routes surface lifecycle to the adapter through a weak reference, so the listener does
         * not keep the adapter alive.
         */
        private class SurfaceListenerImpl : SurfaceListener {
            internal lateinit var adapterRef: WeakReference<WebVideoViewAdapter>

            /**
             * Creating or destroying the surface sets or clears the adapter's external surface.
             * Once the adapter is collected, nothing happens.
             */
            override fun surfaceCreated(surface: Surface?) {
                this.adapterRef.get()?.setExternalSurface(surface)
            }

            override fun surfaceChanged(
                surface: Surface?, format: Int,
                width: Int, height: Int
            ) {
            }

            override fun surfaceDestroyed(surface: Surface?) {
                this.adapterRef.get()?.setExternalSurface(null)
            }

            override fun setSibling(sibling: Any?) {}
            override fun getSibling(): Any? {
                return null
            }
        }

        companion object {
            @JvmStatic
            fun enterFullScreen(controller: CoreVideoFullScreenController) {
                // Entry requires that full screen is not already active, that the core is an
                // adapter supporting a separate surface, and that a manipulator exists. Otherwise
                // nothing changes.
                if (controller.inFullScreen) {
                    return
                }
                if (controller.player.videoPlayer !is WebVideoViewAdapter) {
                    return
                }
                val adapter = controller.player.videoPlayer as WebVideoViewAdapter
                if (!adapter.supportsSeparateSurface() ||
                    controller.player.manipulator == null
                ) {
                    return
                }
                controller.inFullScreen = true
                // A provider left from an earlier exit, which does not clear it, is detached and
                // cleared here before a new one is made.
                if (controller.surfaceProvider != null) {
                    val surfaceParent = controller.surfaceProvider!!.asView().parent
                    if (surfaceParent is ViewGroup) {
                        surfaceParent.removeView(controller.surfaceProvider!!.asView())
                    }
                    controller.surfaceProvider!!.clear()
                    controller.surfaceProvider = null
                }
                val context = controller.player.context
                var container = controller.fullScreenContainer
                if (container == null) {
                    container = FrameLayout(context)
                    // The value is ARGB opaque black. The container is created once and reused
                    // while the controller lives.
                    container.setBackgroundColor(-0x1000000)
                    controller.fullScreenContainer = container
                }
                val video = controller.player.manipulator.getView()
                // The parent, child index and layout params are saved only when the view has a
                // parent. Without one, exit will not reattach it.
                controller.originalParent = video.parent as ViewGroup?
                if (controller.originalParent != null) {
                    controller.originalIndex = controller.originalParent!!.indexOfChild(video)
                    controller.originalLayoutParams = video.layoutParams
                    controller.originalParent!!.removeView(video)
                }
                // The player context must be an Activity, since the cast to one fails otherwise.
                val decorView =
                    (context as Activity).window.decorView as ViewGroup
                val containerParent = container.parent
                if (containerParent != null) {
                    (containerParent as ViewGroup).removeView(container)
                }
                // The new surface view is sized to the video dimensions and centered across the
                // container.
                controller.surfaceProvider = SurfaceProviderAdapter.create(context, false)
                controller.surfaceProvider!!.setVideoSize(
                    controller.player.getCallBackData().getVideoWidth(),
                    controller.player.getCallBackData().getVideoHeight()
                )
                controller.surfaceListener = SurfaceListenerImpl()
                controller.surfaceListener!!.adapterRef = WeakReference(adapter)

                controller.surfaceProvider!!.addListener(controller.surfaceListener)
                container.addView(
                    controller.surfaceProvider!!.asView(), FrameLayout.LayoutParams(-1, -1, 17)
                )
                // The video view is added after the surface, so it is drawn above it.
                container.addView(video, -1, -1)
                if (container.parent == null) {
                    decorView.addView(container, -1, -1)
                }
            }

            @JvmStatic
            fun exitFullScreen(controller: CoreVideoFullScreenController) {
                // Exit requires full-screen state, a surface-capable adapter and a surface
                // provider. Without a provider, nothing is undone and the state stays in full
                // screen.
                if (!controller.inFullScreen) {
                    return
                }
                if (controller.player.videoPlayer !is WebVideoViewAdapter) {
                    return
                }
                val adapter = controller.player.videoPlayer as WebVideoViewAdapter
                if (!adapter.supportsSeparateSurface() ||
                    controller.surfaceProvider == null
                ) {
                    return
                }
                controller.inFullScreen = false
                // The external surface is dropped before the container is collapsed.
                adapter.setExternalSurface(null)
                if (controller.fullScreenContainer != null) {
                    // Collapse the container now and detach it later.
                    val params = controller.fullScreenContainer!!.layoutParams
                    // The container shrinks to zero size at once. It is removed from its parent
                    // 2000 ms later on thread 2, using the reference captured before the field is
                    // cleared.
                    params.width = 0
                    params.height = 0
                    controller.fullScreenContainer!!.layoutParams = params
                    val container = controller.fullScreenContainer
                    ThreadManager.postDelayed(
                        2, Runnable {
                            (container?.parent as? ViewGroup)?.removeView(container)
                        }, 2000L
                    )
                    if (controller.surfaceProvider != null && controller.surfaceListener != null) {
                        controller.surfaceProvider!!.removeListener(controller.surfaceListener)
                        controller.surfaceListener = null
                    }
                    controller.fullScreenContainer = null
                }
                // The view is restored only when an original index was recorded. The index is
                // clamped to the parent's current child count: for example, index 3 with 2
                // children inserts at position 2.
                if (controller.originalIndex != -1 && controller.originalParent != null) {
                    val video = controller.player.manipulator.getView()
                    val videoParent = video.parent
                    if (videoParent != null) {
                        (videoParent as ViewGroup).removeView(video)
                    }
                    controller.originalIndex =
                        controller.originalIndex.coerceAtMost(controller.originalParent!!.childCount)
                    controller.originalParent!!.addView(
                        video,
                        controller.originalIndex,
                        controller.originalLayoutParams
                    )
                }
                controller.originalParent = null
                controller.originalIndex = -1
                controller.originalLayoutParams = null
                // After the view is restored, playback is paused when isCurrentWebPage reports
                // true.
                if (controller.player.isCurrentWebPage()) {
                    controller.player.pausePlayback()
                }
            }
        }
    }

    /**
     * Static helpers that let nested classes and callback objects read and update this player's
     * private state.
     */
    companion object {
        // whether it is a delegate web page
        @JvmStatic
        fun isDelegateOf(player: WebMediaPlayer): Boolean {
            return player.isDelegateWebPage
        }

        @JvmStatic
        fun getLogTagOf(player: WebMediaPlayer): String {
            return player.logTag
        }

        @JvmStatic
        fun resetAdapterOf(player: WebMediaPlayer) {
            (player.videoPlayer as? WebVideoViewAdapter)?.resetWebPlayer()
        }

        @JvmStatic
        fun getWebUrlOf(player: WebMediaPlayer): String? {
            return player.webUrl
        }

        @JvmStatic
        fun setWebControllerOf(
            player: WebMediaPlayer, controller: WebMediaController?
        ) {
            player.webController = controller
        }

        @JvmStatic
        fun setWebPlayerOf(
            player: WebMediaPlayer,
            webPlayer: WebVideoMediaPlayer?
        ) {
            player.webPlayer = webPlayer
        }

        @JvmStatic
        fun setWebTitleOf(player: WebMediaPlayer, title: String?) {
            player.webTitle = title
        }

        /**
         * Runs only when neither web player nor web controller remains. && binds tighter than ||,
         * so a true isCurrentWebPage alone leads to destruction.
         */
        @JvmStatic
        fun releaseIfIdleOf(player: WebMediaPlayer) {
            if (player.webPlayer == null && player.webController == null) {
                val core = player.videoPlayer
                // Example: core not kept alive and not full screen gives destroy. Core kept alive
                // destroys only if isCurrentWebPage is true.
                if ((core == null || !(core as VideoPlayer).isKeptAlive()) && !player.isFullScreen()
                    || player.isCurrentWebPage()
                ) {
                    // The player is destroyed before its id is removed from the registry.
                    player.destroy()
                    WebPlayerManager.PlayerRegistry.getInstance().removePlayer(player.playerId)
                }
            }
        }
    }

    /**
     * Holds page URL, title, web view id and bundle list for a page. Its fixed answers are no page
     * bundle, not a delegate page, an empty referrer and the LOAD_FROM_SOURCE_01 call type.
     */
    abstract class BasePlayerParams(
        private val fullScreenHandler: FullScreenHandler?
    ) : PlayerParams {

        private var urlListener: UrlListener? = null
        private var pageUrl: String? = null
        private var pageTitle: String? = null
        private var webViewId = 0
        /**
         * Starts as an empty list. addBundle recreates it when null, and clearBundles empties it
         * in place.
         */
        private var bundles: MutableList<Bundle>? = ArrayList()

        override fun getBundleList(): List<Bundle>? {
            return bundles
        }

        override fun getWebViewId(): Int {
            return webViewId
        }

        override fun getPageBundle(): Bundle? {
            return null
        }

        /**
         * Before storing the title, it is pushed into the bound player only when a title was
         * already set, a listener exists, the page is not a delegate page, and the player's page
         * URL equals url. The url argument is compared, not stored.
         */
        override fun setPageInfo(
            url: String?, title: String?
        ) {
            if (StringUtils2.isNotEmpty(pageTitle)) {
                val listener = urlListener
                if (listener != null) {
                    // The stored listener must be a PlayerUrlListener for this cast to succeed.
                    val player = (listener as PlayerUrlListener).player
                    if (!isDelegateOf(player) && StringUtils2.areEqual(
                            player.playerData.getPageUrl(), url
                        )
                    ) {
                        setWebTitleOf(player, title)
                        player.playerData.setVideoTitle(title)
                    }
                }
            }
            // The new title is kept even when it was not pushed to the player.
            pageTitle = title
        }

        override fun getPageUrl(): String? {
            return pageUrl
        }

        override fun getPageTitle(): String? {
            return pageTitle
        }

        override fun setWebViewId(
            webViewId: Int
        ) {
            this.webViewId = webViewId
        }

        override fun isDelegateWebPage(): Boolean {
            return false
        }

        override fun getFullScreenHandler(): FullScreenHandler? {
            return fullScreenHandler
        }

        override fun getCallType(): Int {
            return WebWindowParams.LOAD_FROM_SOURCE_01
        }

        override fun setUrlListener(
            listener: UrlListener?
        ) {
            urlListener = listener
        }

        override fun setPageUrl(pageUrl: String?) {
            this.pageUrl = pageUrl
        }

        override fun addBundle(bundle: Bundle) {
            if (bundles == null) {
                bundles = ArrayList()
            }
            bundles!!.add(bundle)
        }

        override fun getReferUrl(): String? {
            return ""
        }

        override fun clearBundles() {
            val list = bundles
            // Clears in place, so any holder of the same list, such as the player's copy, sees it
            // empty.
            if (list != null && !list.isEmpty()) {
                bundles!!.clear()
            }
        }
    }

    /**
     * Gives each instance its own window id drawn from a shared counter.
     */
    class IdentifiedParams(handler: FullScreenHandler?) :
        BasePlayerParams(handler) {

        /**
         * Taken from the counter, which is then incremented. The first instance gets 0x60000000,
         * the next 0x60000001.
         */
        private val instanceId = ID_Seed++

        override fun getWindowId(): Int {
            return instanceId
        }

        companion object {
            private var ID_Seed = 0x60000000
        }
    }

    /**
     * Pushes full-screen state to the video container of a weakly held WebView and keeps at most
     * one pending full-screen callback.
     */
    class DefaultFullScreenHandler(view: WebView) :
        FullScreenHandler {
        private var viewRef: WeakReference<WebView>
        private var pendingCallback: ValueCallback<Any>? = null

        /**
         * A request stores the callback. A non-request answers any stored callback once with 3 and
         * forgets it; with none stored, nothing happens.
         */
        override fun requestFullScreenCallback(
            request: Boolean, code: Int, callback: ValueCallback<Any>?
        ) {
            if (request) {
                pendingCallback = callback
            } else if (pendingCallback != null) {
                pendingCallback!!.onReceiveValue(3)
                pendingCallback = null
            }
        }

        /**
         * No-op once the WebView has been collected or has no video container. Landscape is passed
         * to the container as 6, portrait as 7.
         */
        override fun updateFullScreen(
            fullScreen: Boolean,
            landscape: Boolean
        ) {
            val webView = viewRef.get()
            if (webView != null) {
                val container = WebPlayerManager.getVideoContainer(webView)
                container?.setFullScreen(
                    fullScreen,
                    if (landscape) 6 else 7
                )
            }
        }

        init {
            viewRef = WeakReference(view)
        }
    }

    /**
     * Link from the player to the page host, used to request full-screen changes and report the
     * chosen orientation.
     */
    interface FullScreenHandler {
        fun requestFullScreenCallback(
            request: Boolean, code: Int, callback: ValueCallback<Any>?
        )

        fun updateFullScreen(fullScreen: Boolean, landscape: Boolean)
    }
}
