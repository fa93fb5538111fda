/*
 * Turns the home page view's gestures and taps into animations and navigation: it animates the
 * logo, camera bubble and search bar during pulls and horizontal slides, and sends users to the
 * search page, chat window, study camera, voice search or a web page by posting MessageBus
 * messages. A horizontal drag feeds applyHomeProgress on each frame, and onHorizontalEnd either
 * animates the layout back with animateSearchBarBack or snaps it forward and then runs a
 * HomePageDelayedTask. searchToolId is shared state: it is written by the tool popup callback,
 * window focus, refreshSearchBar and updateTitle, and read by setLoadingState and getSearchText.
 * Three click handlers share one timestamp as a one-second guard, and openChatWindow keeps a
 * separate CMS-configured interval of its own. The init block registers this controller for theme,
 * page-change and dual-mode callbacks.
 */
package com.alrivik.feature.homepage

import aimode.AiModeSwitch
import album.AlbumItem
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import appcontext.AppContextHolder
import appbase.SwitchUtil
import appconfig.AppConfig
import arapi.HomeSniffer
import host.HostServicesRegistry
import app.bridge.ArImageSessionWrapper
import arbridge.ArOpenHandler
import app.bridge.HomepageStatRunnable
import arsession.SessionCallback
import assetbatch.AssetBatchManager
import cameraparams.CameraParamKeys
import camerarecord.TabRecord
import camerarecord.TabRecordFixTask
import camerastart.CameraLaunchHelper
import camera.tab.CameraTabRegistry
import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import chat.bridge.ChatOpenParams
import chat.bridge.EngineMode
import chat.bridge.ImageSource
import app.ui.UuidGenerator
import chatguide.VoiceStatHolder
import transition.ShowTransitionHandler
import chattransition.TransitionParams
import cms.CmsConfig
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.util.base.net.NetworkUtil
import com.alrivik.business.stat.StatAgent
import com.alrivik.chat.config.BizType
import com.alrivik.chat.qk_export.FileFormatType
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.homepage.dualmode.DualModeListener
import com.alrivik.feature.homepage.dualmode.DualModeStateManager
import com.alrivik.feature.homepage.operation.chatentry.HomeChatGuideDataManager
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar
import com.alrivik.feature.homepage.widget.HomeAiSuperInputBox
import com.alrivik.feature.homepage.widget.HomeDeepThinkGuidePopup
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.searchpage.main.SearchStatKeys
import com.alrivik.feature.searchweb.window.sgi.SGIStartupPreRenderTask
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowParams
import com.alrivik.feature.study.main.tab.CameraTabConfig
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.feature.voice.VoiceSceneResolver
import com.alrivik.feature.webwindow.ThemeBroadcaster
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.newfeature.UTPageChangeManager
import com.alrivik.services.permission.DefaultHostPermissionRegistry
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.startup.StartupPerfStat
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.mtransition.ChatTransitionAdapter
import com.alrivik.ui.mtransition.ChatTransitionListener
import com.alrivik.ui.mtransition.MTransition
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.util.ExportQueryCallback
import com.alrivik.brivanix.operation.CameraEntranceManager
import com.alrivik.brivanix.operation.CameraUICase
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import com.ui.edittext.ContextMenuListener
import contextmenu.ContextMenuManager
import voiceassistant.EvoVoiceLauncher
import fps.FpsStat
import locator.BaseView
import app.homepage.DualModeStore
import app.homepage.FilePickLauncher
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import message.MessageBus
import message.NotificationCenter
import navigation.NavigationManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.search.feature.SearchAiEntryHelper
import app.search.feature.SearchPageAnimTracker
import searchtool.SearchToolUtils
import startup.config.AccountSwitchAction
import startup.config.StartUpConfig
import stat.SpmBuilder
import app.camera.contract.StatEvent
import toolpopup.ClickPopup

/**
 * Construction fails with a ClassCastException unless homePage is a HomePageView2, because the
 * cast runs as a property initializer before init.
 */
class HomepageController2(
    homePage: BaseView,
    private val activity: Activity,
    private val windowManager: WindowManager2
) : HomePageView, UTPageChangeManager.PageChangeListener, DualModeListener {

    private val homeView = homePage as HomePageView2

    private var cameraEntranceManager: CameraEntranceManager? = null
    private var searchPopupRef: WeakReference<ClickPopup>? = null
    private var deepThinkPopupRef: WeakReference<HomeDeepThinkGuidePopup>? = null
    /**
     * Pull-down distance in pixels that onPullDownEnd must strictly exceed to open search;
     * onPullDownProgress also divides by it to get the fade fraction.
     */
    private val pullEnterSearchSlop = ResourceUtil.getDimension(R.dimen.homepage_pull_enter_search_slop).toInt()
    /**
     * Latest pull-down y from onPullDownProgress; onPullDownStart and onPullDownEnd reset it to 0.
     */
    private var dragOffset = 0f
    /**
     * Created by animateSearchBarBack; it is cancelled before a new one starts and when a pull or
     * horizontal drag begins, so two fades never run at once.
     */
    private var fadeAnimator: ValueAnimator? = null
    private var searchBarAnimator: ValueAnimator? = null
    /**
     * Last offset from onHorizontalProgress, read by onHorizontalEnd. The snap target is negative,
     * so a completed slide is one whose offset is negative.
     */
    private var lastSlideOffset = 0f
    /**
     * 320dp: a horizontal offset of this size maps the fade fraction to its limit of ±1.
     */
    private val slideDistanceMax = ResourceUtil.dpToPx(320f).toFloat()
    /**
     * 120dp: a horizontal offset of this size drives the camera bubble progress to its limit of
     * ±1.
     */
    private val slideDistanceMin = ResourceUtil.dpToPx(120f).toFloat()
    /**
     * Distance a slide must cover to count as complete without a fast fling: 0.65 × 120dp = 78dp.
     */
    private val flingThreshold = 0.65f * slideDistanceMin
    /**
     * 60dp: the camera bubble alpha stays at 1 until the offset passes this distance.
     */
    private val halfSlideOffset = slideDistanceMin / 2f
    /**
     * Span over which the camera bubble alpha falls from 1 to 0 once past halfSlideOffset, equal
     * to slideDistanceMax (320dp).
     */
    private val slideRange = slideDistanceMax
    /**
     * Forward snap started by onHorizontalEnd after a completed slide; a new snap cancels the
     * previous one.
     */
    private var snapAnimator: ValueAnimator? = null
    /**
     * Currently selected search tool. It starts as "ai_search", and refreshSearchBar sets it back
     * to "ai_search" as well.
     */
    private var searchToolId = "ai_search"
    private val homeSniffer: HomeSniffer
    /**
     * Set by onSearchTextChanged after it saves a tool id, so the next onWindowFocus does not read
     * the saved id back and switch the bar again; onWindowFocus clears it every time.
     */
    private var skipSearchBarUpdate = false
    /**
     * Time of the last chat window open that was not dropped; openChatWindow compares new
     * non-slide requests against it.
     */
    private var lastChatSwitchTime: Long = 0
    /**
     * Last known orientation. onConfigChanged acts only when the new configuration differs from
     * it.
     */
    private var isLandscape: Boolean
    /**
     * True until the first time onPageChange reaches page 0. That first visit waits 800 ms before
     * refreshing and runs the chat guide's first-enter setup.
     */
    private var firstPageShow = true
    // 构造时已调用过一次 setTopBarVisible，跳过下一次首页可见通知
    private var skipNextHomeVisible = true
    /**
     * Shared by showCameraEntrance, hideCameraEntrance and updateSearchLeftIcon, so a tap on any
     * one of them blocks all three for one second.
     */
    private var lastCameraClickTime = 0L


    /**
     * Kotlin runs property initializers and init blocks in source order, so chatTransitionHandler
     * below is still unassigned while this block runs; nothing called from here may use it.
     */
    init {
        MessageBus.getInstance()
        DecelerateInterpolator()
        homeView.setNoteVisible(true)
        cameraEntranceManager = CameraEntranceManager(homeView)
        HostServicesRegistry.getInstance().createHomeSniffer()
        // Stored sniffer; setTopBarVisible and setSearchHint cast it to ArImageSessionWrapper.
        homeSniffer = HostServicesRegistry.getInstance().createHomeSniffer()
        // This call is the one skipNextHomeVisible refers to. It must come after homeSniffer is
        // assigned, because setTopBarVisible casts and uses it.
        setTopBarVisible(false)
        isLandscape = SwitchUtil.isLandscape()
        // Theme data changes and night-mode changes both lead to homeView.onThemeChanged().
        ThemeBroadcaster.INSTANCE.observeThemeData(true) { homeView.onThemeChanged() }
        ThemeBroadcaster.INSTANCE.observeNightMode(true) { homeView.onThemeChanged() }
        // Registers for onPageChange; DualModeStateManager delivers the DualModeListener
        // callbacks.
        UTPageChangeManager.getInstance().addPageChangeListener(this)
        DualModeStateManager.addListener(this)
        FilePickLauncher.release()
    }

    /**
     * Forwards each transition callback to the home view's own listener. When a transition ends it
     * also saves the startup scene: "CHAT" if the transition went to chat, "BROWSER_HOME" if it
     * went back.
     */
    private val chatTransitionHandler: ChatTransitionListener =
        object : ChatTransitionAdapter() {
            override fun onTransitionStart(transition: MTransition?, goingToChat: Boolean) {
                homeView.chatTransitionListener.onTransitionStart(transition, goingToChat)
            }

            override fun onTransitionProgress(
                transition: MTransition?, goingToChat: Boolean, progress: Float
            ) {
                homeView.chatTransitionListener.onTransitionProgress(
                    transition, goingToChat, progress
                )
            }

            override fun onTransitionEnd(transition: MTransition?, goingToChat: Boolean) {
                homeView.chatTransitionListener.onTransitionEnd(transition, goingToChat)
                if (goingToChat) {
                    StartUpConfig.getInstance().saveStartUpScene("CHAT")
                } else {
                    StartUpConfig.getInstance().saveStartUpScene("BROWSER_HOME")
                }
            }
        }

    /**
     * Gathers the window manager's transition layers and the home view's animated pieces (logo,
     * search bar and its shadow and background, navigation, dual-mode indicator, agent panel,
     * toolbar) into TransitionParams. It prepares the shared ShowTransitionHandler with them and
     * then attaches chatTransitionHandler. openChatWindow passes its isSlide flag here, and
     * onChatTransitionPrepare passes false.
     */
    private fun prepareChatTransition(goingToChat: Boolean) {
        val params =
            TransitionParams(
                windowManager.getTransitionRoot(),
                windowManager.getTransitionForeground(),
                windowManager.getTransitionBackground(),
                homeView.logoView,
                homeView.searchBar,
                homeView.searchBarShadow,
                homeView.searchBarBg,
                homeView.navigationView,
                homeView.dualModeIndicator,
                homeView.aiAgentTaskFloatPanel,
                homeView.toolbar as View
            )
        val transitionHandler = ShowTransitionHandler.INSTANCE
        transitionHandler.prepare(params, goingToChat)
        // The listener is attached after prepare, on the singleton handler, so the last prepared
        // transition reports to this controller.
        transitionHandler.setListener(chatTransitionHandler)
    }

    /**
     * Runs two 300 ms animators side by side. fadeAnimator brings the logo alpha and wallpaper
     * alpha from their current values up to 1 and, if animated is true, shrinks slideProgress to
     * 0. searchBarAnimator moves the search bar, camera bubble and shadow back to translationY 0.
     * When the fade completes, refreshCameraBubble notifies the window manager that the slide-back
     * has ended.
     */
    private fun animateSearchBarBack(animated: Boolean) {
        // Stops any earlier return animation so that two animators do not write the same
        // properties at once.
        fadeAnimator?.cancel()
        searchBarAnimator?.cancel()
        // Start values are captured once, so every frame interpolates from where the gesture left
        // the layout.
        val startAlpha = homeView.logo.alpha
        val startCameraAlpha = windowManager.getWallpaperAlpha()
        val startSearchBarHeight = homeView.slideProgress

        fadeAnimator = ValueAnimator.ofFloat(0f, 1f)
        fadeAnimator!!.addUpdateListener { animation: ValueAnimator ->
            val progress = animation.animatedValue as Float
            // Linear interpolation toward 1. For example, startAlpha 0.4 at progress 0.5 gives 0.4
            // + 0.6 × 0.5 = 0.7.
            val newAlpha = startAlpha + (1f - startAlpha) * progress
            val newCameraAlpha = startCameraAlpha + (1f - startCameraAlpha) * progress

            updateSlideLayout(newAlpha, newCameraAlpha, animated)

            if (animated) {
                // slideProgress goes linearly from its start value to 0. A pull-down end passes
                // animated = false and leaves it untouched.
                val newSearchBarHeight = (1f - progress) * startSearchBarHeight
                homeView.slideProgress = newSearchBarHeight
            }

            // Reached only on the final frame, where the animated value is exactly 1. A cancelled
            // animation stops short of 1, so it skips refreshCameraBubble.
            if (progress == 1f) {
                refreshCameraBubble()
            }
        }
        fadeAnimator!!.setDuration(300)
        fadeAnimator!!.start()

        searchBarAnimator = ValueAnimator.ofFloat(homeView.searchBar.translationY, 0f)
        searchBarAnimator!!.addUpdateListener { animation: ValueAnimator ->
            homeView.searchBar.translationY = (animation.animatedValue as Float)
            // The camera bubble and shadow may be null; the search bar itself is assumed to be
            // present.
            if (homeView.cameraBubble != null) {
                homeView.cameraBubble.translationY = (animation.animatedValue as Float)
            }
            if (homeView.searchBarShadow != null) {
                homeView.searchBarShadow.translationY = (animation.animatedValue as Float)
            }
        }
        searchBarAnimator!!.setDuration(300)
        searchBarAnimator!!.start()
    }

    /**
     * Turns the fade fraction into a scale of 95%–100% and passes the scale to the view together
     * with both progress values. The scale is 1 − 0.05 × (1 − fadeProgress): fadeProgress 1 gives
     * 1.0, 0.5 gives 0.975, and 0 gives 0.95.
     */
    private fun updateSlideLayout(fadeProgress: Float, cameraBubbleProgress: Float, isAnimated: Boolean) {
        // 缩放比例从100%渐变到95%
        val maxScale = 1.0f
        val minScale = 0.95f
        val scale = (1f - fadeProgress) * (maxScale - minScale) / maxScale
        val cameraBubbleScale = 1f - scale
        homeView.updateSlideLayout(fadeProgress, cameraBubbleProgress, cameraBubbleScale, isAnimated)
    }

    /**
     * Maps a horizontal offset in pixels to layout state. The fade uses the offset over 320dp, the
     * bubble uses the offset over 120dp, and both are clamped to [-1, 1]. For example, −180dp
     * gives fade −0.5625, so 0.4375 is passed on. The bubble value −1.5 clamps to −1, so
     * slideProgress becomes 1. The alpha is 1 − (180 − 60)/320 = 0.625.
     */
    private fun applyHomeProgress(progress: Float) {
        val slideFraction = progress / slideDistanceMax
        val fadeProgress = min(max(slideFraction, -1f), 1f)
        val cameraSlideFraction = progress / slideDistanceMin
        val cameraBubbleProgress = min(max(cameraSlideFraction, -1f), 1f)
        val cameraAlpha: Float
        // Non-negative offsets keep the bubble fully opaque. For negative offsets under 60dp, the
        // formula gives more than 1, which the clamp turns back into 1.
        cameraAlpha = if (progress >= 0) {
            1f
        } else {
            max(0f, min(1f, 1f - (abs(progress) - halfSlideOffset) / slideRange))
        }
        // Adding 1 turns a negative fade fraction into a visible fraction of 0 to 1. Any positive
        // offset clamps to 1, so sliding the other way leaves the layout unchanged.
        updateSlideLayout(min(fadeProgress + 1.0f, 1.0f), cameraAlpha, true)
        // Negated so that the negative offsets of a completed slide give a positive slide
        // progress.
        homeView.slideProgress = -cameraBubbleProgress
    }

    override fun onPullUpStart() {
    }

    override fun onHomeHide() {
    }

    override fun onPullUpProgress(y: Float) {
    }

    override fun onPullUpEnd() {
    }

    /**
     * Resets the stored offset, stops a running return fade and clears view transforms before the
     * new drag applies its own. It also warms up the SGI pre-render for a slide that may complete.
     */
    override fun onHorizontalStart() {
        lastSlideOffset = 0f
        fadeAnimator?.cancel()
        homeView.resetTransformView()

        SGIStartupPreRenderTask.INSTANCE.warmUp()
    }

    /**
     * Stores the offset for onHorizontalEnd and applies it at once. It is used in the same pixel
     * units as slideDistanceMax, whatever its name suggests.
     */
    override fun onHorizontalProgress(percent: Float) {
        lastSlideOffset = percent
        applyHomeProgress(percent)
    }

    /**
     * A slide completes if it covered at least 78dp in the negative direction, or if the release
     * velocity is below −2000. For example, −90dp released with no velocity completes, −50dp at
     * −2500 completes, and −50dp at −500 springs back.
     */
    override fun onHorizontalEnd(velocity: Float) {
        val dragVelocity = -lastSlideOffset
        val isFlingSuccess = dragVelocity >= flingThreshold || velocity < -2000
        // 右滑未完成，且滑动速度不够快
        if (!isFlingSuccess) {
            // Incomplete slide: animate everything back, including slideProgress.
            animateSearchBarBack(true)
        } else {
            // 右滑完成
            SGIStartupPreRenderTask.INSTANCE.startPreRender()
            // This task runs right away if the layout is already at the target; otherwise it goes
            // to the snap animator's listener.
            val delayedTask = HomePageDelayedTask(this)
            snapAnimator?.cancel()
            val startValue = lastSlideOffset
            // The target offset is −(60dp + 320dp) = −380dp under a custom theme and −320dp
            // otherwise.
            val endValue =
                -(if (ResourceUtil.isCustomTheme()) (halfSlideOffset + slideRange) else slideDistanceMax)
            // Already at or past the target, for example a drag of −400dp against −380dp, so the
            // snap animation is skipped.
            if (abs(startValue) >= abs(endValue)) {
                // 已处于目标位，直接执行，不做动画
                delayedTask.run()
            } else {
                snapAnimator = ValueAnimator.ofFloat(0f, 1f)
                snapAnimator!!.addUpdateListener { animation: ValueAnimator ->
                    val fraction = animation.animatedValue as Float
                    // Interpolates linearly from the release offset to the target, and each frame
                    // goes through the same mapping as the drag.
                    val value = startValue + (endValue - startValue) * fraction
                    applyHomeProgress(value)
                }
                snapAnimator!!.addListener(RunnableAnimatorListener(this, delayedTask))

                val maxDisplacement = endValue - startValue
                // Despite its name, this value is the duration in milliseconds. Under a custom
                // theme it is a fixed 100. Otherwise it is the remaining fraction of the way ×
                // 100: a start of −160dp toward −320dp gives (1 − 0.5) × 100 = 50 ms.
                var remainingDurationRatio: Long =
                    if (ResourceUtil.isCustomTheme()) {
                        100
                    } else {
                        ((1.0f - startValue / endValue) * 100.0f).toInt().toLong()
                    }
                // Time to cover the remaining distance at release speed. For example, 240px at
                // 1200 px/s gives 200 ms. It is used only when the velocity is negative.
                val normalDuration =
                    (abs(maxDisplacement) * 1000.0f / abs(velocity)).toLong()
                // A fling that did not cover 78dp takes its duration entirely from the velocity. A
                // negative fling that did cover the distance takes the shorter of the two
                // durations. Any other case keeps the ratio-based value.
                if (velocity < 0 && -lastSlideOffset < flingThreshold) {
                    remainingDurationRatio = normalDuration
                } else if (velocity < 0) {
                    remainingDurationRatio = min(normalDuration, remainingDurationRatio)
                }

                snapAnimator!!.setDuration(remainingDurationRatio)
                snapAnimator!!.start()
            }
        }
        // The snap captured startValue in a local variable, so clearing the field here does not
        // affect a running animation.
        lastSlideOffset = 0f
    }

    override fun getTopThreshold(): Int {
        return HomePageSearchBarHelper.getSearchBarTop()
    }

    // 首页顶部区域下拉时触发的回调
    override fun onPullDownProgress(y: Float) {
        dragOffset = y
        val slideOffset = 1.0f - y * 1.0f / pullEnterSearchSlop
        val cameraBubbleProgress: Float
        // Any upward or zero pull keeps the bubble fully visible. Downward pulls under 60dp also
        // give 1 after the clamp.
        if (y <= 0f) {
            cameraBubbleProgress = 1f
        } else {
            cameraBubbleProgress = max(
                0f,
                min(1f, 1f - (y - halfSlideOffset) / slideRange)
            )
        }
        updateSlideLayout(
            if (slideOffset > 1.0f)
                1.0f
            else if (slideOffset < 0.0f) 0.0f else slideOffset,
            cameraBubbleProgress,
            false
        )
    }

    override fun onScrollOffset(y: Float) {
        windowManager.onHomeScroll(y)
    }

    /**
     * Closes any open context menu and stops a running return fade before the pull starts moving
     * views.
     */
    override fun onPullDownStart() {
        dragOffset = 0f
        ContextMenuManager.getInstance().dismiss()
        fadeAnimator?.cancel()
        homeView.resetTransformView()
    }

    /**
     * A pull longer than the slop opens search through the drag branch of setLoadingState(false).
     * A shorter one animates back with animated = false, so slideProgress is left alone. Either
     * way a "pul_ent_sea" event reports suc as "true" or "false".
     */
    override fun onPullDownEnd() {
        var suc = false
        if (dragOffset > pullEnterSearchSlop) {
            setLoadingState(false)
            suc = true
        } else {
            animateSearchBarBack(false)
        }
        homeView.onPullDownEnd()
        dragOffset = 0f
        val statMap = HashMap<String, String>()
        statMap["suc"] = suc.toString()
        StatAgent.trackCustom("homepage", "pul_ent_sea", statMap)
    }

    /**
     * Enters search through the click branch of setLoadingState, then reports the bubble click
     * with the bubble state read before entering.
     */
    override fun onDualModeShow() {
        val isBubbleShowing = homeView.isDualModeBubbleShowing()
        setLoadingState(true)
        HomePageStatReporter.reportBubbleClick(isBubbleShowing, "search")
    }

    /**
     * 点击相机入口：没有配置url时打开相机，否则打开配置的页面
     */
    override fun showCameraEntrance(cuic: CameraUICase) {
        // 防重复点击（1秒内只允许点击一次）
        val currentTimestamp = System.currentTimeMillis()
        // abs means a timestamp earlier than the stored one by less than a second is rejected as
        // well.
        if (abs(currentTimestamp - lastCameraClickTime) < 1000) {
            return
        }
        lastCameraClickTime = currentTimestamp
        val url = cuic.getUrl()
        // 判断此次点击是否由配置触发
        val isClickTypeCustomized = cuic.getConfig() != null
        HostServicesRegistry.getInstance().getOpenHandler() as ArOpenHandler
        CameraLaunchHelper.prepare()
        CameraLaunchHelper.warmUp()
        StatAgent.markSpm(StatKeys.CAMERA_CLICK.getSpm())
        ThreadManager.execute(HomepageStatRunnable())
        if (TextUtils.isEmpty(url)) {
            // url为空时打开相机：优先使用本地记录的tab，没有记录时使用cms配置
            var expectDefault = Pair(CameraSubTabID.UNIVERSAL.tab, CameraSubTabID.UNIVERSAL.subTab)
            val currentTabRecord: TabRecord
            // The stored record has the form "tab=>subTab".
            val localRecord = AppConfig.getInstance().getString("local_camera_tab_record", null)
            if (!TextUtils.isEmpty(localRecord)) {
                // Splitting on "=>" with trailing empty pieces dropped turns "a=>b" into [a, b]
                // and "a=>" into [a]. Only results of exactly two pieces are accepted.
                val arr =
                    localRecord!!.split("=>".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                if (arr.size == 2) {
                    var record = TabRecord(Pair(arr[0], arr[1]))
                    // 记录在二维码tab且开启重定向时，改为打开AI_VQA
                    if (record.getTabPair().second == CameraSubTabID.QR_CODE.subTab &&
                        "1" == CMSService.getInstance().getParamConfig(
                            "camera_qrcode_record_redirect",
                            "0"
                        )
                    ) {
                        // The second argument marks the record as redirected. That flag is passed
                        // to the camera as TAB_REDIRECTED.
                        record = TabRecord(
                            Pair(
                                CameraSubTabID.AI_VQA.tab,
                                CameraSubTabID.AI_VQA.subTab
                            ),
                            true
                        )
                    }
                    currentTabRecord = record
                } else {
                    // A malformed record goes to TabRecordFixTask on a worker thread, and this tap
                    // opens the default tab.
                    ThreadManager.execute(TabRecordFixTask(arr))
                    currentTabRecord = TabRecord(expectDefault)
                }
            } else {
                // Without a local record, the CMS default is used in the same "tab=>subTab"
                // format; a malformed value leaves UNIVERSAL in place.
                val tabCMS = TabStaticConfigProvider.getDefaultTabRecord()
                if (!TextUtils.isEmpty(tabCMS)) {
                    val arr =
                        tabCMS!!.split("=>".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    if (arr.size == 2) {
                        expectDefault = Pair(arr[0], arr[1])
                    }
                }
                currentTabRecord = TabRecord(expectDefault)
            }
            val tabConfig = CameraTabConfig.Builder()
                .setTabs(CameraTabRegistry.getDefaultTabs())

            val windowConfig = StudyCameraWindowConfig.Builder()
                .put(CameraParamKeys.ENTRY, "default")
                .put(StudyCameraWindowConfig.qcMode, "normal")
                .put(CameraParamKeys.TAB_RECORD, currentTabRecord.getTabPair())
                .put(CameraParamKeys.TAB_REDIRECTED, currentTabRecord.isRedirected())
                .setTabConfig(tabConfig.build())
                .build()

            val windowParams = StudyWindowParams.Builder()
                .put(StudyWindowParams.DIRECT_OPEN, true)
                .build()

            // Sent synchronously, so the camera window request is handled before this method goes
            // on to hide the navigation bubble.
            MessageBus.getInstance().sendMessageSync(
                MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0,
                StudyWindowController.OpenParams(windowConfig, windowParams)
            )
        } else {
            // Any existing ar_from is removed before ar_from=home_page is added, so the url
            // carries a single value.
            var pageUrl = URLUtil.addParam(URLUtil.removeParam(url, "ar_from"), "ar_from", "home_page", true)
            if (isClickTypeCustomized) {
                // The extra click_type=cms marks taps that came from a configured entrance.
                pageUrl = URLUtil.addParam(pageUrl, "click_type", "cms", true)
            }
            val params = WebWindowParams()
            params.url = pageUrl
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }
        // Runs for both the camera and the url branch.
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_HIDE_NAVIGATION_BUBBLE)
    }

    /**
     * Shares the one-second tap guard. With no url it hands off to voice search or the file
     * picker, depending on where the bubble is shown, and returns without marking the bubble
     * clicked or hiding the navigation bubble here. With a url it marks the bubble clicked,
     * reports by bubble location and loads the url synchronously.
     */
    override fun hideCameraEntrance(cuic: CameraUICase) {
        // 防重复点击（1秒内只允许点击一次）
        val currentTimestamp = System.currentTimeMillis()
        if (abs(currentTimestamp - lastCameraClickTime) < 1000) {
            return
        }
        lastCameraClickTime = currentTimestamp
        val url = cuic.getUrl()
        if (TextUtils.isEmpty(url)) {
            // Both handlers called here dismiss and mark the bubble themselves when it matches
            // their location.
            if (cuic.getShowLocation() == HomepageConfig.BubbleShowLocation.VOICE) {
                startVoiceSearch()
            } else {
                onFilePickClick()
            }
            return
        }
        if (homeView.cameraBubbleHelper != null) {
            homeView.cameraBubbleHelper.markBubbleClicked(homeView.cameraBubbleHelper.getCameraUICase())
        }

        if (cuic.getShowLocation() == HomepageConfig.BubbleShowLocation.VOICE) {
            VoiceSceneResolver.onVoiceEntryClick()
        } else {
            HomePageStatReporter.reportLottieBubble(false)
        }

        val params = WebWindowParams()
        params.loadType = 1
        params.url = url
        MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, params)
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_HIDE_NAVIGATION_BUBBLE)
    }

    override fun setSearchBarState(visible: Boolean, animated: Int) {
        homeView.setSearchBarState(visible, animated)
    }

    /**
     * 打开语音搜索
     */
    fun startVoiceSearch() {
        StartupPerfStat.record("Voice")
        val statEvent = StatEvent.ofBasic(
            "Page_home_default", "open_speech",
            SpmBuilder.build("8937521", "searchbox", "micro_phone")
        )
        StatAgent.markSpm(statEvent.getSpm())
        val statMap = HashMap<String, String>()
        statMap["ev_ct"] = "searchbox"
        StatAgent.trackClick(statEvent, statMap)
        val voiceConfig = EvoVoiceSearchConfigHelper
        if (voiceConfig.isEnabled()) {
            if (voiceConfig.isReady()) {
                val hasRecordPermission: Boolean =
                    DefaultHostPermissionRegistry.getInstance().hasPermission(
                        AppContextHolder.getCurrentActivity(), "android.permission.RECORD_AUDIO"
                    )
                if (hasRecordPermission) {
                    startVoiceSearchInternal(true)
                } else {
                    // The builder collects the description shown with the system request; the
                    // request is then built from it in let.
                    PermissionRequest2.Builder().apply {
                        setDescContent(ResourceUtil.getString(R.string.voice_search_audio_permission_desc_content))
                        setDescTitle(ResourceUtil.getString(R.string.audio_permission_desc_title))
                        setShowDesc(true)
                        setScene("VoiceAssistant_StartRecord")
                    }.let {
                        val request = PermissionRequest2(it)
                        // Granted leads to the authed path. Denied reports a launch failure and
                        // opens nothing.
                        PermissionsUtil.requestPermission({ granted ->
                            if (granted) {
                                startVoiceSearchInternal(true)
                            } else {
                                VoiceSceneResolver.onVoiceLaunchFailed(
                                    "",
                                    5,
                                    "2",
                                    3,
                                    false
                                )
                            }
                        }, request)
                    }
                }
            } else {
                // The unauthed path skips the network pre-check and does not start the voice
                // assistant.
                startVoiceSearchInternal(false)
            }
            VoiceSceneResolver.onVoiceEntryClick()
        } else {
            MessageBus.getInstance().sendEmptyMessageSync(MessageDef.MSG_CALL_VOICE_ASSISTANT)
        }

        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_HIDE_NAVIGATION_BUBBLE)
        // Only a voice-location bubble that has text counts as showing; onHomeShow dismisses it
        // and tells the entrance manager.
        if (homeView != null && homeView.cameraBubble != null
            && homeView.cameraBubbleType == HomepageConfig.BubbleShowLocation.VOICE
            && !TextUtils.isEmpty(HomeCameraBubbleController.getBubbleText())
        ) {
            onHomeShow()
            if (homeView.cameraBubbleHelper != null) {
                homeView.cameraBubbleHelper.markBubbleClicked(homeView.cameraBubbleHelper.getCameraUICase())
            }
        }
    }

    /**
     * Opens the image picker. The selected items go to onAlbumImagesSelected, which opens a chat
     * with them attached. A file-pick bubble with text is dismissed and marked clicked in the same
     * way as in startVoiceSearch.
     */
    fun onFilePickClick() {
        FilePickLauncher.pickImages { list -> onAlbumImagesSelected(this, list) }
        HomePageStatReporter.reportLottieBubble(false)
        if (homeView != null && homeView.cameraBubble != null
            && homeView.cameraBubbleType == HomepageConfig.BubbleShowLocation.FILE_PICK
            && !TextUtils.isEmpty(HomeCameraBubbleController.getBubbleText())
        ) {
            onHomeShow()
            if (homeView.cameraBubbleHelper != null) {
                homeView.cameraBubbleHelper.markBubbleClicked(homeView.cameraBubbleHelper.getCameraUICase())
            }
        }
    }

    override fun onAppResume() {
        AssetBatchManager.getInstance().onResume()
    }

    /**
     * The logo is hidden only when a custom theme is active and the "setting_enable_logo"
     * preference, true by default, is off. Visibility is written only when it changes.
     */
    override fun onHomeStart() {
        var visibility = View.VISIBLE
        val logoEnabled = AppConfig.getInstance().getBoolean("setting_enable_logo", true)
        if (ResourceUtil.isCustomTheme() && !logoEnabled) {
            visibility = View.GONE
        }
        if (homeView.logo != null && homeView.logo.visibility != visibility) {
            homeView.logo.visibility = visibility
        }
    }

    override fun onHomeRefresh() {
        homeView.searchBar.measuredHeight
    }

    /**
     * Casts the bubble to CameraBubbleView, dismisses it and tells the entrance manager.
     */
    override fun onHomeShow() {
        if (homeView != null && homeView.cameraBubble != null) {
            (homeView.cameraBubble as CameraBubbleView).dismiss()
            cameraEntranceManager?.onBubbleDismissed()
        }
    }

    /**
     * Applies the logo visibility, the view theme and the deep-think popup theme again. The popup
     * is updated only if its weak reference still holds it.
     */
    override fun onHomeDestroy() {
        onHomeStart()
        homeView.onThemeChanged()
        if (deepThinkPopupRef != null && deepThinkPopupRef!!.get() != null) {
            deepThinkPopupRef!!.get()!!.onThemeChanged()
        }
    }

    /**
     * Releases the shared transition handler that prepareChatTransition configures.
     */
    override fun onDetachedFromWindow() {
        ShowTransitionHandler.INSTANCE.release()
    }

    /**
     * Unless skipSearchBarUpdate is set, reloads the saved tool id and switches the bar to it
     * without animation, refreshing asset batches for tools other than AI search. The flag is
     * cleared on every call, so it suppresses only one focus event.
     */
    override fun onWindowFocus() {
        if (!skipSearchBarUpdate) {
            if (homeView != null && homeView.searchBar is AbsHomeSearchBar) {
                searchToolId = AiModeSwitch.getSavedToolId()
                (homeView.searchBar as AbsHomeSearchBar).switchTool(searchToolId, false)
                if (!SearchToolUtils.isAiSearchTool(searchToolId)) {
                    AssetBatchManager.getInstance().refresh()
                }
            }
        }
        skipSearchBarUpdate = false
    }

    fun onStoragePermissionChanged(permission: Int, msg: String) {}

    /**
     * Does nothing while the camera bubble is showing. When asked to show, it shows the sniff
     * result if the session is ready. With the camera permission granted, it installs a hint
     * callback for visible = false too. That callback withholds hints while the camera bubble is
     * showing and otherwise pushes them to the view.
     */
    override fun setTopBarVisible(visible: Boolean) {
        if (homeView.isCameraBubbleShow) {
            return
        }
        if (visible && (homeSniffer as ArImageSessionWrapper).isReady()) {
            homeView.showSniffResult()
        }
        if (PermissionsUtil.isGranted(StorageScene.CAMERA)) {
            (homeSniffer as ArImageSessionWrapper).setListener(object : SessionCallback {
                override fun shouldShowHint(): Boolean {
                    return !homeView.isCameraBubbleShow
                }

                override fun onHint(hintContent: String) {
                    homeView.updateSniffHint(hintContent)
                }

            })
        }
    }

    override fun setSearchHint(content: String) {
        (homeSniffer as ArImageSessionWrapper).updateHint(content)
    }

    /**
     * onPageChange calls onPageExit to report dual-mode indicator exposure when the indicator is
     * visible.
     */
    override fun onPageEnter() {
        NotificationCenter.getInstance().post(NotificationDef.N_ON_CLICK_HOMEPAGE_BOTTOM_BLANK_AREA)
    }

    override fun onPageExit() {
        StatAgent.trackExposure(StatKeys.DUAL_MODE_INDICATOR_EXPOSE)
    }


    /**
     * Stores the new tool id and enters search through the click branch of setLoadingState.
     */
    override fun updateTitle(id: String) {
        searchToolId = id
        setLoadingState(true)
    }

    /**
     * Opens either the chat window or the search page. isLoading selects between the click and
     * drag statistics and FPS keys; the FPS trace is started only for search. Chat is chosen in
     * dual mode when the account switch state is neither 0 nor 1. Only clicks add
     * transition_scene, and the current tool id is added under the conditions below.
     */
    override fun setLoadingState(isLoading: Boolean) {
        // 判断进入聊天还是搜索页
        val searchMode = AccountSwitchAction.INSTANCE
        // States 0 and 1 always route to the search page.
        val isChatMode = DualModeStateManager.isDualMode
                && searchMode.getState() != 1 && searchMode.getState() != 0
        // 埋点
        StartupPerfStat.record("Search")
        val statParams = SearchStatKeys.newCommonParams()
        statParams["enter_scene"] = if (isChatMode) "chat" else "search"
        if (isLoading) {
            val statKey = StatKeys.SEARCH_BAR_CLICK
            StatAgent.markSpmWithArgs(statKey.getSpm(), statParams)
            StatAgent.trackClick(statKey, statParams)
            if (!isChatMode) {
                FpsStat.start("key_fps_enter_search_from_home_click")
            }
        } else {
            val statKey = StatKeys.SEARCH_BAR_DRAG
            StatAgent.markSpmWithArgs(statKey.getSpm(), statParams)
            StatAgent.trackClick(statKey, statParams)
            if (!isChatMode) {
                FpsStat.start("key_fps_enter_search_from_home_drag")
            }
        }

        val param = SearchPageController.SearchActionParam()
        val list = ArrayList<Any>()
        list.add(homeView)
        list.add(param)
        if (isLoading) {
            param.params["transition_scene"] = "home_searchbar"
        }
        // ai搜索工具id不传给搜索页
        if (homeView != null && homeView.searchBar is AbsHomeSearchBar
            && (homeView.searchBar as AbsHomeSearchBar).leftBtnStyle == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK
            && !AiModelConfigManager.getInstance().isRememberToolEnabled() && !SearchToolUtils.isAiSearchTool(searchToolId)) {
            param.params["tool_id"] = searchToolId
            param.params["default_show"] = "0"
            param.params["source"] = "home"
        }
        if (isChatMode) {
            // openChatWindow sets the last activate type to "cache", so once a chat has been
            // opened from here, later entries report "default_memory_tab".
            val from = if (TextUtils.equals("cache", DualModeStore.getLastActivateType())) {
                "default_memory_tab"
            } else {
                "default_forced_tab"
            }
            openChatWindow(false, false, true, EngineMode.INSTANCE.getCurrent(), from, null)
        } else {
            SearchPageAnimTracker.start("search_bar")
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME, 0, 0, list)
        }
    }

    /**
     * authed is true on the path that has the audio permission. Only that path runs the network
     * pre-check when enabled: if offline, it shows a toast, reports a failure and stops. Otherwise
     * it opens the search page with the home_voice transition, with arg1 = 0 when authed and 1
     * when not. Only the authed path starts the voice assistant and notifies ExportQueryCallback.
     */
    private fun startVoiceSearchInternal(authed: Boolean) {
        if (EvoVoiceSearchConfigHelper.isPreCheckNetworkEnabled() && authed && !NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance()
                .showToast(ResourceUtil.getString(R.string.voice_evo_network_error_tip), Toast.LENGTH_SHORT)
            VoiceSceneResolver.onVoiceLaunchFailed(
                "",
                6,
                "2",
                3,
                false
            )
            return
        }
        FpsStat.start("key_fps_enter_search_from_home_click")
        SearchPageAnimTracker.start("voice")
        val param = SearchPageController.SearchActionParam()
        val list = ArrayList<Any>()
        list.add(homeView)
        list.add(param)
        param.params["transition_scene"] = "home_voice"
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_HOME, if (!authed) 1 else 0, 1, list)
        if (authed) {
            EvoVoiceLauncher.instance.startVoiceAssistant(3)
            ExportQueryCallback.INSTANCE.onVoiceStart()
        }
    }

    /**
     * Shares the one-second tap guard and acts by style. DEEP_THINK opens the model popup anchored
     * to the search bar. AI_PICK opens the file picker, but only when the bar has an aiLayout.
     * OTHER loads the configured url if one is set. Any other style does nothing.
     */
    override fun updateSearchLeftIcon(
        view: View,
        searchBar: AbsHomeSearchBar,
        isAiPickBtn: Boolean,
        style: HomeSearchLeftBtnCmsModel.LeftIconType
    ) {
        // 防重复点击（1秒内只允许点击一次）
        val currentTimestamp = System.currentTimeMillis()
        if (abs(currentTimestamp - lastCameraClickTime) < 1000) {
            return
        }
        lastCameraClickTime = currentTimestamp
        if (style == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK) {
            val popup = ClickPopup(AppContextHolder.getContext(), true)
            popup.setToolList(AiModelConfigManager.getInstance().getModels())
            popup.setListener(SearchTextCallback(this@HomepageController2, searchBar))
            // With tool remembering on, the popup is shown against the saved tool instead of the
            // in-memory one.
            if (AiModelConfigManager.getInstance().isRememberToolEnabled()) {
                searchToolId = AiModeSwitch.getSavedToolId()
            }
            popup.show(
                searchBar, searchToolId, false,
                ResourceUtil.dpToPx(30f),
                ResourceUtil.dpToPx(if (searchBar is HomeAiSuperInputBox) 15f else 20f)
            )
            // Weak reference so onVisibilityChanged can dismiss the popup when home is hidden,
            // without keeping it alive.
            searchPopupRef = WeakReference<ClickPopup>(popup)
            HomePageStatReporter.reportAiSearchEntryClick()
        } else if (style == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK) {
            if (searchBar.aiLayout == null) {
                return
            }
            onFilePickClick()
        } else if (style == HomeSearchLeftBtnCmsModel.LeftIconType.OTHER
            && !TextUtils.isEmpty(HomeSearchLeftBtnCmsModel.getInstance().getUrl())
        ) {
            val pageParams = WebWindowParams()
            pageParams.url = HomeSearchLeftBtnCmsModel.getInstance().getUrl()
            MessageBus.getInstance().sendMessageSync(MessageDef.LOAD_URL, 0, 0, pageParams)
        }
    }

    /**
     * The view prepares the context menu before the wallpaper menu is requested synchronously; the
     * navigation bubble is hidden afterwards.
     */
    fun resetLayoutFromBar() {
        homeView.prepareContextMenu()
        MessageBus.getInstance().sendEmptyMessageSync(MessageDef.SHOW_WALLPAPER_CONTEXT_MENU)
        StatAgent.trackClickNoArgs(StatKeys.WALLPAPER_MENU_CLICK)
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_HIDE_NAVIGATION_BUBBLE)
    }

    /**
     * Builds a menu with a single item and shows it. Its id must match the one
     * HomepageContextMenuListener checks.
     */
    override fun clearCache() {
        val listener = HomepageContextMenuListener()
        ContextMenuManager.getInstance().createMenu(activity).apply {
            clear()
            addItem(ResourceUtil.getString(R.string.text_close_recommended_tips), 30096)
        }
        ContextMenuManager.getInstance().show(activity, listener)
    }

    /**
     * && binds tighter than ||. Three notifications qualify: home display while the home page is
     * current, go-to-home, and a visibility change to VISIBLE (arg1 0, as posted by
     * onVisibilityChanged) while home is current. The first one that qualifies is swallowed
     * because of skipNextHomeVisible.
     */
    override fun onNotification(type: Int, noti: Message) {
        val page = windowManager.getCurrentWindow()
        val isHomePage = page is WebWindow && page.isInHomePage()
        val shouldDismiss =
            NotificationDef.N_ON_HOMEPAGE_DISPLAY == type && isHomePage
                    || NotificationDef.N_PAGE_GO_TO_HOME == type
                    || NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED == type && isHomePage && noti.arg1 == 0
        if (shouldDismiss) {
            if (skipNextHomeVisible) {
                skipNextHomeVisible = false
                return
            }
            setTopBarVisible(false)
        }
    }

    /**
     * Reapplies the left button from config. If that leaves a deep-think button with remembering
     * off and a tool other than AI search, the stored id becomes "ai_search" and the bar is
     * switched with an empty tool id.
     */
    override fun refreshSearchBar() {
        if (homeView == null || homeView.searchBar == null ||
            homeView.searchBar !is AbsHomeSearchBar
        ) {
            return
        }
        val homeSearchBar = homeView.searchBar as AbsHomeSearchBar
        homeSearchBar.updateLeftBtn(HomeSearchConfig.getLeftIconType())
        // 禁用ai搜索后，切换回通用搜索
        if (homeSearchBar.leftBtnStyle == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK
            && !AiModelConfigManager.getInstance().isRememberToolEnabled()
            && !SearchToolUtils.isAiSearchTool(searchToolId)
        ) {
            searchToolId = "ai_search"
            homeSearchBar.switchTool("", false)
        }
    }

    /**
     * Rebuilds the left button and switches to the saved tool only when the bar's style or AI-pick
     * button state differs from config, so repeated calls with unchanged config do nothing.
     */
    override fun resetLayout() {
        if (homeView == null || homeView.searchBar == null ||
            homeView.searchBar !is AbsHomeSearchBar
        ) {
            return
        }
        val homeSearchBar = homeView.searchBar as AbsHomeSearchBar
        if (homeSearchBar.leftBtnStyle != HomeSearchConfig.getLeftIconType()
            || HomeSearchConfig.isAiAgentEnabled() != homeSearchBar.isAiPickBtnShowing()
        ) {
            homeSearchBar.updateLeftBtn(HomeSearchConfig.getLeftIconType())
            homeSearchBar.switchTool(AiModeSwitch.getSavedToolId(), false)
        }
    }

    override fun setLogoMarginBottom(marginBottom: Int) {
        homeView.setLogoMarginBottom(marginBottom)
    }

    /**
     * Acts only when the new page is 0. It reports exposure for whichever dual-mode views are
     * visible, then schedules the chat guide check. The first visit gets an 800 ms delay and
     * first-enter setup; later visits run at once and refresh the guide data.
     */
    override fun onPageChange(from: Int, to: Int) {
        if (to == 0) {
            val dualModeIndicator = homeView.dualModeIndicator
            if (dualModeIndicator != null && dualModeIndicator.visibility == View.VISIBLE) {
                onPageExit()
            }
            val dualModeWidget = homeView.dualModeWidget
            if (dualModeWidget != null && dualModeWidget.visibility == View.VISIBLE) {
                val extras = HashMap<String, String>()
                extras["btn_status"] = if (DualModeStateManager.isNormalMode) "search" else "chat"
                extras["last_activate_type"] = DualModeStore.getLastActivateType()
                StatAgent.trackExposureWithArgs(StatKeys.DUAL_MODE_WIDGET_EXPOSE, extras)
            }
            // firstPageShow is read here before it is cleared below, which is what gives the first
            // visit its delay.
            val delay = if ((firstPageShow)) {
                800L
            } else {
                0L
            }
            scheduleRefresh(delay)
            if (firstPageShow) {
                firstPageShow = false
                VoiceStatHolder.INSTANCE.setCallback(HomeChatGuideCallback(this))
                HomeChatGuideDataManager.INSTANCE.onFirstEnter()
            } else {
                HomeChatGuideDataManager.INSTANCE.refresh(true)
            }
        }
    }

    /**
     * Runs runPendingCameraTask through ThreadManager after delay milliseconds.
     */
    fun scheduleRefresh(delay: Long) {
        ThreadManager.schedule(Runnable {
            runPendingCameraTask(this)
        }, delay)
    }

    /**
     * Returns the tool id, not text typed into the bar.
     */
    override fun getSearchText(): String {
        return searchToolId
    }

    /**
     * The bubble state is read before the chat opens. The click is reported even when
     * openChatWindow drops it for being within the tap interval.
     */
    fun onChatEntryClick() {
        val isBubbleShown = homeView.isDualModeBubbleShowing()
        openChatWindow(false, false, true, EngineMode.INSTANCE.getCurrent(), "home_click", null)
        HomePageStatReporter.reportBubbleClick(isBubbleShown, "chat")
    }

    /**
     * Always broadcasts the new visibility; onNotification reads it from arg1. Any state other
     * than VISIBLE also records the hide, closes a live tool popup and hides the chat guide.
     */
    override fun onVisibilityChanged(visibility: Int) {
        NotificationCenter.getInstance().postWithArg(NotificationDef.N_ON_HOMEPAGE_VISIBILITY_CHANGED, visibility)
        if (visibility != View.VISIBLE) {
            HomePagePerf.onHomeHidden()
            if (searchPopupRef != null && searchPopupRef!!.get() != null) {
                searchPopupRef!!.get()!!.dismiss()
            }
            homeView.hideChatGuide()
        }
    }

    /**
     * Works only on an actual orientation flip: it updates navigation and closes the context menu
     * and navigation tip.
     */
    override fun onConfigChanged(configuration: Configuration) {
        val landscape = SwitchUtil.isLandscapeConfig(configuration)
        if (isLandscape != landscape) {
            isLandscape = landscape
            NavigationManager.getInstance().onOrientationChanged()
            ContextMenuManager.getInstance().dismiss()
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_DISMISS_HOMEPAGE_MORE_NAVIGATION_TIP)
        }
    }

    override fun refreshHomeData() {
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_HIDE_NAVIGATION_BUBBLE)
    }

    /**
     * A "home_navigation" entry is handed to JsonStatsTask and nothing else happens. Any other
     * payload opens a chat, with documents attached from "file_list" when it parses into a
     * non-empty array.
     */
    override fun handleConfigUpdate(obj: JSONObject) {
        if (TextUtils.equals("home_navigation", obj.optString("entry"))) {
            homeView.androidView.post(JsonStatsTask(obj))
            return
        }
        val fileItemList: MutableList<ChatFileItem> = ArrayList<ChatFileItem>()

        // A missing file_list gives "" from optString, which cannot be parsed as an array, so it
        // is treated the same as malformed JSON.
        val newJson = try {
            JSONArray(obj.optString("file_list"))
        } catch (e: JSONException) {
            null
        }
        if (newJson != null && newJson.length() != 0) {
            for (index in 0 until newJson.length()) {
                val item = newJson.optJSONObject(index)
                // Array elements that are not objects are skipped. Each object becomes a DOC item
                // with its filepath, filesize, format and title.
                if (item != null) {
                    fileItemList.add(
                        ChatFileItem(
                            item.optString("filepath"),
                            null, null,
                            FileSourceType.UNKNOWN,
                            null,
                            FileFormatType.DOC,
                            item.optLong("filesize"),
                            item.optString("format"),
                            item.optString("title"), 0, 0, HashMap()
                        )
                    )
                }
            }
        }
        // With no items the chat opens with no capture params at all, not an empty attachment set.
        val captureParams =
            if (fileItemList.isEmpty()) null else CameraCaptureParams(
                UuidGenerator.INSTANCE.generateId(),
                MoreInputType.DOCUMENT,
                fileItemList,
                false,
                null
            )
        // Posted to the view's queue, so the chat opens after the current call returns.
        homeView.androidView.post {
            openChatWindow(false, false, true, EngineMode.INSTANCE.getCurrent(), "home_search_upload", captureParams)
        }
    }

    fun onChatTransitionPrepare() {
        prepareChatTransition(false)
    }

    /**
     * Called when the return fade in animateSearchBarBack finishes.
     */
    override fun refreshCameraBubble() {
        windowManager.onSlideBackEnd()
    }

    /**
     * Opens a chat with isPullUp set, so the transition starts right away. It continues the
     * current session (newSession false) with "home_slide" as its source.
     */
    override fun onHomeDestroyView() {
        openChatWindow(true, false, false, EngineMode.INSTANCE.getCurrent(), "home_slide", null)
    }

    /**
     * 打开AI聊天窗口
     */
    private fun openChatWindow(
        isPullUp: Boolean,
        isSlide: Boolean,
        newSession: Boolean,
        engineMode: String,
        from: String,
        cameraCaptureParams: CameraCaptureParams?
    ) {
        SGIStartupPreRenderTask.INSTANCE.startPreRender()
        val current = System.currentTimeMillis()
        if (!isSlide && current - lastChatSwitchTime < CmsConfig.getInt(
                "cms_home_daul_click_space",
                1000
            )
        ) {
            return
        }
        lastChatSwitchTime = current
        val chatConfig = BizType.Companion
        val chatOpenParams =
            ChatOpenParams(chatConfig.getDefault().getBizType(), chatConfig.getDefault().getBizScene())
        chatOpenParams.setNewSession(newSession)
        chatOpenParams.setCaptureParams(cameraCaptureParams)
        if (newSession) {
            // A new session gets an image source that carries only the engine mode.
            chatOpenParams.setImageSource(ImageSource("", "", "", null, null, null, engineMode))
        }
        if (isSlide) {
            chatOpenParams.setFrom("home_slide")
        } else {
            chatOpenParams.setFrom(from)
        }
        // prepare transition callback
        prepareChatTransition(isSlide)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatOpenParams)
        if (isPullUp) {
            // Only pull-up callers (onHomeDestroyView and openChatAfterSlide) start the transition
            // here.
            ShowTransitionHandler.INSTANCE.startTransition()
        }

        val statParams = HashMap<String, String>()
        statParams["status_after"] = "chat"
        statParams["swith_type"] = if (isSlide) "slide" else "click"
        StatAgent.trackEvent(
            19999,
            StatKeys.CHAT_SWITCH,
            statParams
        )

        // setLoadingState reads this value to choose between "default_memory_tab" and
        // "default_forced_tab".
        DualModeStore.setLastActivateType("cache")
    }

    /**
     * Reacts only to the item id added in clearCache; the show and hide callbacks do nothing.
     */
    class HomepageContextMenuListener : ContextMenuListener {
        override fun onContextMenuItemClick(item: ContextMenuItem, anchor: Any?) {
            if (30096 == item.getItemId()) {
                AssetBatchManager.getInstance().closeRecommend()
            }
        }

        override fun onContextMenuShow() {
        }

        override fun onContextMenuHide() {
        }

    }

    companion object {
        @JvmStatic
        fun runPendingCameraTask(homeController: HomepageController2) {
            val page = homeController.windowManager.getCurrentWindow()
            val isHomeShow = page is WebWindow && page.isInHomePage()
            val guideHolder = VoiceStatHolder.INSTANCE
            if (guideHolder.isEnabled()) {
                val dualModeStore = DualModeStore
                if (!dualModeStore.hasBubbleDataId(guideHolder.getGuideId()!!)
                    && AccountSwitchAction.INSTANCE.getState() != 1 && isHomeShow
                ) {
                    ThreadManager.post(2) {
                        val view = homeController.homeView
                        // Hiding first replaces any guide that is already showing.
                        view.hideChatGuide()
                        view.showChatGuide(VoiceStatHolder.INSTANCE.getGuideData())
                    }
                    dualModeStore.addBubbleDataId(guideHolder.getGuideId()!!)
                    if (guideHolder.getDismissDelay() > 0L) {
                        val view = homeController.homeView
                        ThreadManager.postDelayed(ThreadManager.THREAD_UI, Runnable { view.hideChatGuide() }, guideHolder.getDismissDelay())
                    }
                }
            }
        }

        @JvmStatic
        fun openChatAfterSlide(homeController: HomepageController2) {
            homeController.openChatWindow(true, true, false, EngineMode.INSTANCE.getCurrent(), "", null)
            val view = homeController.homeView
            view.resetSlideState()
            view.onPullDownEnd()
        }

        @JvmStatic
        fun onSearchTextChanged(hc: HomepageController2, searchBar: AbsHomeSearchBar, newToolId: String): Unit {
            HomePageStatReporter.reportAiToolSwitch(newToolId, hc.searchToolId)
            if (!TextUtils.equals(newToolId, hc.searchToolId)) {
                searchBar.switchTool(newToolId, true)
                if (!SearchToolUtils.isAiSearchTool(newToolId)) {
                    AssetBatchManager.getInstance().refresh()
                }
            }
            hc.searchToolId = newToolId
            // Chats opened from the home page start in the chosen tool's mode.
            EngineMode.INSTANCE.setCurrentFromTool(newToolId)
            if (AiModelConfigManager.getInstance().isRememberToolEnabled()
                && !TextUtils.equals(AiModeSwitch.getSavedToolId(), hc.searchToolId)
            ) {
                // Set before saving, so the onWindowFocus that follows the popup skips reading the
                // saved id back.
                hc.skipSearchBarUpdate = true
                AiModeSwitch.saveToolId(newToolId)
            }

            if (!SearchToolUtils.isAiSearchTool(newToolId)) {
                // DeepThinkGuideManager decides whether to show the guide, and recordGuideShow
                // records that it has been shown.
                if (DeepThinkGuideManager.getInstance().shouldShowGuide()) {
                    val popup = HomeDeepThinkGuidePopup(AppContextHolder.getCurrentActivity(), hc.windowManager)
                    popup.setOnGuideListener(DeepThinkGuidePopupListener())
                    popup.show(searchBar, ResourceUtil.dpToPx(30f), ResourceUtil.dpToPx(20f))
                    // Weak reference so onHomeDestroy can update the popup's theme while it is
                    // still alive.
                    hc.deepThinkPopupRef = WeakReference<HomeDeepThinkGuidePopup>(popup)
                    DeepThinkGuideManager.getInstance().recordGuideShow()
                    HomePageStatReporter.reportAiBubbleShow()
                } else {
                    // A LightingColorFilter with a black multiplier zeroes the original colors, so
                    // the drawable is painted in the added color alone.
                    ResourceUtil.getDrawable("pop_deepseek.png")
                        .setColorFilter(LightingColorFilter(Color.BLACK, ResourceUtil.getColor("default_maintext_white")))
                }
            }
            return Unit
        }

        @JvmStatic
        fun onAlbumImagesSelected(hc: HomepageController2, list: List<*>) {
            val fileItemList: MutableList<ChatFileItem> = ArrayList<ChatFileItem>()
            for (element in list) {
                val item = element as AlbumItem
                val formType = if (TextUtils.equals(item.source, "shoot")) {
                    FileSourceType.CAMERA
                } else {
                    FileSourceType.ALBUM
                }
                val fileName =
                    SearchAiEntryHelper.getFileExtension(item.fileName)
                fileItemList.add(
                    ChatFileItem(
                        item.path, null, null, formType, null, FileFormatType.IMAGE, item.size, fileName,
                        item.fileName,
                        item.width, item.height,
                        HashMap()
                    )
                )
            }
            val captureParams =
                CameraCaptureParams(
                    UuidGenerator.INSTANCE.generateId(),
                    MoreInputType.ALBUM,
                    fileItemList,
                    false,
                    null
                )
            hc.homeView.androidView.post {
                hc.openChatWindow(
                    false,
                    false,
                    true,
                    EngineMode.INSTANCE.getCurrent(),
                    "home_search_upload",
                    captureParams
                )
            }
        }
    }
}
