/*
 * Hosts a vertical ViewPager2 of cloud-drive video players and turns page-store state into window
 * effects: orientation, system bars, brightness, floating windows and toasts. Construction builds
 * the SlideVideoPageController held in viewModel, wires the paging adapter and page callbacks to
 * the pager, binds this page to the controller, and starts a coroutine that maps page-store
 * effects onto methods here. Display-status changes arrive through onDisplayStatusChanged and are
 * handed to the floating-window manager and the panel helpers. Lifecycle hooks add and remove
 * listeners in pairs, and play duration is measured from lastAttachTime and reported when the page
 * detaches, goes to the background or is destroyed. Most members cast viewModel to
 * SlideVideoPageController to reach pageStore and itemStoresFlow.
 */
package com.alrivik.feature.player.slidevideopage

import video.eyecare.EyeCareLocalStore
import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import systembar.SystemBarUtils
import videoquery.VideoQueryReporter
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.base.utils.optString
import com.bririlin.kmp.kmp_clouddrive.video.ApplySubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabHelper
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.controller.subtitle.PageSubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitController
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.hasNextEpisode
import com.bririlin.kmp.kmp_clouddrive.video.model.CheckNetWorkFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerNetworkState
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageController
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.RecommendPlayParamsFactory
import com.norveza.platform.audio.view.AudioDraggableFloatView
import com.norveza.support.audio.facade.AudioPlaybackFacade
import com.norveza.support.audio.facade.AudioPlayerListener
import com.uc.application.novel.readerbusiness.audio.AudioPlaybackState
import com.uc.sdk.ulog.ULog
import com.alrivik.BrowserActivity
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.OverScrollPageListener
import com.alrivik.feature.player.SeriesVideoPagingAdapter
import com.alrivik.feature.player.VideoFloatingWindowManager
import com.alrivik.feature.player.base.VideoLayerLifeCycleView
import com.alrivik.feature.player.brightness.PlayerBrightnessController
import com.alrivik.feature.player.clouddrvie.eyecare.EyeCarePageController
import com.alrivik.feature.player.clouddrvie.stylefilter.CloudStyleFilterController
import com.alrivik.feature.player.notification.impl.MediaNotificationManager
import com.alrivik.feature.player.panel.ExtendPanelHelper
import com.alrivik.feature.player.playguide.VelteFenTipLayer
import com.alrivik.feature.player.playguide.PlayGuideHelper
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper
import com.alrivik.feature.player.subtitle.impl.EmptySubtitleImpl
import com.alrivik.feature.player.subtitle.impl.LegacySubtitleHistoryImpl
import com.alrivik.feature.player.subtitle.impl.SubtitleController2
import com.alrivik.feature.player.subtitle.impl.SubtitleSettingsRepositoryImpl
import com.alrivik.feature.player.ui.layers.ExtendLayer
import com.alrivik.feature.player.ui.tiplayer.VelteFenSVipGuideView
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.feature.video.web.remote.bridge.RemoteControlBridge
import com.alrivik.feature.video.web.remote.bridge.RemoteControlEvents
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.main.ScreenOrientationHelper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastView
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import android.content.pm.ActivityInfo
import iu2.ScreenModeUtil
import kotlinx.coroutines.launch
import cms.CmsConfig
import app.player.reducers.ClearPendingStateReducer
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.PlayerItemPatch
import app.player.reducers.UpdatePlayerStateReducer
import app.folding.FoldStateListener
import app.folding.FoldStateManager
import statusbar.StatusBarListener
import cloudvideo.playsource.PlaySessionCache
import app.clouddrive.player.PlayerViewCallback
import stat.StatReporter.UtReporter
import qi.PlayGuideHost
import floating.FloatingLayoutParams
import fv2.PreferenceStore
import deviceinfo.SystemClock2
import app.camera.contract.PageInfo
import playerdialog.MiniMoreDialogController
import playerdialog.PlaySpeedDialogController
import messaging.EventCenter
import messaging.MessageCenter
import netstate.NetworkStateMonitor
import subtitle4.SubtitleHistoryStore
import subtitle4.SubtitleListManager
import subtitle4.SubtitleSettingsApi
import subtitle4.SubtitleSettingsRepository
import xf.EventTracker
import player.cms.PlayerCmsFlags
import cloudplayer.PlayerStateConverter
import yt1.PlayerPoolRegistry
import yt1.PlayerReusePool
import appcontext.AppContextHolder
import app.info.ForegroundState
import util.BaseTaskHandler
import java.util.Locale
import kotlin.math.min

/**
 * The constructor needs page params and a window manager, so the view has no (Context,
 * AttributeSet) constructor and cannot be inflated from XML; the annotation silences the lint
 * warning about that.
 */
@SuppressLint("ViewConstructor")
class SlideVideoPage(
    context: Context,
    params: CloudPlayerPageParams,
    windowManager: WindowManager2,
    private var attachParentView: ViewGroup? = null,
) : VideoLayerLifeCycleView(context, windowManager), NetworkStateMonitor.Listener, FoldStateListener, PageInfo,
    SlideVideoPageContract, PlayGuideHost, PlayerPoolRegistry.Host, PlayerViewCallback {

    companion object {
        const val DEFAULT_INT = 0
    }

    internal var isDragging = false

    /**
     * Start of the open play-duration span, in elapsedRealtime milliseconds; 0 means no span is
     * open. onAttachedToWindow sets it only while it is 0, and reportPlayDuration resets it to 0,
     * so each span is reported once.
     */
    private var lastAttachTime = 0L

    /**
     * One window-level toast, created on first use and reused; it is added through
     * systemWindowManager rather than to this view.
     */
    private var toastView: ToastView? = null

    /**
     * Kept as a field so that dismissToast can remove exactly the delayed callback that
     * showFloatingBackgroundActionToast posted.
     */
    private var hideToastRunnable: Runnable? = null

    /**
     * Set by onEnterBackground only while in full screen; onEnterForeground reads it, exits the
     * player and clears it again.
     */
    private var restoreOrientationOnResume = false

    /**
     * When true, the next handleResume rebuilds the adapter's players before resuming them, then
     * clears the flag.
     */
    internal var pendingReset = false

    /**
     * The constructor's window manager, used to look up the current window's URL and the content
     * layer that may hold the audio float view.
     */
    private val windowManager2: WindowManager2 = windowManager

    internal val logTag = "SlideVideoPage"

    /**
     * Built in code; init configures it and adds it to this page at full size.
     */
    internal val viewPager: ViewPager2 = ViewPager2(context)

    private val extendLayerLazy = lazy {
        ExtendLayer(
            context,
            (viewModel as SlideVideoPageController).pageStore,
            PlayerOverlaySource.FullScreenPanel
        ).also {
            // Index min(1, childCount) puts the layer at 0 on an empty page and otherwise at 1,
            // just above the first child. When init forces the layer, the pager is already child
            // 0, so the layer sits over it. Example: childCount 0 gives index 0; childCount 3
            // gives index 1.
            addView(it, min(1, childCount), ViewGroup.LayoutParams(-1, -1))
        }
    }
    /**
     * The first read creates the layer and adds it to this view as a side effect.
     */
    internal val extendLayer: ExtendLayer get() = extendLayerLazy.value

    /**
     * TipLayerFactory is the lazy initializer, so it runs on the first read of cloudRawExpTipLayer
     * and not before.
     */
    private val cloudRawExpTipLayerLazy = lazy(
        TipLayerFactory(
            context,
            this
        )
    )
    private val cloudRawExpTipLayer: VelteFenTipLayer
        get() = cloudRawExpTipLayerLazy.value
    /**
     * Same pattern as the tip layer: SVipGuideFactory runs on the first read of
     * velteFenSVipGuideView.
     */
    private val velteFenSVipGuideViewLazy = lazy(
        SVipGuideFactory(
            context,
            this
        )
    )
    private val velteFenSVipGuideView: VelteFenSVipGuideView
        get() = velteFenSVipGuideViewLazy.value

    /**
     * Keeps the constructor params for the play-duration reports sent to VideoQueryReporter.
     */
    private var params: CloudPlayerPageParams = params

    /**
     * Kotlin runs property initializers and init blocks in the order written, so these four
     * subtitle registrations are in ServiceLocator before the viewModel initializer below builds
     * the controller.
     */
    init {
        ServiceLocator.register(SubtitleSettingsRepository::class, SubtitleSettingsRepositoryImpl())
        ServiceLocator.register(SubtitleHistoryStore::class, LegacySubtitleHistoryImpl())
        ServiceLocator.register(SubtitleSettingsApi::class, EmptySubtitleImpl())
        ServiceLocator.register(SubtitleListManager::class, SubtitleController2())
    }

    /**
     * Declared as the view interface, but the controller's own members (pageStore, pageState,
     * itemStoresFlow) are reached throughout by casting back to SlideVideoPageController.
     * LifecycleAgent ties the controller to this view's lifecycle.
     */
    internal val viewModel: SlideVideoPageView = SlideVideoPageController(
        LifecycleAgent(lifecycle),
        params,
        // The page starts from the eye-care settings the user stored.
        EyeCareLocalStore.buildEyeCareState(),
    )

    override fun getViewModel(): SlideVideoPageView = viewModel

    /**
     * Captures the screen brightness on entry to full screen; onPageHide and onDestroy restore it.
     */
    private val brightnessController: PlayerBrightnessController = PlayerBrightnessController(context, viewModel)

    /**
     * Receives the pager as well as the view model; its page-change callback is registered on the
     * pager in init.
     */
    internal val playerAdapter: SeriesVideoPagingAdapter = SeriesVideoPagingAdapter(viewModel, viewPager)

    /**
     * Held in a field so that onDestroy removes the same instance that init added to the audio
     * facade.
     */
    private val audioListener: AudioPlayerListener = PlaybackCallback(this)

    internal val gestureController: MiniMoreDialogController = MiniMoreDialogController(context, viewModel)

    internal var screenHelper: PlaySpeedDialogController = PlaySpeedDialogController(context, viewModel)

    /**
     * Although lazy, this is forced during init by the listener setters, so it exists from
     * construction onward.
     */
    private val floatViewManagerLazy = lazy {
        VideoFloatingWindowManager(this, viewModel)
    }
    internal val floatViewManager: VideoFloatingWindowManager get() = floatViewManagerLazy.value

    /**
     * Reading extendLayerHelper also forces extendLayer, so calls such as hideAllPanels create and
     * attach that layer if lazy UI layers left it unbuilt.
     */
    private val extendLayerHelperLazy = lazy {
        ExtendPanelHelper(extendLayer, (viewModel as SlideVideoPageController).pageStore, viewModel)
    }
    internal val extendLayerHelper: ExtendPanelHelper get() = extendLayerHelperLazy.value

    /**
     * Building the guide helper forces both tip views, which reach the page through their
     * factories.
     */
    private val playerGuideHelperLazy = lazy {
        PlayGuideHelper(
            cloudRawExpTipLayer,
            velteFenSVipGuideView,
            (viewModel as SlideVideoPageController).pageStore,
            viewModel,
            WindowManagerSupplier(this)
        )
    }
    internal val playerGuideHelper: PlayGuideHelper get() = playerGuideHelperLazy.value

    /**
     * The factory's result is cast to BaseTaskHandler on each read; onDestroy reads it to clear
     * messages, which creates it if it was never used.
     */
    private val pageHandlerLazy = lazy(LooperHandlerFactory())

    private val pageHandler: BaseTaskHandler get() = pageHandlerLazy.value as BaseTaskHandler

    /**
     * Starts at -1, below any valid pager index.
     */
    internal var lastPageIndex = -1

    /**
     * The factory's result is cast to ForegroundState and handed to TimingExitController in init.
     */
    private val appForegroundProviderLazy = lazy(PlayerPageFactory(context))
    private val appForegroundProvider: ForegroundState get() = appForegroundProviderLazy.value as ForegroundState

    /**
     * Assigned in init, which completes before the view can receive touches, so dispatchTouchEvent
     * always finds it set.
     */
    private lateinit var scrollerListener: OverScrollPageListener

    /**
     * These three are created at the end of init and torn down in onDestroy, in the same order.
     */
    private lateinit var eyeCarePageController: EyeCarePageController
    private lateinit var timingExitController: TimingExitController
    private lateinit var pageSubtitleController: PageSubtitleController

    init {
        val controller = viewModel as SlideVideoPageController
        // Portrait is forced unless the page starts in landscape full screen. Example:
        // FullScreen(LANDSCAPE) leaves the orientation as is; FullScreen(PORTRAIT) or any floating
        // status requests portrait.
        if (controller.pageState.displayStatus.let {
                it !is DisplayStatus.FullScreen || it.orientation != ScreenOrientation.LANDSCAPE
            }) {
            ScreenOrientationHelper.applyOrientation(context as? Activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        // Copies the activity's current configuration orientation into the page store, so that
        // updatePageLimit below reads a current value.
        syncScreenOrientation()
        setBackgroundColor(Color.BLACK)
        // Null makes updatePageLimit fall back to the store's screenOrientation.
        updatePageLimit(null)
        val disableLoadView2: Boolean =
            CmsConfig.getBoolean("cloud_new_player_vp2_load_limit_low_device", true)
        // Because && binds tighter than ||, this means (device level at most 3 and the first flag,
        // default true) or the second flag, default false. Example: level 5 with the second flag
        // off keeps the stock layout manager.
        if (SystemClock2.getDeviceLevel() <= 3 && disableLoadView2 ||
            CmsConfig.getBoolean("ucv_cloud_series_native_new_player_vp2_load", false)
        ) {
            resetLayoutManagerByReflection()
        }
        // ViewPager2's first child is its internal RecyclerView; removing the item animator stops
        // change animations when adapter items update. The type check leaves any other child
        // alone.
        viewPager.getChildAt(0)?.also {
            if (it is RecyclerView) {
                it.itemAnimator = null
            }
        }
        viewPager.adapter = playerAdapter
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager.registerOnPageChangeCallback(playerAdapter.pageChangeCallback)
        // OverScrollPageListener reports a pull past the first or last page with a flag telling
        // which edge; it also needs the raw touches that dispatchTouchEvent forwards.
        scrollerListener =
            OverScrollPageListener(viewPager) { isTopEdge ->
                handleAnthologyEdge(isTopEdge)
            }
        viewPager.registerOnPageChangeCallback(scrollerListener)
        viewPager.registerOnPageChangeCallback(SlideVideoPageChangeCallback(this))
        // Both sizes are -1, MATCH_PARENT, so the pager fills the page.
        addView(viewPager, -1, -1)
        // With lazy UI layers off, reading the three properties builds them now; the extend layer
        // then lands at index 1, above the pager.
        if (!PlayerCmsFlags.isLazyUiLayersEnabled()) {
            extendLayer
            cloudRawExpTipLayer
            velteFenSVipGuideView
        }
        floatViewManager.setOnAddSubtitleListener(AddSubtitleCallback(this))
        floatViewManager.setOnCloseAnimationEndListener(CloseAnimationEnd(this))
        // Hands this page to the controller once the pager, adapter and listeners above are in
        // place.
        controller.bindPageView(this)
        // Registration depends on the flag, while onDestroy unregisters unconditionally.
        if (PlayerCmsFlags.isApolloLoadCoroutineOptEnabled()) {
            PlayerPoolRegistry.register(this)
        }
        this.eyeCarePageController = EyeCarePageController(getContext(), viewModel)
        this.timingExitController = TimingExitController(viewModel, this.appForegroundProvider)
        this.pageSubtitleController = PageSubtitleController(viewModel)

        // A failure to reach the audio facade is logged and construction goes on without the
        // listener.
        try {
            AudioPlaybackFacade.getInstance().addListener(audioListener)
        } catch (e: Exception) {
            Log.e(logTag, "initControllers: $e")
        }

        // The collector lives as long as the lifecycle scope. Four effect kinds are handled here
        // and every other effect is ignored by this collector. requestNextEpisode suspends, so
        // later effects wait until it returns.
        LifecycleScopes.createLifecycleScope(this).launch {
            viewModel.pageStore.effectsFlow.collect { effect ->
                when (effect) {
                    is VideoEvent.OpenVideoPrivilegePageEvent -> openVideoPrivilegePage()
                    is VideoEvent.OpenAIHighlightAgreementPageEvent -> openWebPageWithFloatingPlayer(effect.url)
                    is VideoEvent.RequestNextEpisodeEvent -> requestNextEpisode(effect.autoSwitch)
                    is VideoEvent.ExitFullScreenEvent -> exitFullScreen(effect.byUser)
                    else -> Unit
                }
            }
        }
        // onNetStateChanged receives the updates; onDestroy unregisters.
        NetworkStateMonitor.getInstance().register(this, true)
        // Paired with removeListener in onDestroy; onFoldStateChanged only closes open panels.
        FoldStateManager.getInstance().addListener(this)
        // 创建通知
        MediaNotificationManager.start(context, viewModel)
    }

    /**
     * Milliseconds before the background-play toast hides itself.
     */
    private val toastDuration: Int = 5000

    override var currentVideoType: Int = 1

    // 通过反射替换 ViewPager2 内部使用的 LayoutManager
    private fun resetLayoutManagerByReflection() {
        // runCatching swallows every reflection failure and the message is discarded; if a lookup
        // fails, the pager goes on with the layout manager it already had.
        runCatching {
            // The pager, its page-transformer adapter and its scroll-event adapter each keep their
            // own reference to the layout manager, so all three fields are found here and all are
            // pointed at the new one below.
            val mLayoutManager: java.lang.reflect.Field =
                ViewPager2::class.java.getDeclaredField("mLayoutManager")
            mLayoutManager.isAccessible = true

            val mPageTransformerAdapter: java.lang.reflect.Field =
                ViewPager2::class.java.getDeclaredField("mPageTransformerAdapter")
            mPageTransformerAdapter.isAccessible = true
            val pageTransformerAdapter: Any =
                mPageTransformerAdapter[viewPager]!!
            val mPageTransLayoutManager: java.lang.reflect.Field =
                pageTransformerAdapter.javaClass.getDeclaredField("mLayoutManager")
            mPageTransLayoutManager.isAccessible = true

            val mScrollEventAdapter: java.lang.reflect.Field =
                ViewPager2::class.java.getDeclaredField("mScrollEventAdapter")
            mScrollEventAdapter.isAccessible = true
            val scrollEventAdapter: Any =
                mScrollEventAdapter[viewPager]!!
            val mScrollEventLayoutManager: java.lang.reflect.Field =
                scrollEventAdapter.javaClass.getDeclaredField("mLayoutManager")
            mScrollEventLayoutManager.isAccessible = true

            val mRecyclerViewField: java.lang.reflect.Field =
                ViewPager2::class.java.getDeclaredField("mRecyclerView")
            mRecyclerViewField.isAccessible = true
            val recyclerView: Any =
                mRecyclerViewField[viewPager]!!

            // getPageSize is private in ViewPager2; the new layout manager calls it to size its
            // extra layout space.
            val getPageSize: java.lang.reflect.Method =
                ViewPager2::class.java.getDeclaredMethod("getPageSize")
            getPageSize.isAccessible = true

            val initialize: java.lang.reflect.Method =
                ViewPager2::class.java.getDeclaredMethod(
                    "initialize",
                    Context::class.java,
                    AttributeSet::class.java
                )
            initialize.isAccessible = true

            // The pager's list is a subclass of RecyclerView, so setLayoutManager is looked up on
            // its superclass, where it is declared.
            val setLayoutManagerMethod: java.lang.reflect.Method? =
                recyclerView.javaClass.superclass?.getDeclaredMethod(
                    "setLayoutManager",
                    RecyclerView.LayoutManager::class.java
                )
            setLayoutManagerMethod?.isAccessible = true

            // With an explicit offscreen limit, the extra layout space is one page size times the
            // limit on each side, so neighbouring pages are laid out in advance. Example: page
            // size 2000 px and limit 1 give 2000 px before and after. With the default limit the
            // stock calculation is kept.
            val newLayoutManager = object : LinearLayoutManager(getContext()) {
                override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
                    val pageLimit = viewPager.offscreenPageLimit
                    if (pageLimit == ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT) {
                        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
                        return
                    }
                    val offscreenSpace = (getPageSize.invoke(viewPager) as Int) * pageLimit
                    extraLayoutSpace[0] = offscreenSpace
                    extraLayoutSpace[1] = offscreenSpace
                }
            }
            // The list gets the new manager first; then the transformer adapter, the scroll-event
            // adapter and the pager are switched so that all of them read the same instance.
            setLayoutManagerMethod?.invoke(recyclerView, newLayoutManager)
            mPageTransLayoutManager[pageTransformerAdapter] = newLayoutManager
            mScrollEventLayoutManager[scrollEventAdapter] = newLayoutManager
            mLayoutManager[viewPager] = newLayoutManager
        }.exceptionOrNull()?.message
    }

    // 滑动到列表边缘时的选集处理
    private fun handleAnthologyEdge(isTopEdge: Boolean) {
        val controller = viewModel as SlideVideoPageController
        // Nothing happens unless the anthology entry is shown. At the bottom edge, a series with
        // no next episode only shows the "no more" toast, and full screen with the panel allowed
        // opens the panel at once.
        if (controller.pageStore.state.value.playTabListState.showAnthologyEntry) {
            if (!isTopEdge) {
                if (!hasNextEpisode(controller.pageStore)) {
                    val message = ResourceUtil.getString(R.string.video_anthology_no_more_bottom)
                    controller.pageStore.postEffect(VideoEvent.ToastEvent(message))
                    return
                }
                if (controller.pageStore.state.value.displayStatus is DisplayStatus.FullScreen &&
                    PlayTabHelper.canShowAnthologyPanel(controller.pageStore)
                ) {
                    controller.showAnthologyPanel()
                    return
                }
            }
            // Otherwise the load state decides. Once loading has finished (neither IDLE nor
            // LOADING), the top edge shows the "no more" toast and the bottom edge in full screen
            // opens the panel. While idle or loading, the fixed message below is shown instead.
            if (controller.pageStore.state.value.loadState != LoadState.IDLE &&
                controller.pageStore.state.value.loadState != LoadState.LOADING
            ) {
                if (isTopEdge) {
                    val message = ResourceUtil.getString(R.string.video_anthology_no_more)
                    controller.pageStore.postEffect(VideoEvent.ToastEvent(message))
                } else if (controller.pageStore.state.value.displayStatus is DisplayStatus.FullScreen) {
                    controller.showAnthologyPanel()
                }
            } else {
                controller.pageStore.postEffect(VideoEvent.ToastEvent("\u6570\u636e\u52a0\u8f7d\u4e2d"))
            }
        }
    }

    /**
     * Key is the fid plus the item store's identity hash, so two stores for the same file get
     * different keys. Example: fid "a1" and hash 12345 give "a1#12345". Null when there is no item
     * store or its fid is empty.
     */
    internal fun currentPlayGuideKey(): String? {
        val itemStore = (viewModel as SlideVideoPageController).itemStoresFlow.value
        val fid = itemStore?.state?.value?.fid
        return if (!fid.isNullOrEmpty() && itemStore != null) {
            fid + "#" + System.identityHashCode(itemStore)
        } else {
            null
        }
    }

    internal fun openVideoPrivilegePage() {
        // Super VIP members get a fixed page; everyone else gets the CMS-configured page, which
        // falls back to the default given here.
        val url: String = if (MemberModel.getInstance().isSuperVip()) {
            "https://pay.vendor.example/apps/cloud_pay/routes/iaL5wBHIe?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse"
        } else {
            CmsConfig.getString(
                "video_svip_panel_intro_url",
                "https://pay.vendor.example/apps/cloud_pay/routes/diff?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7Cqk_enable_gesture%3Afalse"
            )
        }
        // Loading goes through ThreadManager.post(2, ...) and not directly, so it happens later
        // and off the effect collector.
        ThreadManager.post(2) { loadUrlInFloatingWindow(url) }
    }

    internal fun openWebPageWithFloatingPlayer(url: String) {
        ThreadManager.post(2) { loadUrlInFloatingWindow(url) }
    }

    /**
     * The stat type is worked out first. Example: a manual request is MANUAL whatever the state;
     * an automatic one with a Recommend state is AUTO_RECOMMEND; InPlayList on another tab is
     * AUTO_CROSS_TAB; InPlayList on the current tab is AUTO_SAME_TAB.
     */
    internal suspend fun requestNextEpisode(isAuto: Boolean) {
        val controller = viewModel as SlideVideoPageController
        val store = controller.pageStore
        val pageState = store.state.value
        val nextEpisodeState = pageState.nextEpisodeState
        val switchType = if (!isAuto) {
            KmpAnthologyStatHelper.AutoSwitchType.MANUAL
        } else if (nextEpisodeState is NextEpisodeState.Recommend) {
            KmpAnthologyStatHelper.AutoSwitchType.AUTO_RECOMMEND
        } else if (nextEpisodeState is NextEpisodeState.InPlayList &&
            nextEpisodeState.tabInfo.tabId != pageState.playTabListState.currentPlayTab.tabId
        ) {
            KmpAnthologyStatHelper.AutoSwitchType.AUTO_CROSS_TAB
        } else {
            KmpAnthologyStatHelper.AutoSwitchType.AUTO_SAME_TAB
        }
        // An Idle state means there is nothing to switch to, so the call ends without a stat or a
        // switch.
        if (nextEpisodeState == NextEpisodeState.Idle) {
            return
        }
        // An episode from the play list is switched to inside this page, and its item store gets
        // one bFrom code for automatic switches and another for manual ones.
        if (nextEpisodeState is NextEpisodeState.InPlayList) {
            controller.changePlayingVideo(nextEpisodeState.playItem, nextEpisodeState.tabInfo, switchType)
            controller.findItemStore(nextEpisodeState.playItem)?.dispatch(
                PlayerItemPatch(bFrom = if (isAuto) 103003 else 103004)
            )
            return
        }
        // After Idle and InPlayList, only Recommend is expected; any other state throws
        // NoWhenBranchMatchedException.
        if (nextEpisodeState !is NextEpisodeState.Recommend) {
            throw NoWhenBranchMatchedException()
        }
        val item = nextEpisodeState.item
        val seriesId = pageState.playTabListState.tabListInfo?.seriesInfo?.seriesId
        // One-based position in the recommend list for the stat; an item missing from the list
        // gives 0.
        val position = pageState.recommendList.indexOf(item) + 1
        KmpAnthologyStatHelper.reportRecommendClick(
            fromStores(store, controller.itemStoresFlow.value),
            item,
            position,
            switchType
        )
        // A null result from the factory ends the request without opening anything.
        var nextParams: CloudPlayerPageParams = RecommendPlayParamsFactory.create(
            item,
            seriesId,
            screenOrientation = pageState.screenOrientation
        ) ?: return
        // 请求期间播放状态已变化则放弃
        val latestState = store.state.value
        // The three fields are compared with the snapshot read at the start; nextEpisodeState is
        // compared with equals.
        if (latestState.playTabListState.currentIndex?.uniqueId != pageState.playTabListState.currentIndex?.uniqueId ||
            latestState.playTabListState.currentPlayTab.tabId != pageState.playTabListState.currentPlayTab.tabId ||
            latestState.nextEpisodeState != nextEpisodeState
        ) {
            return
        }
        // Only the exact string "true" carries the current item's player state into the new
        // params, and only when an item store exists.
        if (nextParams.extData?.optString("reuse_player_state") == "true") {
            controller.itemStoresFlow.value?.state?.value?.let {
                nextParams = PlayerStateConverter.convert(nextParams, it)
            }
        }
        // The copy drops the last play state and transition extra and marks the open as automatic;
        // docLabels is copied across again by hand after copy().
        val copied = nextParams.copy(lastPlayState = null, transitionExtra = null, isAutoNext = true)
        copied.docLabels = nextParams.docLabels
        nextParams = copied
        // The recommended video opens through the message center as a new cloud player with these
        // params.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_CLOUD_VIDEO_PLAYER, 0, 0, nextParams)
    }

    internal fun showFloatingBackgroundActionToast(title: String) {
        // Any toast still attached is removed first, because the same view is added to the window
        // again below and adding a view that is already attached fails.
        dismissToast()
        if (toastView == null) {
            toastView = ToastView(context)
        }
        toastView?.setType(3)
        if (hideToastRunnable == null) {
            hideToastRunnable = Runnable { dismissToast() }
        }
        toastView?.setTitle(title)
        toastView?.setActionText(ResourceUtil.getString(R.string.video_play_floating_background_tips_action))
        // The action dismisses the toast and brings BrowserActivity to the front through
        // openLauncherActivity.
        toastView?.setActionListener { view -> openLauncherActivity(view) }
        if (toastView != null) {
            // The toast hides itself after toastDuration, which is 5000 ms.
            val layoutParams = FloatingLayoutParams.create(context, 0, 0, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // Wrap-content window at the bottom centre, raised by the toast_y_offset_new
            // dimension.
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            layoutParams.y = ResourceUtil.getDimension(R.dimen.toast_y_offset_new).toInt()
            layoutParams.windowAnimations = R.style.baby_toast_anim
            systemWindowManager.addView(toastView, layoutParams)
            // The delayed runnable calls dismissToast after 5000 ms; dismissToast removes it if
            // the toast closes earlier.
            toastView?.postDelayed(hideToastRunnable, toastDuration.toLong())
        }
    }

    private fun loadUrlInFloatingWindow(linkUrl: String) {
        val controller = viewModel as SlideVideoPageController
        // If the current window is a web window already showing this URL, only the player shrinks
        // to FloatLittle. Otherwise the URL opens in floating-player mode first, and then the same
        // FloatLittle status with the current orientation is dispatched.
        if (windowManager2.getCurrentWindow() is WebWindow &&
            windowManager2.getCurrentWindow().url == linkUrl
        ) {
            controller.pageStore.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FloatLittle(
                        controller.pageStore.state.value.screenOrientation,
                        false
                    )
                )
            )
            return
        }
        val params = WebWindowParams()
        params.url = linkUrl
        params.openType = WebWindowParams.OPEN_TYPE_FLOATING_PLAYER
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        controller.pageStore.dispatch(
            DisplayStatusReducer(
                DisplayStatus.FloatLittle(
                    controller.pageStore.state.value.screenOrientation,
                    false
                )
            )
        )
    }

    private fun openLauncherActivity(v: View) {
        dismissToast()
        val context = AppContextHolder.getTopContext()
        val myIntent = Intent(Intent.ACTION_MAIN)
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        myIntent.action = Intent.ACTION_MAIN
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        myIntent.setClass(AppContextHolder.getAppContext(), BrowserActivity::class.java)
        // PendingIntent.FLAG_IMMUTABLE is required for pending intents from Android 12 on. If send
        // throws, the intent is started directly from the top context with no transition
        // animation.
        val pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE)
        try {
            pendingIntent.send()
        } catch (t: Throwable) {
            (context as Activity).startActivity(myIntent)
            (context).overridePendingTransition(0, 0)
        }
    }

    fun updatePageLimit(orientation: ScreenOrientation?) {
        // The CMS value is a bit mask of the statuses that keep one neighbouring page prepared.
        // Each status maps to one bit: portrait full screen 1, landscape full screen 2, FloatMini
        // or FloatLittle 4, FloatAudio 8, anything else 0.
        val value = CmsConfig.getInt("cd_palyer_prepare_play_scene_enable", 1)
        val pageState = viewModel.pageStore.state.value.displayStatus
        val pageLimit = if (pageState is DisplayStatus.FullScreen) {
            val currentOrientation = orientation ?: viewModel.pageStore.state.value.screenOrientation
            if (currentOrientation == ScreenOrientation.PORTRAIT) {
                1
            } else if (currentOrientation == ScreenOrientation.LANDSCAPE) {
                2
            } else {
                0
            }
        } else if (pageState is DisplayStatus.FloatMini || pageState is DisplayStatus.FloatLittle) {
            4
        } else if (pageState is DisplayStatus.FloatAudio) {
            8
        } else {
            0
        }
        // Example with the default mask 1: portrait full screen gives 1 and 1 = 1, so the limit is
        // 1; landscape gives 2 and 1 = 0, so the limit is the default. With mask 6, landscape and
        // the small floating windows get 1.
        val newPageLimit =
            if ((pageLimit and value) > 0) 1 else ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        // Setting offscreenPageLimit makes the pager request a layout, so it is only set when the
        // value changes.
        if (viewPager.offscreenPageLimit != newPageLimit) {
            viewPager.offscreenPageLimit = newPageLimit
            ULog.i(logTag, "updateOffsetPageLimit pageLimit: $newPageLimit")
        }
    }

    /**
     * Leaves full screen: landscape turns back to portrait full screen (onDisplayStatusChanged
     * applies the orientation). In portrait there is no smaller full screen, so a user's exit
     * leaves the page as back does; an automatic one changes nothing.
     */
    private fun exitFullScreen(byUser: Boolean) {
        val pageStore = (viewModel as SlideVideoPageController).pageStore
        val displayStatus = pageStore.state.value.displayStatus
        if (displayStatus !is DisplayStatus.FullScreen) return
        if (displayStatus.orientation == ScreenOrientation.LANDSCAPE) {
            // Recording the landscape status as lastDisplayStatus means onDisplayStatusChanged
            // sees a full-screen predecessor and skips the delayed resumeItemPlayback.
            pageStore.dispatch(
                UpdatePlayerStateReducer(
                    displayStatus = DisplayStatus.FullScreen(ScreenOrientation.PORTRAIT),
                    lastDisplayStatus = displayStatus,
                )
            )
        } else if (byUser) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        (viewModel as SlideVideoPageController).pageStore.postEffect(VideoEvent.ExitPlayerEvent(true))
    }

    override fun onPageHide() {
        // Puts back the brightness captured when full screen was entered.
        brightnessController.restoreOriginalBrightness()
    }

    /** Shows the page's layer again (exitPlayer and going to the background hide it). */
    override fun onPageShow() {
        setLayerVisible(true)
    }

    /** The page's layer: shown, or gone while it waits in the series stack or the background. */
    private fun setLayerVisible(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onPageDestroy() {
        (viewModel as SlideVideoPageController).resetPlayInfo()
    }

    fun onClose() {
        val store = (viewModel as SlideVideoPageController).pageStore
        // Closes the style-filter cache kept for this page's store and drops its selection, as
        // onDestroy does, and then detaches all layers.
        CloudStyleFilterController.getFilterCaches()[store]?.close()
        CloudStyleFilterController.getPageSelections().remove(store)
        detachAllLayers()
    }

    override fun handlePause() {
        // In full screen the base class pauses; in every other status the floating window manager
        // takes the pause.
        if ((viewModel as SlideVideoPageController).pageState.displayStatus is DisplayStatus.FullScreen) {
            super.handlePause()
        } else {
            floatViewManager.onPause()
        }
    }

    override fun handleResume() {
        // The device may have rotated while paused, so the store's orientation is refreshed before
        // anything reads it.
        syncScreenOrientation()
        val controller = viewModel as SlideVideoPageController
        if (controller.pageState.displayStatus is DisplayStatus.FullScreen) {
            super.handleResume()
        } else {
            floatViewManager.onResume()
        }

        // The players are reset before adapter.onResume, so the resume reaches the new players.
        if (pendingReset) {
            playerAdapter.resetPlayers()
            pendingReset = false
        }
        playerAdapter.onResume()
        val store = controller.pageStore
        // Pending events are read before the clear and replayed afterwards, so an event posted
        // during the replay is not wiped and a later resume does not replay these again.
        val pendingActions = store.state.value.pendingState.resumePendingEvents
        store.dispatch(ClearPendingStateReducer())
        for (action in pendingActions) {
            when (action) {
                ApplySubtitleAction.ShowBgPlayGuide -> handleShowBgPlayGuide(controller.pageStore)
            }
        }
    }

    private fun handleShowBgPlayGuide(store: Store<CloudPlayerPageState>) {
        // The toast is shown from a coroutine in the store's scope, not inside handleResume
        // itself.
        store.scope.launch {
            showFloatingBackgroundActionToast(
                ResourceUtil.getString(R.string.video_play_floating_background_tips)
            )
        }
    }

    private fun enterFullscreenLayout() {
        // Portrait full screen gets the style updateStatusBarStyle(true) and landscape gets the
        // full-screen style; then the system bars are hidden and the screen mode is set.
        updateStatusBarStyle(
            (viewModel as SlideVideoPageController).pageState.screenOrientation == ScreenOrientation.PORTRAIT
        )
        SystemBarUtils.hide((context as Activity).window)
        ScreenModeUtil.setScreenMode(context as Activity, 1)
    }

    override fun setCurrentPage(index: Int, smooth: Boolean) {
        viewPager.setCurrentItem(index, smooth)
    }

    override fun selectPage(index: Int) {
        // Selecting a page jumps to it without animation.
        setCurrentPage(index, false)
    }

    override fun onDisplayStatusChanged(displayStatus: DisplayStatus) {
        val modelController = viewModel as SlideVideoPageController
        // Full screen: black background, brightness captured for later restore, and the
        // full-screen layout posted so it runs after the current message.
        if (displayStatus is DisplayStatus.FullScreen) {
            setBackgroundColor(Color.BLACK)
            brightnessController.captureOriginalBrightness()
            post { enterFullscreenLayout() }
            NavigationBarManager.getInstance().hideNavigationBar((context as Activity))
            // Portrait is requested and synced into the store at once, and the requested and
            // reported orientations are logged. Landscape is left to whatever handles
            // ScreenOrientationEvent.
            if (displayStatus.orientation == ScreenOrientation.PORTRAIT) {
                val activity = context as? Activity
                ScreenOrientationHelper.applyOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                syncScreenOrientation()
                val requested = activity?.requestedOrientation
                val actual = activity?.resources?.configuration?.orientation
                ULog.i("LargeScreenSync", "Video enterFullscreen requested=PORTRAIT applied=$requested actual=$actual")
            } else {
                modelController.pageStore.postEffect(
                    VideoEvent.ScreenOrientationEvent(displayStatus.orientation)
                )
            }
            // Coming from any non-full-screen status, resumeItemPlayback runs 300 ms later;
            // switching between the two full-screen orientations skips it.
            if (modelController.pageStore.state.value.lastDisplayStatus !is DisplayStatus.FullScreen) {
                postDelayed({ resumeItemPlayback() }, 300)
            }
            floatViewManager.enterFullScreen(displayStatus.orientation)
        } else if (displayStatus is DisplayStatus.Cast) {
            floatViewManager.enterCast()
            modelController.itemStoresFlow.value?.postEffect(PlayerIntent.ShowRetryHint)
        } else if (displayStatus is DisplayStatus.SeriesPlay) {
            // Series play does nothing unless a parent view was attached. It closes panels at
            // once, turns swiping off, resets the item's transform, scale and play-speed panel,
            // and moves the player into that parent.
            attachParentView?.also { parent ->
                extendLayerHelper.hideAllPanels(immediate = true)
                setUserInputEnabled(false)
                setBackgroundColor(Color.BLACK)
                // The status bar is restyled only when coming from full screen.
                if (modelController.pageStore.state.value.lastDisplayStatus is DisplayStatus.FullScreen) {
                    updateStatusBarStyle(true)
                }
                ScreenModeUtil.setScreenMode(context as Activity, 0)
                modelController.itemStoresFlow.value?.also { store ->
                    store.postEffect(PlayerIntent.OnShowPlaySpeedPanel(false))
                    store.dispatch(
                        PlayerItemPatch(
                            playerTransformInfo = getDefaultPlayerTransformInfo(),
                            resizeMode = ResizeMode.R_100,
                            videoScaleMode = VideoScaleMode.FIT,
                        )
                    )
                }
                NavigationBarManager.getInstance().showNavigationBar((context as Activity))
                floatViewManager.attachToParent(parent)
                playerGuideHelper.onDisplayStatusChanged(displayStatus)
            }
        } else if (displayStatus is DisplayStatus.FloatAudio) {
            hideForFloating()
            // In landscape the activity is turned first and the floating audio view is posted, so
            // its layout runs after that request; portrait shows it at once.
            when (modelController.pageState.screenOrientation) {
                ScreenOrientation.LANDSCAPE -> {
                    ScreenOrientationHelper.applyOrientation(context as Activity, 1)
                    post { showFloatingAudioStatus(displayStatus) }
                }

                ScreenOrientation.PORTRAIT -> {
                    floatViewManager.showFloatAudio(displayStatus)
                }
            }
            try {
                // If novel audio is playing while its float view is visible, it is closed so that
                // only one audio float remains; any failure here is ignored.
                if (AudioPlaybackState.isPlaying() && isNovelAudioFloatViewShowing) {
                    AudioPlaybackFacade.closeAudio()
                }
            } catch (e: Exception) {
                //ignore
            }
            EventCenter.getInstance().sendNotification(NotificationDef.N_ON_CLOUD_PLAYER_ENTER_FLOAT_AUDIO)
        } else if (displayStatus is DisplayStatus.FloatLittle || displayStatus is DisplayStatus.FloatMini) {
            hideForFloating()
            // Floating windows follow the same pattern as floating audio: shown at once in
            // portrait, or after the orientation request and a layout reset otherwise.
            if (modelController.pageState.screenOrientation == ScreenOrientation.PORTRAIT) {
                floatViewManager.showFloatWindow(displayStatus)
            } else {
                ScreenOrientationHelper.applyOrientation(context as Activity, 1)
                post { showFloatingWindowStatus(displayStatus) }
            }
        }
    }

    internal fun syncScreenOrientation() {
        val activity = (context as? Activity) ?: return
        // Every configuration orientation other than landscape, including undefined, maps to
        // PORTRAIT.
        val orientation = activity.resources.configuration.orientation.let {
            if (it == Configuration.ORIENTATION_LANDSCAPE) {
                ScreenOrientation.LANDSCAPE
            } else {
                ScreenOrientation.PORTRAIT
            }
        }
        // The state is dispatched only on a change, so repeated calls add no store updates.
        if (viewModel.pageStore.state.value.screenOrientation != orientation) {
            viewModel.pageStore.dispatch(
                UpdatePlayerStateReducer(screenOrientation = orientation)
            )
            ULog.i("LargeScreenSync", "Video actual=$orientation")
        }
    }

    private fun showFloatingWindowStatus(displayStatus: DisplayStatus) {
        // The layout is reset before showing, because these run after an orientation request may
        // have changed the page size.
        floatViewManager.resetLayout()
        floatViewManager.showFloatWindow(displayStatus)
    }

    private fun showFloatingAudioStatus(displayStatus: DisplayStatus) {
        floatViewManager.resetLayout()
        floatViewManager.showFloatAudio(displayStatus as DisplayStatus.FloatAudio)
    }

    private fun resumeItemPlayback() {
        (viewModel as SlideVideoPageController)
            .itemStoresFlow
            .value
            ?.postEffect(PlayerIntent.HideWifiTip)
    }

    private fun dismissToast() {
        val view = toastView
        // Only an attached toast is removed. removeViewImmediate detaches it at once, so
        // showFloatingBackgroundActionToast can add the same view straight after.
        if (view != null && view.parent != null) {
            view.removeCallbacks(hideToastRunnable)
            systemWindowManager.removeViewImmediate(toastView)
        }
    }

    override fun onPlayListUpdated(data: PlayListState, tabInfo: TabInfo) {
        // The adapter rebuilds its pages from the new play list and tab.
        playerAdapter.updatePlayList(data, tabInfo)
    }

    /**
     * 退出播放器
     */
    override fun exitPlayer(autoePause: Boolean, immediately: Boolean) {
        // Portrait is requested first, whatever the status. Brightness is restored only for an
        // auto-pause exit from a page that did not come from the cloud series.
        ScreenOrientationHelper.applyOrientation(context as? Activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val controller = viewModel as SlideVideoPageController
        if (autoePause && !controller.pageStore.state.value.isFromCloudSeries()) {
            onPageHide()
        }
        // The series window is looked up by this page's hashCode. If it is showing, the layer is
        // hidden and the page is moved to portrait SeriesPlay when it is not there already;
        // otherwise the layer is shown.
        val inStack = SeriesWindowHelper.isSeriesWindowShowing(windowManager, hashCode().toString())
        setLayerVisible(!inStack)
        if (inStack && controller.pageState.displayStatus !is DisplayStatus.SeriesPlay) {
            controller.pageStore.dispatch(
                DisplayStatusReducer(DisplayStatus.SeriesPlay(ScreenOrientation.PORTRAIT))
            )
        }
        // Remote control is told that the player exited on every call.
        RemoteControlBridge().dispatch(RemoteControlEvents.playerExited())
    }

    fun setViewBackgroundColor(color: Int) {
        setBackgroundColor(color)
    }

    override fun onFoldStateChanged(state: Int) {
        // Any fold change closes all panels, creating the extend layer if it is not built yet.
        extendLayerHelper.hideAllPanels()
    }

    override fun onNetStateChanged(delay: Boolean, selectAgain: Boolean) {
        val controller = viewModel as SlideVideoPageController
        // The last network field is true only when the change is delayed and wifi is connected.
        // Example: delay false gives false whatever the wifi state.
        controller.pageStore.dispatch(
            UpdatePlayerStateReducer(
                networkState = PlayerNetworkState(delay, selectAgain, delay && NetworkUtil.isWifiConnected())
            )
        )
        controller.itemStoresFlow.value?.also {
            // Local videos skip the network check; online ones get a NET_CHANGED check.
            if (!it.state.value.isLocalVideo) {
                controller.itemStoresFlow.value?.postEffect(
                    PlayerIntent.OnCheckNetworkEvent(CheckNetWorkFrom.NET_CHANGED)
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val controller = viewModel as SlideVideoPageController
        val displayStatus = controller.pageState.displayStatus
        // A span opens only when none is open and the page is in full screen or series play. A
        // report with a null duration marks its start, and reportPlayDuration later sends the
        // seconds.
        if (lastAttachTime == 0L && (displayStatus is DisplayStatus.FullScreen ||
                    displayStatus is DisplayStatus.SeriesPlay)
        ) {
            lastAttachTime = SystemClock.elapsedRealtime()
            VideoQueryReporter.reportPlayDuration(
                fromStores(controller.pageStore, controller.itemStoresFlow.value),
                params,
                null
            )
        }
    }

    override fun onDetachedFromWindow() {
        val displayStatus = (viewModel as SlideVideoPageController).pageState.displayStatus
        // In full screen or series play a detach keeps the span open; it is closed by
        // onEnterBackground or onDestroy instead.
        if (displayStatus !is DisplayStatus.FullScreen && displayStatus !is DisplayStatus.SeriesPlay) {
            reportPlayDuration()
        }
        super.onDetachedFromWindow()
    }

    /**
     * Runs on the lifecycle ON_DESTROY event. The duration is reported first, while the stores
     * still hold the play info.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        reportPlayDuration()
        val controller = viewModel as SlideVideoPageController
        val store = controller.pageStore
        // The same style-filter cleanup as onClose, so it happens even if onClose was not called.
        CloudStyleFilterController.getFilterCaches()[store]?.close()
        CloudStyleFilterController.getPageSelections().remove(store)
        pageHandler.removeCallbacksAndMessages(null)
        PlayerPoolRegistry.unregister(this)
        brightnessController.restoreOriginalBrightness()
        this.eyeCarePageController.refresh()
        this.timingExitController.onPlayerExit()
        this.pageSubtitleController.dispose()
        // Each registration made in init is undone here: audio listener, network monitor, fold
        // listener and media notification. The controller is cleared before the adapter is
        // destroyed.
        try {
            AudioPlaybackFacade.getInstance().removeListener(audioListener)
        } catch (e: Exception) {
            Log.e(logTag, "destroyControllers: $e")
        }
        controller.onClear()
        playerAdapter.onDestroy()
        NetworkStateMonitor.getInstance().unregister(this)
        // The status bar style and navigation bar are put back on the top activity.
        updateStatusBarStyle(true)
        NavigationBarManager.getInstance().showNavigationBar(AppContextHolder.getTopContext() as Activity)
        EventTracker.getInstance().track("VideoPlay_onClose", HashMap(), null)
        FoldStateManager.getInstance().removeListener(this)
        MediaNotificationManager.stop(context, viewModel)
        PlaySessionCache.clear()
    }

    fun onEnterBackground() {
        // Only full screen counts: the span is reported, the layer hidden, and the flag set so the
        // next foreground return exits the player.
        if ((viewModel as SlideVideoPageController).pageStore.state.value.displayStatus is DisplayStatus.FullScreen) {
            restoreOrientationOnResume = true
            reportPlayDuration()
            setLayerVisible(false)
        }
    }

    /**
     * The exit the foreground return runs after a full-screen trip to the background: the
     * contract's exitPlayer with its default arguments (animate, not immediate), which puts the
     * activity back to portrait and leaves the player.
     */
    private fun exitPlayerInternal() {
        exitPlayer(true, false)
    }

    override fun setAttachParentView(parentView: ViewGroup?) {
        this.attachParentView = parentView
    }

    fun onEnterForeground() {
        // Both conditions must still hold: the page must still be full screen and the flag must be
        // set. The system bars are hidden before the exit, and the flag is cleared so later
        // foreground returns do nothing.
        if ((viewModel as SlideVideoPageController).pageStore.state.value.displayStatus is DisplayStatus.FullScreen &&
            restoreOrientationOnResume
        ) {
            SystemBarUtils.hide((context as Activity).window)
            exitPlayerInternal()
            restoreOrientationOnResume = false
        }
    }

    /**
     * 隐藏全屏模式
     */
    private fun hideForFloating() {
        // Before any floating mode: brightness restored, panels closed, background made
        // transparent, screen mode reset, item transform reset to defaults, then the status and
        // navigation bars shown again.
        onPageHide()
        extendLayerHelper.hideAllPanels()
        setBackgroundColor(Color.TRANSPARENT)
        ScreenModeUtil.setScreenMode(context as Activity, 0)
        (viewModel as SlideVideoPageController).itemStoresFlow.value?.dispatch(
            PlayerItemPatch(
                playerTransformInfo = getDefaultPlayerTransformInfo(),
                resizeMode = ResizeMode.R_100,
                videoScaleMode = VideoScaleMode.FIT,
            )
        )
        updateStatusBarStyle(true)
        NavigationBarManager.getInstance().showNavigationBar((context as Activity))
    }

    override fun setPlayerVisible(visible: Boolean) {
        val controller = viewModel as SlideVideoPageController
        // The flag is stored as phoneScreenLock with the value passed in. Hiding also closes
        // panels and the current item's wifi tip.
        controller.pageStore.dispatch(UpdatePlayerStateReducer(phoneScreenLock = visible))
        if (!visible) {
            extendLayerHelper.hideAllPanels()
            controller.itemStoresFlow.value?.postEffect(
                PlayerIntent.OnShowWifiTipViewEvent(false)
            )
        }
    }

    private fun reportPlayDuration() {
        // Duration is in seconds with one decimal, formatted with Locale.US so the separator is
        // always a dot. Example: opened at 10000 ms and closed at 73460 ms gives 63.46, sent as
        // "63.5". lastAttachTime is reset before the report, so a second call does nothing.
        if (lastAttachTime > 0) {
            val duration = (SystemClock.elapsedRealtime() - lastAttachTime) / 1000.0
            lastAttachTime = 0L
            val controller = viewModel as SlideVideoPageController
            val playInfo = fromStores(
                controller.pageStore,
                controller.itemStoresFlow.value
            )
            VideoQueryReporter.reportPlayDuration(
                playInfo,
                params,
                String.format(Locale.US, "%.1f", duration)
            )
        }
    }

    override fun getCurrentItem(): PlayItem? {
        // The current item is the one the adapter reports, not one looked up from the pager index.
        return playerAdapter.getCurrentPlayItem()
    }

    fun getCurrentItemIndex(): Int {
        // The pager's index, which can differ from the play item during a scroll.
        return viewPager.currentItem
    }

    override fun getPageName(): String {
        return ""
    }

    override fun getSpm(): String {
        return ""
    }

    override fun getExtras(): Map<String, String> {
        // A new empty map on every call.
        val extras: MutableMap<String, String> = LinkedHashMap<String, String>()
        return extras
    }

    fun bindAdapter() {
        // Sets the same adapter again, as init does.
        viewPager.adapter = playerAdapter
    }

    override fun getOffscreenPageLimit(): Int {
        return viewPager.offscreenPageLimit
    }

    override fun refreshPlayer() {
        val controller = viewModel as SlideVideoPageController
        // From full screen the player drops to FloatLittle with the current orientation; in any
        // other status the call does nothing.
        if (controller.pageStore.currentState().displayStatus is DisplayStatus.FullScreen) {
            controller.pageStore.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FloatLittle(
                        controller.pageStore.state.value.screenOrientation,
                        false
                    )
                )
            )
        }
    }

    private val isNovelAudioFloatViewShowing: Boolean
        get() {
            // True only if the content layer holds an AudioDraggableFloatView and the first one
            // found is visible; no layer or no such view gives false.
            return windowManager2.getContentLayer()?.children?.filterIsInstance<AudioDraggableFloatView>()?.firstOrNull()?.let {
                it.visibility == View.VISIBLE
            } ?: false
        }

    override fun onNotification(notificationType: Int, obj: Any?) {
        // The base class handles the notification first.
        super.onNotification(notificationType, obj)
        if (notificationType == NotificationDef.N_ACTIVITY_CONFIGURATION_CHANGE) {
            syncScreenOrientation()
        } else if (notificationType == NotificationDef.N_ON_CLOUD_PLAYER_NOTIFICATION_OPEN_APP) {
            // The notification-bar click stat is sent only when a player controller exists, with
            // file_type set to video.
            val item =
                (viewModel as SlideVideoPageController).getPlayerController()
            if (item != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(item)
                params["file_type"] = "video"
                UtReporter.commitClick(VideoToolStat.INSTANCE.musicNotiBarBackquark, params)
            }
        } else if (notificationType == NotificationDef.N_ON_CLOUD_AUDIO_FLOAT_SHOW) {
            val store = (viewModel as SlideVideoPageController).pageStore
            // A floating audio player closes when the cloud audio float shows; other statuses
            // ignore it.
            if (store.state.value.displayStatus is DisplayStatus.FloatAudio) {
                store.postEffect(VideoEvent.CloseFloatingPlayerEvent)
            }
        } else if (notificationType == NotificationDef.N_ON_CLOUD_AUDIO_PLAYER_START) {
            // Cloud audio starting goes through the same path as other play starts.
            onPlayStarted()
        }
    }

    override fun onOrientationChanged(screenOrientation: ScreenOrientation) {
        // 方向变化的时候收起弹出的面板
        extendLayerHelper.hideAllPanels()
        // In portrait, swiping is allowed only in full screen, and setUserInputEnabled adds its
        // own condition. Landscape always turns swiping off.
        val controller = viewModel as SlideVideoPageController
        if (screenOrientation == ScreenOrientation.PORTRAIT) {
            setUserInputEnabled(controller.pageState.displayStatus is DisplayStatus.FullScreen)
            controller.itemStoresFlow.value?.dispatch(
                PlayerItemPatch(
                    playerTransformInfo = getDefaultPlayerTransformInfo(),
                    resizeMode = ResizeMode.R_100,
                    videoScaleMode = VideoScaleMode.FIT,
                )
            )
            // In full screen both orientations hide the system bars; only the status bar style
            // differs between them.
            if (controller.pageState.displayStatus is DisplayStatus.FullScreen) {
                updateStatusBarStyle(true)
                SystemBarUtils.hide((context as Activity).window)
            }
        } else {
            setUserInputEnabled(false)
            if (controller.pageState.displayStatus is DisplayStatus.FullScreen) {
                updateStatusBarStyle(false)
                SystemBarUtils.hide((context as Activity).window)
            }
        }
        // The offscreen limit depends on orientation, so it is worked out again from the store.
        updatePageLimit(null)
        // When the stored theme mode is 2 and the page is full screen, the navigation bar is
        // hidden again.
        if (PreferenceStore.get().getInt("setting_system_current_theme_mode", 0) == 2 &&
            controller.pageStore.state.value.displayStatus is DisplayStatus.FullScreen
        ) {
            NavigationBarManager.getInstance().hideNavigationBar((context as Activity))
        }
        playerGuideHelper.onDisplayStatusChanged(controller.pageStore.currentState().displayStatus)
        // Runs for every orientation, after the guide update, so the item ends with default
        // transform, 100 percent size and FIT scaling.
        controller.itemStoresFlow.value?.dispatch(
            PlayerItemPatch(
                playerTransformInfo = getDefaultPlayerTransformInfo(),
                resizeMode = ResizeMode.R_100,
                videoScaleMode = VideoScaleMode.FIT,
            )
        )
    }

    fun updateStatusBarStyle(twoYellow: Boolean) {
        // A new listener is built and applied on each call. With false, the bar is full screen
        // with navigation hidden and light icons off; with true, it gets dark icons and is not
        // full screen. Both are translucent.
        val listener = StatusBarListener(context)
        if (!twoYellow) {
            listener.setFullScreen(true)
            listener.setTranslucent(true)
            listener.setHideNavigation(true)
            listener.setLightStatusBar(false)
        } else {
            listener.setDarkIcon(true)
            listener.setTranslucent(true)
            listener.setFullScreen(false)
        }
        StatusBarManager.getInstance().getController().apply(listener)
    }

    override fun setUserInputEnabled(enable: Boolean) {
        // Swiping is allowed only when it is requested and the page's down-up scroll mode is
        // ChangeVideo. Example: enable true with any other mode still turns swiping off.
        val hasControlledScroll =
            (viewModel as SlideVideoPageController).pageState.downUpScroll == DownUpScrollWay.ChangeVideo
        viewPager.isUserInputEnabled = (enable && hasControlledScroll)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // After a configuration change the orientation is synced, the eye-care screen size
        // refreshed and the floating layout reset.
        super.onConfigurationChanged(newConfig)
        syncScreenOrientation()
        eyeCarePageController.updateDiagonalInches()
        floatViewManager.resetLayout()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch reaches the over-scroll listener before normal dispatch, including touches
        // that children go on to consume.
        scrollerListener.recordTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun showPlayGuide(tipsData: Any, autoDismiss: Boolean) {
        (viewModel as SlideVideoPageController).pageStore.postEffect(
            VideoEvent.UpdateCurFullPlayerBottomBarTips(tipsData, autoDismiss)
        )
    }

    override fun checkPlayGuide(itemStore: Store<CloudPlayerItemState>, pause: Boolean): Boolean {
        // A hit in the reuse pool dismisses the guide and skips it. Otherwise the guide is shown;
        // when it finishes loading, subtitle export is requested unless the coroutine flag is on
        // and the adapter already has a player for the store. Both paths return true.
        if (PlayerReusePool.tryReuse(itemStore.state.value.fid, itemStore)) {
            playerGuideHelper.dismiss()
            return true
        }
        playerGuideHelper.showPlayGuide(pause, object : PlayGuideHelper.LoadResultListener {
            override fun onLoadFinished() {
                if (!PlayerCmsFlags.isApolloLoadCoroutineOptEnabled() || !playerAdapter.hasPlayerFor(itemStore)) {
                    itemStore.postEffect(PlayerIntent.ShowSubtitleExport)
                }
            }
        })
        return true
    }

    override fun isCurrentItemStore(itemStore: Store<CloudPlayerItemState>): Boolean =
        playerAdapter.isPlayingStore(itemStore)

    override fun onExtendPanelVisibility(visible: Boolean, animated: Boolean) {
        // Panel visibility and animation are handed straight to the panel helper.
        extendLayerHelper.updatePanelVisibility(visible, animated)
    }

    /**
     * Cast and floating modes send CloseFloatingPlayerEvent, while full screen and SeriesPlay ask the
     * current item to update its status to PAUSE.
     */
    override fun onPlayStarted() {
        // Also called from onNotification when the cloud audio player starts.
        val controller = viewModel as SlideVideoPageController
        val store = controller.pageStore
        when (store.state.value.displayStatus) {
            is DisplayStatus.Cast,
            is DisplayStatus.FloatAudio,
            is DisplayStatus.FloatLittle,
            is DisplayStatus.FloatMini -> {
                store.postEffect(VideoEvent.CloseFloatingPlayerEvent)
            }

            is DisplayStatus.FullScreen,
            is DisplayStatus.SeriesPlay -> {
                controller.itemStoresFlow.value?.postEffect(
                    PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE)
                )
            }
        }
    }

}
