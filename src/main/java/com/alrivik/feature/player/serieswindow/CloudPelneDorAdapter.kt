/*
 * Connects one SlideVideoPageView's stores to one CloudPelneDorPresenter and to window, activity
 * and device-orientation events. bind stores both sides and calls registerVideoPageEvent, which
 * launches collectors in lifecycle scopes built from the presenter's pelteZaOwner. Those
 * collectors send page and item effects to dispatchAction and pass distinct state slices to the
 * presenter; each new item store replaces the three item collectors. Host calls go the other way
 * as dispatches, patches and posted effects on the current page or item store. Window inactive and
 * active events pause and resume playback through pausedByInactive, and a device orientation
 * listener drives fullscreen entry and exit; destroy clears all of this singleton's state.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import android.provider.Settings
import android.view.OrientationEventListener
import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.findTabById
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.BackNestedSeriesPageMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.EnterSubSeriesPageMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadVideoListMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.RequestTabInfoMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SavedItemUpdate
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchTabMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdatePlayListOnSaveSuccessMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.layers.SubtitlePanelScrollTo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.ucweb.common.util.msg.MessageDef
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import message.MessageCenter
import app.cloudplayer.control.CloudPlayerControls
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.PlayerItemPatch
import app.tabswitch.TabSwitchIntent
import windowframe.WindowListener

/**
 * Singleton bridge between one SlideVideoPageView and one CloudPelneDorPresenter. It forwards
 * store effects and state slices to the presenter, and turns presenter or host calls into store
 * dispatches and effects.
 */
object CloudPelneDorAdapter : WindowListener {

    private const val TAG = "CloudPelneDorAdapter"

    /**
     * Receiver of every forwarded state slice and effect; also supplies the lifecycle owner for
     * the collectors and the host context for orientation handling. Null until bind and after
     * destroy, and every method that needs it returns or skips quietly while it is null.
     */
    internal var windowPresenter: CloudPelneDorPresenter? = null

    /**
     * Source of both the page store and the item store flow. Most public methods return without
     * effect while this is null.
     */
    internal var videoViewModel: SlideVideoPageView? = null

    // 是否已经注册过Page事件
    private var pageEventsRegistered = false

    // Item事件Job引用，用于取消
    private var itemEventJob1: Job? = null
    private var itemEventJob2: Job? = null
    /**
     * The three item jobs are always cancelled and replaced together in registerVideoItemEvent, so
     * at most one set of item collectors is live.
     */
    private var itemEventJob3: Job? = null

    // Page事件Job引用，用于取消
    private val pageEventJobs = mutableListOf<Job>()

    // 记录已注册事件的itemStores hashCode
    private var registeredItemHash = -1

    /**
     * Set only when onWindowInactive actually sent a pause request; onWindowActive reads it to
     * decide whether to resume, then clears it.
     */
    private var pausedByInactive = false

    /**
     * Created lazily by startOrientationListener and dropped on window inactive, activity pause
     * and destroy, so a later activation builds a fresh one.
     */
    private var orientationListener: OrientationEventListener? = null
    /**
     * -1 means no baseline reading yet; otherwise holds the last accepted orientation code (1, 2
     * or 3) used to skip repeated readings.
     */
    private var lastOrientation: Int = -1

    /**
     * Store the pair and register collectors. A new presenter gets this object as its listener and
     * cancels every existing job; a new presenter or a new view model clears the registered flag
     * so registerVideoPageEvent launches collectors again. Binding the same pair twice does
     * nothing beyond that call, which returns early.
     */
    fun bind(videoVM: SlideVideoPageView, windowPresenter: CloudPelneDorPresenter) {
        if (this.windowPresenter != windowPresenter) {
            this.windowPresenter = windowPresenter
            windowPresenter.addListener(this)
            cancelEventJobs()
            this.pageEventsRegistered = false
        }
        if (this.videoViewModel != videoVM) {
            this.videoViewModel = videoVM
            this.pageEventsRegistered = false
        }
        registerVideoPageEvent()
    }

    /**
     * 销毁适配器，重置状态
     */
    fun destroy() {
        // Order matters: the listener is disabled and dropped, jobs are cancelled, and this object
        // leaves the presenter's listeners before the references are nulled, so no collector or
        // callback runs against a half-cleared adapter.
        ULog.i(TAG, "destroy")
        orientationListener?.also {
            // disable is posted through ThreadManager rather than run inline, matching how enable
            // is posted in startOrientationListener.
            ThreadManager.post(1) { it.disable() }
        }
        orientationListener = null
        cancelEventJobs()
        windowPresenter?.removeListener(this)
        videoViewModel = null
        windowPresenter = null
        pageEventsRegistered = false
        registeredItemHash = -1
        pausedByInactive = false
    }

    /**
     * Clears registeredItemHash as well, so the next item emission registers item collectors even
     * if it is the same store as before.
     */
    private fun cancelEventJobs() {
        pageEventJobs.forEach { it.cancel() }
        pageEventJobs.clear()
        itemEventJob1?.cancel()
        itemEventJob2?.cancel()
        itemEventJob3?.cancel()
        registeredItemHash = -1
    }

    /**
     * 从KMP层读取播放状态码。
     */
    fun getPlayStatusCode(): Int {
        // Returns -1 when no view model or item store exists, the same code convertPlayStatus
        // gives an unmapped status.
        val item = videoViewModel?.itemStoresFlow?.value ?: return -1
        return convertPlayStatus(item.stateFlow.value.playStatus)
    }

    /**
     * 请求开始播放。
     */
    fun startPlayback() {
        val item = videoViewModel?.itemStoresFlow?.value
        if (item != null) {
            // The play request is posted as an effect on the item store rather than dispatched, so
            // whatever consumes that store's effects performs it.
            item.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
        }
    }

    /**
     * 注册 SlideVideoPage 的视频事件。
     */
    fun registerVideoPageEvent() {
        // Needs both a view model and a presenter; if either is missing the flag stays false, so a
        // later bind can still register.
        if (pageEventsRegistered) return
        val viewModel = videoViewModel ?: return
        if (windowPresenter == null) return

        // The flag is set before any collector launches, so repeated calls never add duplicate
        // collectors. It is cleared only when a different view model or presenter is bound or
        // destroy runs.
        pageEventsRegistered = true

        // Every collector below gets its own scope from the presenter's owner and is added to
        // pageEventJobs, which is how cancelEventJobs stops them as a group.
        val owner = windowPresenter!!.pelteZaOwner
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            viewModel.pageStore.effectsFlow.collect { dispatchAction(it) }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            // distinctUntilChanged on each mapped slice means the presenter callbacks fire on the
            // current value and then only when that slice actually changes, not on every page
            // state update.
            viewModel.pageStore.stateFlow.map { it.displayStatus }.distinctUntilChanged().collect {
                windowPresenter?.onDisplayStatusChanged(it)
            }
        }

        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            viewModel.pageStore.stateFlow.map { it.screenOrientation }.distinctUntilChanged().collect {
                windowPresenter?.onScreenOrientationChanged(it)
            }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            viewModel.pageStore.stateFlow.map { it.loadState }.distinctUntilChanged().collect {
                windowPresenter?.onLoadStateChanged(it)
            }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            // The emitted value is ignored; registerVideoItemEvent rereads itemStoresFlow.value
            // and uses its hash to decide whether anything needs re-registering.
            viewModel.itemStoresFlow.collect { registerVideoItemEvent(viewModel, owner) }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            viewModel.pageStore.stateFlow.map { it.playTabListState }.distinctUntilChanged().collect {
                windowPresenter?.onPlayTabListStateChanged(it)
            }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            // Nested slices get their own collectors, so a change deep inside playTabListState
            // reaches the panel and play-list callbacks as well as onPlayTabListStateChanged.
            viewModel.pageStore.stateFlow.map { it.playTabListState.anthologyPanelState }.distinctUntilChanged().collect {
                windowPresenter?.onAnthologyPanelStateChanged(it)
            }
        }
        pageEventJobs += LifecycleScopes.createLifecycleScope(owner).launch {
            viewModel.pageStore.stateFlow.map { it.playTabListState.anthologyPanelState.playListState }.distinctUntilChanged().collect {
                windowPresenter?.onPlayListChanged(it)
            }
        }
    }

    /**
     * 注册 SlideVideoPage 的 Item 事件。
     */
    internal fun registerVideoItemEvent(viewModel: SlideVideoPageView, owner: LifecycleOwner) {
        // A null item store leaves the current item collectors running.
        val newItemStores = viewModel.itemStoresFlow.value ?: return
        val newHash = newItemStores.hashCode()
        // The item store's hashCode serves as its identity here: a repeated emission of the same
        // store returns before anything is cancelled, so the collectors are not restarted.
        if (newHash == registeredItemHash) return

        registeredItemHash = newHash

        // Old collectors are cancelled before new ones start, so effects and state from a previous
        // item store no longer reach the presenter.
        itemEventJob1?.cancel()
        itemEventJob2?.cancel()
        itemEventJob3?.cancel()

        ULog.i(TAG, "registerVideoItemEvent: $newHash")

        itemEventJob1 = LifecycleScopes.createLifecycleScope(owner).launch {
            newItemStores.effectsFlow.collect { dispatchAction(it) }
        }
        itemEventJob2 = LifecycleScopes.createLifecycleScope(owner).launch {
            newItemStores.stateFlow.map { it.playStatus }.distinctUntilChanged().collect {
                // Play state reaches the presenter as the integer code, not the enum, the same
                // code getPlayStatusCode returns.
                windowPresenter?.onPlayStateChanged(convertPlayStatus(it))
            }
        }
        itemEventJob3 = LifecycleScopes.createLifecycleScope(owner).launch {
            newItemStores.stateFlow.map { it.lockStatus }.distinctUntilChanged().collect {
                windowPresenter?.onLockStatusChanged(it)
            }
        }
    }

    /**
     * 将 KMP PlayStatus 映射为整型状态码。
     */
    private fun convertPlayStatus(status: PlayStatus): Int = when (status) {
        PlayStatus.INIT, PlayStatus.PRELOAD -> 0
        PlayStatus.PREPARE, PlayStatus.WAITING -> 1
        PlayStatus.PLAYING -> 2
        PlayStatus.PAUSED -> 3
        PlayStatus.STOP -> 4
        PlayStatus.COMPLETE -> 5
        else -> -1
    }

    /**
     * 将播放器切换至全屏或窗口模式。
     */
    fun setPlayerFullScreen(fullscreen: Boolean) {
        // Only a presenter call; no store is dispatched here, so the page display status follows
        // whatever the presenter does with the resize.
        windowPresenter?.resizeWindow(fullscreen, false)
    }

    /**
     * Creates a listener only when none exists and the host context is available. lastOrientation
     * is reset so the first reading after enabling is taken as a baseline, and enable is posted
     * only when the device reports that it can detect orientation.
     */
    private fun startOrientationListener() {
        if (orientationListener == null && windowPresenter?.getHostContext() != null) {
            val ctx = windowPresenter!!.getHostContext()
            orientationListener = OrientationListener(ctx).also {
                // 重置 lastOrientation
                lastOrientation = -1
                if (it.canDetectOrientation()) {
                    ThreadManager.post(1) {
                        it.enable()
                    }
                }
            }
        }
    }

    override fun onWindowCreated() {}

    /**
     * Runs in this order: the floating player exit message is sent, orientation tracking restarts,
     * then playback resumes only when this adapter paused it on deactivation.
     */
    override fun onWindowActive() {
        ULog.i(TAG, "onWindowActive")
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_VIDEO_EXIT_FLOATING_PLAYER)
        startOrientationListener()
        if (pausedByInactive) {
            pausedByInactive = false
            // If the item's userPause is set, the adapter leaves playback paused; pausedByInactive
            // is already cleared, so the next activation will not try again.
            if (videoViewModel?.itemStoresFlow?.value
                    ?.stateFlow?.value?.userPause == true) return
            startPlayback()
        }
    }

    /**
     * Orientation tracking stops first so rotations while inactive are ignored.
     */
    override fun onWindowInactive() {
        ULog.i(TAG, "onWindowInactive")
        orientationListener?.also {
            ThreadManager.post(1) { it.disable() }
        }
        orientationListener = null
        // 仅在发送了暂停请求时才记录暂停标记
        if (pausePlayback()) {
            pausedByInactive = true
        }
    }

    override fun onWindowHidden() {}

    /**
     * 处理Activity生命周期的onResume。
     * 重启因onPause被禁用的方向监听器。
     */
    fun onActivityResume() {
        // Restarts orientation tracking only if the listener was dropped; an existing listener is
        // kept as is.
        ULog.i(TAG, "onActivityResume")
        startOrientationListener()
    }

    /**
     * 处理Activity生命周期的onPause。
     * 释放方向监听器。
     */
    fun onActivityPause() {
        ULog.i(TAG, "onActivityPause")
        orientationListener?.also {
            ThreadManager.post(1) { it.disable() }
        }
        orientationListener = null
    }

    /**
     * 获取是否因窗口失活而暂停
     */
    fun isPausedByInactive(): Boolean = pausedByInactive

    /**
     * 暂停视频播放。
     * @return 发送了暂停请求返回true，无需暂停返回false
     */
    fun pausePlayback(): Boolean {
        // Checks only for PAUSED, so an item in any other status, such as STOP or COMPLETE, still
        // gets a pause request and the method returns true.
        val item = videoViewModel?.itemStoresFlow?.value
        if (item != null && item.currentState().playStatus != PlayStatus.PAUSED) {
            item.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PAUSE))
            return true
        }
        return false
    }

    fun releaseWindow() {
        // Runs this fixed sequence of presenter calls on the bound presenter; with no presenter
        // nothing happens.
        windowPresenter?.apply {
            onPlayerPrepare()
            hidePanel()
            collapseList()
            onPanelHidden()
            showSeriesPanel()
            resetScroll()
            hideSeriesList()
            showErrorView()
            refreshLayout()
            releaseWindow()
            showLoadingView()
            hideEmptyView()
            showEmptyState()
        }
    }

    /**
     * 请求标签页信息，加载中时不重复请求。
     */
    fun requestTabInfo() {
        val pageStore = videoViewModel?.pageStore ?: return
        // While the page is LOADING the call is dropped rather than queued, so the caller must
        // retry after loading ends.
        if (pageStore.stateFlow.value.loadState == LoadState.LOADING) {
            return
        }
        pageStore.dispatch(RequestTabInfoMiddlewareAction())
    }

    fun requestSeriesTabVideoList(direction: Int, tabId: String) {
        ULog.i(TAG, "requestSeriesTabVideoList: $direction, $tabId")
        val viewModel = videoViewModel ?: return
        // An unknown tabId falls back to DEFAULT_TAB_INFO instead of failing.
        val tabInfo = viewModel.pageStore?.stateFlow?.value?.playTabListState?.findTabById(tabId)
            ?: DEFAULT_TAB_INFO
        viewModel.pageStore?.dispatch(LoadVideoListMiddlewareAction(
            tabInfo = tabInfo,
            load = if (direction == -1) Load.LOAD_BEFORE else Load.LOAD_AFTER
        ))
    }

    fun setPreciseSeekEnabled(enabled: Boolean) {
        val item = videoViewModel?.itemStoresFlow?.value ?: return
        // Both player options receive the same value, "1" to enable and "0" to disable.
        val value = if (enabled) "1" else "0"
        item.postEffect(PlayerIntent.SetApolloOption("rw.instance.enable_precise_seek", value))
        item.postEffect(PlayerIntent.SetApolloOption("rw.instance.precise_seek", value))
    }

    fun seekToSeconds(seconds: Int) {
        val item = videoViewModel?.itemStoresFlow?.value ?: return
        // Converted to milliseconds, e.g. 90 seconds becomes 90000. The position patch is
        // dispatched before the seek action so the item's curPosition already shows the target.
        val ms = seconds * 1000
        item.dispatch(PlayerItemPatch(curPosition = ms))
        item.dispatch(PlayerSeekAction(ms, source = PlayerSeekSource.ByUser(UserSeekType.SERIES_BRIDGE)))
    }

    /**
     * Shared sink for page and item effects. Effects arriving while no view model is bound, or
     * while the page is not in the series play state, are dropped. The event handlers read
     * itemStoresFlow.value and pageStore at handling time and cast them to CloudPlayerItemStore
     * and PageStore, so those stores must be of those concrete types.
     */
    internal fun dispatchAction(effect: Effect) {
        val videoViewModel = videoViewModel ?: return
        if (!SeriesWindowUtils.isSeriesPlayState(videoViewModel)) return

        when (effect) {
            is VideoEvent.KeyBackEvent -> {
                if (SeriesWindowUtils.isSeriesPlayState(videoViewModel)) {
                    windowPresenter?.handleKeyBack()
                }
            }

            is VideoEvent.DismissPanelEvent -> {
                windowPresenter?.dismissPanel()
            }

            is VideoEvent.OnShowMiniMoreDialog -> {
                // Opening the mini dialog binds the current item and page to the presenter and
                // reports a file statistic; closing it calls onPlayerPrepare instead.
                if (effect.isShow) {
                    windowPresenter?.bindSeriesData(
                        videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                        videoViewModel.pageStore as PageStore
                    )

                    KmpVideoUtStatHelper.reportFileStat(
                        fromStores(videoViewModel.pageStore, videoViewModel.itemStoresFlow.value)
                    )
                } else {
                    windowPresenter?.onPlayerPrepare()
                }
            }

            VideoEvent.UpdateResolutionsEvent -> {
                // The presenter gets the item's downloadResolutionList before the item is reset
                // and paused through CloudPlayerControls.
                windowPresenter?.updateResolutions(
                    videoViewModel.itemStoresFlow.value!!.stateFlow.value.downloadResolutionList,
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
                videoViewModel.itemStoresFlow.value?.let { CloudPlayerControls.resetAndPause(it) }
            }

            VideoEvent.UpdateItemsStoreEvent -> {
                windowPresenter?.updateItemsStore(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.ScrollToItemEvent -> {
                windowPresenter?.scrollToItem(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore,
                    SubtitlePanelScrollTo.None
                )
            }

            VideoEvent.ScrollToExternalEvent -> {
                windowPresenter?.scrollToItem(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore,
                    SubtitlePanelScrollTo.External
                )
            }

            VideoEvent.SyncSeriesDataEvent -> {
                windowPresenter?.syncSeriesData(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.UpdateItemStateEvent -> {
                windowPresenter?.updateItemState(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.ApplyPageDataEvent -> {
                windowPresenter?.applyPageData(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.RefreshItemsEvent -> {
                windowPresenter?.refreshItems(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.BindPageItemsEvent -> {
                windowPresenter?.bindPageItems(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.ReleaseWindowEvent -> {
                this.releaseWindow()
            }

            is VideoEvent.ShowVideoEyeCarePanelEvent -> {
                (videoViewModel.pageStore as? PageStore)?.let { pageStore ->
                    windowPresenter?.playFromEntry(pageStore, effect.entryPosition, videoContext = {
                        fromStores(pageStore, this.videoViewModel?.itemStoresFlow?.value)
                    })
                }
            }

            VideoEvent.ShowNextPageEvent -> {
                windowPresenter?.showNextPage(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.ApplyItemStoreEvent -> {
                windowPresenter?.applyItemStore(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.UpdateSelectionEvent -> {
                windowPresenter?.updateSelection(
                    videoViewModel.itemStoresFlow.value as CloudPlayerItemStore,
                    videoViewModel.pageStore as PageStore
                )
            }

            VideoEvent.GuestFileEvent -> {
                // Both the guest file fid and the share token must be present; if either is null
                // the event is ignored.
                val guestExtraInfo = videoViewModel.itemStoresFlow.value?.stateFlow?.value?.guestExtraInfo
                if (guestExtraInfo != null) {
                    val fid = guestExtraInfo.guestFileModel?.fid
                    val token = guestExtraInfo.shareFidToken
                    if (fid != null && token != null) {
                        PelneDorPlugin.getInstance().handleGuestFile(fid, token)
                    }
                }
            }
        }
    }

    /**
     * Maps raw device angles to the codes 1, 2 and 3 and hands them to handleOrientationChange;
     * ORIENTATION_UNKNOWN readings, such as a device lying flat, are skipped.
     */
    private class OrientationListener(context: Context) : OrientationEventListener(context) {
        override fun onOrientationChanged(orientationDegrees: Int) {
            if (orientationDegrees == OrientationEventListener.ORIENTATION_UNKNOWN) return

            // 根据角度范围计算屏幕方向：1 竖屏，2 横屏，3 反向横屏
            val orientation = when {
                // The branches are checked in order: 30 or 330 degrees gives 1, 270 gives 2, 90
                // gives 3, and 180 falls to the last branch and gives 1.
                orientationDegrees in 0..45 || orientationDegrees > 315 -> 1 // 竖屏
                orientationDegrees > 225 -> 2                                 // 横屏
                orientationDegrees <= 135 -> 3                                // 反向横屏
                else -> 1                                                     // 反向竖屏按竖屏处理
            }
            handleOrientationChange(orientation)
        }
    }

    /**
     * Turns an orientation code into fullscreen entry or exit. Repeated codes are ignored, and
     * nothing is recorded or acted on while system auto-rotate is off or its setting cannot be
     * read.
     */
    private fun handleOrientationChange(orientation: Int) {
        if (lastOrientation == orientation) return
        // 校验系统的自动旋转设置:本质  Settings.System.getInt(context.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION,0) == 0
        val context = windowPresenter?.getHostContext() ?: return
        // A failing settings read returns early like auto-rotate off, before lastOrientation is
        // updated.
        try {
            val isAutoRotateOn = Settings.System.getInt(
                context.contentResolver,
                Settings.System.ACCELEROMETER_ROTATION,
                0
            ) != 0

            if (!isAutoRotateOn) return
        } catch (e: Throwable) {
            return
        }

        // lastOrientation仅用于去重（相同方向不重复执行）
        val previousOrientation = lastOrientation
        lastOrientation = orientation

        // The first accepted reading after the listener starts only sets the baseline. Starting in
        // portrait records 1; a later turn to 270 degrees gives 2 with previous 1 and goes on to
        // the checks below.
        if (previousOrientation == -1) {
            return
        }

        ULog.i(TAG, "onOrientationChanged: $orientation")

        val slidePage = videoViewModel ?: return

        val itemStores = slidePage.itemStoresFlow.value
        // A locked item ignores rotation, though lastOrientation has already moved to the new
        // code.
        if (itemStores != null && itemStores.stateFlow.value.lockStatus == LockStatus.LOCKED) {
            return
        }

        // Code 3 has no branch, so reverse landscape only updates lastOrientation.
        when (orientation) {
            2 -> {
                val displayStatus = slidePage.pageStore.stateFlow.value.displayStatus
                val screenOrientation = slidePage.pageStore.stateFlow.value.screenOrientation

                // From series play in portrait, the page is switched to landscape and a
                // FullScreenRunnable is posted to the window; already fullscreen in portrait, only
                // the landscape effect is posted.
                if (displayStatus is DisplayStatus.SeriesPlay) {
                    if (screenOrientation == ScreenOrientation.PORTRAIT) {
                        windowPresenter?.let { windowPresenter ->
                            videoViewModel?.let { videoViewModel ->
                                videoViewModel.pageStore.postEffect(
                                    VideoEvent.ScreenOrientationEvent(
                                        ScreenOrientation.LANDSCAPE
                                    )
                                )
                                windowPresenter.postToWindow(
                                    FullScreenRunnable(videoViewModel)
                                )
                            }
                        }
                    }
                } else if (displayStatus is DisplayStatus.FullScreen) {
                    if (screenOrientation == ScreenOrientation.PORTRAIT) {
                        slidePage.pageStore.postEffect(
                            VideoEvent.ScreenOrientationEvent(
                                ScreenOrientation.LANDSCAPE
                            )
                        )
                    }
                }
            }

            1 -> {
                val slidePageDisplayStatus = slidePage.pageStore.stateFlow.value.displayStatus
                val screenOrientation = slidePage.pageStore.stateFlow.value.screenOrientation

                // Turning back to portrait exits fullscreen only when the page is both FullScreen
                // and LANDSCAPE.
                if (slidePageDisplayStatus is DisplayStatus.FullScreen &&
                    screenOrientation == ScreenOrientation.LANDSCAPE
                ) {
                    slidePage.pageStore.postEffect(VideoEvent.ExitFullScreenEvent(false))
                }
            }
        }
    }

    /**
     * 切换浮窗播放模式
     *
     * @param mode 浮窗模式，可选值：
     *                   - "pip": 画中画模式
     *                   - "audio": 音频模式
     * @return 始终返回 true
     */
    fun switchFloatingMode(mode: String): Boolean {
        // Both modes keep the page's current screen orientation in the new display status. The
        // result is true in every case, including an unknown mode or no bound view model, so it
        // cannot signal whether the switch happened.
        when (mode) {
            "pip" -> {
                val pageStore = videoViewModel?.pageStore ?: return true
                pageStore.dispatch(
                    DisplayStatusReducer(
                        DisplayStatus.FloatLittle(
                            pageStore.stateFlow.value.screenOrientation,
                            isFloat = false
                        )
                    )
                )
            }
            "audio" -> {
                val pageStore = videoViewModel?.pageStore ?: return true
                pageStore.dispatch(
                    DisplayStatusReducer(
                        DisplayStatus.FloatAudio(pageStore.stateFlow.value.screenOrientation)
                    )
                )
            }
        }
        return true
    }

    /**
     * 为当前播放项设置用户暂停标记。
     */
    fun resetPlayerFlags() {
        // Sets userPause to true on the current item. Nothing happens without one.
        videoViewModel?.itemStoresFlow?.value?.dispatch(
            PlayerItemPatch(userPause = true)
        )
    }

    /**
     * 更新播放列表中的fid。
     */
    fun updateFileFid(fid: String, newFid: String) {
        // A blank old or new fid drops the update.
        if (fid.isBlank() || newFid.isBlank()) return
        videoViewModel?.pageStore?.dispatch(
            SavedItemUpdate(fid, newFid)
        )
    }

    /**
     * 保存成功后更新播放列表。
     */
    fun updatePlayListOnSaveSuccess() {
        // Nothing is dispatched while no view model is bound.
        videoViewModel?.pageStore?.dispatch(UpdatePlayListOnSaveSuccessMiddlewareAction())
    }

    fun requestEnterSubSeries(tabId: String) {
        ULog.i(TAG, "requestEnterSubSeries: $tabId")
        // The tabId is passed through unchecked; unlike the tab-switch paths, there is no lookup
        // and no DEFAULT_TAB_INFO fallback here.
        videoViewModel?.pageStore?.dispatch(
            EnterSubSeriesPageMiddlewareAction(tabId = tabId))
    }

    fun requestExitSubSeries() {
        ULog.i(TAG, "requestExitSubSeries")
        videoViewModel?.pageStore?.dispatch(
            BackNestedSeriesPageMiddlewareAction())
    }

    /**
     * 切换到指定剧集标签页。
     * @param tabId 目标标签页ID
     */
    @Deprecated("起播前置流程KMP尚未全量，此处涉及逻辑修改，请联系 相关负责人")
    fun requestSeriesSwitchTab(tabId: String) {
        // While playback is active, the switch goes to the view model as an intent; otherwise a
        // SwitchTabMiddlewareAction is dispatched to the page store, with DEFAULT_TAB_INFO used
        // for an unknown tabId.
        ULog.i(TAG, "requestSeriesSwitchTab: $tabId")
        //当前视频播放中
        if(videoViewModel?.isPlaybackActive() == true) {
            videoViewModel?.handleIntent(TabSwitchIntent.SwitchSeriesTabIntent(
                tabId = tabId
            ))
        } else {
            val pageStore = videoViewModel?.pageStore

            val tabInfo = pageStore?.stateFlow?.value?.playTabListState?.findTabById(tabId)
                ?: DEFAULT_TAB_INFO

            videoViewModel?.pageStore?.dispatch(SwitchTabMiddlewareAction(tabInfo, true))
        }
    }

    /**
     * 通过文件fid切换到指定剧集。
     * @param fid 目标文件fid
     * @param fileName 剧集名称，用于选择PlayItem
     */
    fun requestSeriesSwitchVideo(fid: String, fileName: String?) {
        // Only the anthology play list is searched. With a non-empty fileName both fid and name
        // must match, otherwise fid alone; the first match wins. The method returns without
        // switching when no item matches or the panel has no fileModelTab data, and the playFrom
        // patch is applied only when getItemStore finds a store for the chosen item.
        ULog.i(TAG, "requestSeriesSwitchVideo: $fid")
        val viewModel = videoViewModel ?: return
        val pageState = viewModel.pageStore.stateFlow.value
        val playItem = pageState.playTabListState.anthologyPanelState.playListState?.playList
            ?.firstOrNull { if (!fileName.isNullOrEmpty()) it.fileModel.fid == fid && it.fileModel.fileName == fileName else it.fileModel.fid == fid }
            ?: return

        // 获取 TabInfo
        val tabInfo = pageState.playTabListState.anthologyPanelState.fileModelTab?.data ?: return

        // 切换视频播放
        viewModel.changePlayingVideo(playItem, tabInfo)

        // 更新播放来源，playFrom 固定为 103004
        viewModel.getItemStore(playItem)?.dispatch(
            PlayerItemPatch(
                playFrom = 103004
            )
        )
    }

}
