/*
 * Runs a vertical-swipe video page. It builds one page store from the launch parameters and device
 * state. It keeps one item store per video, keyed by uniqueId, or by fid in one entry mode, and
 * swaps which item store is current as videos change. The init block runs these steps in order:
 * start the monitors, build the page store, dispatch the tab and list requests, start the first
 * item, apply the orientation and start a one-second status bar timer. When playback ends it tries
 * the next video in the same tab, then the first video of the next playable tab, waiting on load
 * gates if needed, and otherwise falls back to a recommendation or the anthology panel. View
 * updates reach the bound PlayerViewCallback through flows that bindPageView starts collecting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import app.account2.AccountServiceImpl as AccountService
import app.player.reducers.ChangePlayingTabReducer
import actions.PageLayerAction
import actions.ResetLayerAction
import actions.UpdateItemStateAction
import app.player.reducers.UpdatePlayerStateReducer
import app.tabswitch.TabSwitchIntent
import com.bririlin.kmp.base.kmp_base.KmpCoroutineScopes
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp.base.utils.TimeUtil
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlaySettings
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemEffect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageEffect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalPlaySettingState
import com.bririlin.kmp.kmp_clouddrive.video.GlobalSubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.GuestPageExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.InheritedPlaySettings
import com.bririlin.kmp.kmp_clouddrive.video.InheritedSetting
import com.bririlin.kmp.kmp_clouddrive.video.PendingState2
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabHelper
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerPlatform
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.StatContext
import com.bririlin.kmp.kmp_clouddrive.video.StatContextBuilder
import com.bririlin.kmp.kmp_clouddrive.video.SubtitleRestoreInfo
import com.bririlin.kmp.kmp_clouddrive.video.TimingExitState
import com.bririlin.kmp.kmp_clouddrive.video.getAutoNextPathCode
import com.bririlin.kmp.kmp_clouddrive.video.isPortraitPlay
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.BSubType
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerNetworkState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.StatusBarState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoConstant
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.RecommendItemModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.screenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemPreloadNextVideoMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.LoadMoreMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.RequestRecommendListMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.RequestTabInfoMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SetupPlayListMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SwitchTabMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdateBackUpScenePlayMapMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleRepository
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleLangConfigLoader
import com.bririlin.kmp.kmp_clouddrive.video.repository.CDPlayHistoryRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ExitResolutionTrialAction
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.UpdateResolutionTrialStateAction
import com.bririlin.kmp.kmp_clouddrive.video.util.AutoNextTabFinder
import com.bririlin.kmp.kmp_clouddrive.video.util.AutoNextTabTarget
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerAbConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerPageParamsUtil
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerTabInfoRequestGate
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerTabInitialLoadGate
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPreviewHelper
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatDefine
import device.BatteryInfoRepository
import device.BatteryStateMonitor
import device.PreviewDurationPolicy
import device.SystemTimeMonitor
import app.display.EyeCareState
import codec.JsonCodec
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import logging.AnthologyLogger
import logging.VideoLogger
import app.clouddrive.player.PlayerViewCallback
import app.bridge4.DateFormatter
import platform.PageSessionProvider
import app.platform.Scheduler
import app.platform.TimerFactory
import platform.ScreenOrientationController
import playback.PlayEndAction
import storage.KvStore as CommonPreferences
import subtitle.SubtitleSettings
import subtitlesource.LocalSubtitleSource
import subtitlesource.OnlineSubtitleSource
import subtitlesource.SubtitleDisplayConfig
import subtitle3.RealtimeSubtitleServiceImpl
import app.audio.trial.ResolutionTrialState
import trial.TrialPayInfo
import app.audio.trial.TrialStatus
import stat.StatReporter

/**
 * 上下滑短视频版的页面控制器
 */
class SlideVideoPageController(
    private val lifecycleOwner: LifecycleRepeater?,
    private val pageParams: CloudPlayerPageParams,
    initialEyeCareState: EyeCareState,
) : SlideVideoPageView {

    /**
     * Log tag passed to every VideoLogger and AnthologyLogger call in this controller.
     */
    internal val TAG = "SlideVideoPageController"

    /**
     * Set only by bindPageView and null until then. Every use goes through a null check, so the
     * controller can run before a view is bound; startPlay, for example, then sends the PLAY
     * effect itself.
     */
    internal var pageView: PlayerViewCallback? = null
    /**
     * Guard used by registerNextEpisodeState so the next-tab preload starts once for each run of
     * states where shouldAutoNext is true. It is cleared as soon as a state no longer qualifies,
     * which lets the preload fire again for the next list end.
     */
    private var loadingAutoNext = false

    /**
     * Capacity-one channel handed to every LoadMoreMiddlewareAction and
     * RequestTabInfoMiddlewareAction as their pre-signal or loading channel. It is lazy, so it is
     * first created when init calls fetchSeriesVideoDataIfNeeded.
     */
    val loadMoreChannel: Channel<Boolean> by lazy { Channel(1) }
    /**
     * Capacity-one channel handed to the same actions, and to
     * RequestRecommendListMiddlewareAction, as their post-signal or result channel.
     */
    val tabRequestChannel: Channel<Boolean> by lazy { Channel(1) }

    /**
     * Value returned by isAutoPlayEnabled. It is a val set to true, so that answer does not change
     * over the page's life.
     */
    private val autoPlayEnabled = true
    /**
     * Chosen by RepositoryFactory from the page params. It supplies the play list scene and the
     * initial play list, and it is handed to the page store. Because it is declared above the init
     * block it is initialised before init runs; moving it below init would leave it null when
     * createInitialPageState reads it.
     */
    private val repository: IRepository = RepositoryFactory.createRepository(getPageParams())
    /**
     * Item stores keyed by getStoreKey, in insertion order. Entries are added only in
     * createItemStore and are never removed here; onClear destroys each one.
     */
    private val itemStores: MutableMap<String, Store<CloudPlayerItemState>> = LinkedHashMap()

    /** 暴露给 UI 层观察当前播放视频数据源变化 */
    private val itemStoreFlow = MutableStateFlow<Store<CloudPlayerItemState>?>(null)

    /**
     * Assigned once in init by createPageStore. Every call in init after that line reads it
     * through getPageStore, so createPageStore must stay before fetchSeriesVideoDataIfNeeded and
     * the other setup calls.
     */
    private val pageStore: Store<CloudPlayerPageState>
    /**
     * Holds the status bar timer so onClear can cancel it. It stays null when TimerFactory returns
     * no timer.
     */
    private var timerJob: Scheduler? = null

    /**
     * Order matters here. The battery and time monitors start before the initial state reads them.
     * The page store must exist before any dispatch. initFirstPlayItem runs after the list
     * requests have been issued, and orientation is applied from the finished page state. The two
     * preload calls warm the AI subtitle language configs for the keys DRIVE_V2 and DRIVE_REALTIME
     * before any item store needs them.
     */
    init {
        initPlatformMonitors()
        pageStore = createPageStore(initialEyeCareState)
        fetchSeriesVideoDataIfNeeded()
        initFirstPlayItem()
        initScreenOrientation()
        startStatusBarTimer()
        AiSubtitleLangConfigLoader.preload("DRIVE_V2")
        AiSubtitleLangConfigLoader.preload("DRIVE_REALTIME")
    }

    /**
     * Started before createPageStore so the first buildStatusBarState call can read battery and
     * clock data.
     */
    private fun initPlatformMonitors() {
        BatteryStateMonitor.start()
        SystemTimeMonitor.start()
    }

    private fun createPageStore(initialEyeCareState: EyeCareState): Store<CloudPlayerPageState> =
        CloudPlayerPageStore(createInitialPageState(initialEyeCareState), repository)

    /**
     * Collects everything the page needs from the params, the repository, the subtitle and play
     * settings, the network monitor and the status bar, then builds the initial
     * CloudPlayerPageState. The display status comes from the playWin string, and the orientation
     * comes from that display status.
     */
    private fun createInitialPageState(initialEyeCareState: EyeCareState): CloudPlayerPageState {
        val playTabListState = createInitialTabListState()
        val displayStatus = resolveDisplayStatus()
        val screenOrientation = resolveScreenOrientation(displayStatus)
        val sessionId = PageSessionProvider.newSessionId()
        val bType = getPageParams().bType
        val bSubType = getPageParams().bSubType
        val pageUrl = getPageParams().pageUrl
        val entry = getPageParams().entry
        val nameSpace = getPageParams().nameSpace
        val sceneData = getPageParams().sceneData
        val cloudGuest = getPageParams().cloudGuest
        val mediaExtraType = getPageParams().mediaExtraType
        val statusBarState = buildStatusBarState()
        val deviceModel = getDeviceModel()
        val globalSubtitleState = createGlobalSubtitleState()
        val globalPlaySettingState = createGlobalPlaySettingState()
        val ignorePlaySpeedPerm = CloudPlayerAbConfig.ignorePlaySpeedPermission()
        val playListScene = repository.getPlayListScene()
        val network = NetworkMonitor
        // The third flag is true only when the device is both connected and on Wi-Fi. For example,
        // connected with Wi-Fi off gives (true, false, false).
        val playerNetworkState = PlayerNetworkState(
            network.isConnected(),
            network.isWifiNetwork(),
            network.isConnected() && network.isWifiNetwork(),
        )
        // Guest extra info is built from the share file data only on guest pages; other pages get
        // null.
        val guestPageInfo = if (getPageParams().isGuestPage) {
            GuestPageExtraInfo.from(getPageParams().shareFileData)
        } else {
            null
        }
        val currentBSubType = getPageParams().bSubType
        // True only when bSubType is CLOUD_DRIVE_CAR_BACKUP; a null bSubType gives false.
        val isCarBackup = currentBSubType != null && currentBSubType == BSubType.CLOUD_DRIVE_CAR_BACKUP
        // The same displayStatus value seeds displayStatus, initDisplayStatus and
        // lastDisplayStatus, so all three agree at start.
        return CloudPlayerPageState(
            pageId = sessionId,
            playTabListState = playTabListState,
            bType = bType,
            bSubType = bSubType,
            pageUrl = pageUrl,
            entry = entry,
            sceneData = sceneData,
            nameSpace = nameSpace,
            globalPlaySettingState = globalPlaySettingState,
            displayStatus = displayStatus,
            initDisplayStatus = displayStatus,
            lastDisplayStatus = displayStatus,
            statusBarState = statusBarState,
            screenOrientation = screenOrientation,
            subtitleState = globalSubtitleState,
            cloudGuest = cloudGuest,
            mediaExtraType = mediaExtraType,
            networkState = playerNetworkState,
            guestPageExtraInfo = guestPageInfo,
            playListScene = playListScene,
            isCarBackupScene = isCarBackup,
            eyeCareState = initialEyeCareState,
        )
    }

    /**
     * Starts with no tab info, an empty list map, DEFAULT_TAB_INFO as the current tab and the
     * repository's initial list. Tab info is filled in later through
     * RequestTabInfoMiddlewareAction.
     */
    private fun createInitialTabListState(): PlayTabListState {
        val playListState = repository.getInitialPlayListState()
        return PlayTabListState(
            tabListInfo = null,
            playListMap = LinkedHashMap(),
            currentPlayTab = DEFAULT_TAB_INFO,
            currentPlayList = playListState,
            isSeriesScene = isSeriesScene(),
        )
    }

    /**
     * True for the DOWNLOAD, CLOUD_SAVE, BACK_UP_SERIES, SERIES, NESTED_SERIES and
     * PARENT_DIR_SCENE scenes, and false for every other scene.
     */
    private fun isSeriesScene(): Boolean =
        repository.getPlayListScene() == RepositoryFactory.PlayListScene.DOWNLOAD ||
            repository.getPlayListScene() == RepositoryFactory.PlayListScene.CLOUD_SAVE ||
            repository.getPlayListScene() == RepositoryFactory.PlayListScene.BACK_UP_SERIES ||
            repository.getPlayListScene() == RepositoryFactory.PlayListScene.SERIES ||
            repository.getPlayListScene() == RepositoryFactory.PlayListScene.NESTED_SERIES ||
            repository.getPlayListScene() == RepositoryFactory.PlayListScene.PARENT_DIR_SCENE

    /**
     * Only a full-screen window takes its orientation from the params; every other window starts
     * in portrait. For example, playWin "pip" gives a FloatLittle status, and the page state still
     * starts PORTRAIT.
     */
    private fun resolveScreenOrientation(status: DisplayStatus): ScreenOrientation =
        if (status is DisplayStatus.FullScreen) {
            getPageParams().screenOrientation()
        } else {
            ScreenOrientation.PORTRAIT
        }

    private fun getDeviceModel(): String = PlayerPlatform.getDeviceModel()

    /**
     * Combines the subtitle on/off flag from SubtitleDisplayConfig with a copy() of the setting
     * stored for the entry fid.
     */
    private fun createGlobalSubtitleState(): GlobalSubtitleState =
        GlobalSubtitleState(SubtitleDisplayConfig.isSubtitleOn(), getSubtitleSettingInfo().copy())

    /**
     * Precondition: params.fid must be non-null. Otherwise the !! throws a NullPointerException
     * and the controller cannot be constructed.
     */
    private fun getSubtitleSettingInfo(): SubtitleSettingInfo {
        val settingManager = SubtitleSettings.instance
        return settingManager.getSetting(getPageParams().fid!!)
    }

    /**
     * Each value falls back when extPlayState or its field is missing. Play rate defaults to 1.0,
     * and a missing audio quality is passed on as an empty string. The resolution name and its
     * timestamp come from the two helpers below, which follow the same aiVision rule.
     */
    private fun createGlobalPlaySettingState(): GlobalPlaySettingState {
        val playSpeed = PlaySpeed(getPageParams().extPlayState?.playRate ?: 1.0f)
        val audioQuality = getPageParams().extPlayState?.audioQuality ?: ""
        val audioEffect = CloudPlayerPageParamsUtil.getInitAudioQuality(audioQuality)
        val resolutionName = getInitialResolutionName(getPageParams())
        val resolutionUpdatedAt = getInitialResolutionUpdatedAt(getPageParams())
        val forceInheritDolbyOrigin = getPageParams().extPlayState?.forceInheritDolbyOrigin ?: false
        return GlobalPlaySettingState(
            playSpeed = playSpeed,
            resolutionName = resolutionName,
            resolutionNameUpdatedAt = resolutionUpdatedAt,
            audioEffect = audioEffect,
        )
    }

    /**
     * aiVision equal to 1 forces the name "ai" whatever name was saved. Otherwise the saved name
     * is used, or an empty string when there is none.
     */
    private fun getInitialResolutionName(params: CloudPlayerPageParams): String {
        val extPlayState = params.extPlayState
        if (extPlayState != null && extPlayState.aiVision == 1) {
            return "ai"
        }
        return params.extPlayState?.playResolutionName ?: ""
    }

    /**
     * Mirrors getInitialResolutionName: with aiVision equal to 1 the timestamp is 0, so the "ai"
     * name never pairs with a saved timestamp.
     */
    private fun getInitialResolutionUpdatedAt(params: CloudPlayerPageParams): Long {
        val extPlayState = params.extPlayState
        if (extPlayState != null && extPlayState.aiVision == 1) {
            return 0L
        }
        return params.extPlayState?.playResolutionNameUpdatedAt ?: 0L
    }

    /** 根据播放窗口类型决定是直接请求系列数据，还是在页面初始化后再拉取 */
    private fun fetchSeriesVideoDataIfNeeded() {
        // In the series window, the tab-info and recommend-list requests are both dispatched
        // inline during construction. In every other window, only the tab-info request is made,
        // and it is deferred into a coroutine on the main scope instead of being dispatched
        // inline.
        if (resolveDisplayStatus() is DisplayStatus.SeriesPlay) {
            val store = getPageStore()
            // Both requests report to tabRequestChannel, and the tab request also gets
            // loadMoreChannel as its loading channel.
            val action = RequestTabInfoMiddlewareAction(isInit = true, loadingChannel = loadMoreChannel)
            action.resultChannel = tabRequestChannel
            store.dispatch(action)
            val recommendStore = getPageStore()
            val recommendAction = RequestRecommendListMiddlewareAction()
            recommendAction.resultChannel = tabRequestChannel
            recommendStore.dispatch(recommendAction)
        } else {
            KmpCoroutineScopes.main().launch {
                val action = RequestTabInfoMiddlewareAction(isInit = true, loadingChannel = loadMoreChannel)
                action.resultChannel = tabRequestChannel
                getPageStore().dispatch(action)
            }
        }
    }

    /**
     * The list setup action is dispatched, and the state is read right after it. Only a list
     * already present at that point is used. An empty list starts nothing.
     */
    private fun initFirstPlayItem() {
        getPageStore().dispatch(SetupPlayListMiddlewareAction())
        val playTabListState = getPageStore().state.value.playTabListState
        val item = playTabListState.currentPlayList.playList.firstOrNull()
        val currentPlayTab = playTabListState.currentPlayTab
        if (item != null) {
            playFirstItem(item, currentPlayTab)
            // Runs after playFirstItem has published the new item store, so the page's bFrom is
            // written into the store of the first video.
            getCurrentItemStoreFlow().value?.dispatch(UpdateItemStateAction(bFrom = getPageParams().bFrom))
        }
    }

    /**
     * Follows the same switch order as changePlayItem, without the episode stat or trial
     * carry-over. At first start there is no current item, so isDifferentFromCurrent returns true
     * and the switch branch runs. That branch stops the old store, creates and publishes the new
     * one, updates the page's current item, refreshes recommendations if the tab changed, and
     * finally checks whether more items should load.
     */
    private fun playFirstItem(item: PlayItem, currentPlayTab: TabInfo) {
        val isDifferentVideo = isDifferentFromCurrent(item)
        val store = getCurrentItemStore()
        if (!isDifferentVideo) {
            if (store != null) {
                startPlay(store, item)
            }
        } else {
            val oldTabId = getPageStore().state.value.playTabListState.currentPlayTab.tabId
            stopOldVideo(store)
            startNewVideo(currentPlayTab, item)
            changePlayingVideo(currentPlayTab, item)
            // oldTabId was read before changePlayingVideo, so this compares the tab from before
            // the switch with the tab after it.
            refreshRecommendListIfTabChanged(oldTabId)
            if (store != null) {
                // VideoSwitched is sent only when there was a previous item store, so the first
                // start of the page sends no switch effect.
                notifyVideoSwitched(item)
            }
            loadMoreIfNeeded(item)
        }
    }

    private fun notifyVideoSwitched(item: PlayItem) {
        getPageStore().sendEffect(CloudPlayerPageEffect.VideoSwitched)
    }

    /** 统一初始化横竖屏 */
    private fun initScreenOrientation() {
        // Only the full-screen and series windows set the device orientation. Series play always
        // starts PORTRAIT (see resolveScreenOrientation), so in that window this always calls
        // setPortrait at start.
        val status = resolveDisplayStatus()
        if (status is DisplayStatus.FullScreen || status is DisplayStatus.SeriesPlay) {
            if (getPageStore().state.value.screenOrientation == ScreenOrientation.PORTRAIT) {
                ScreenOrientationController.setPortrait()
            } else {
                ScreenOrientationController.setLandscape()
            }
        }
    }

    /** 每秒刷新一次状态栏（电量、时间） */
    private fun startStatusBarTimer() {
        // createTimer may return null; then no refresh runs and timerJob stays null. schedule is
        // called with 0 and 1000.
        val timer = TimerFactory.createTimer()
        timerJob = timer
        timer?.schedule(0L, 1000L) {
            // Each tick builds a fresh StatusBarState and dispatches it through
            // UpdatePlayerStateReducer. Collectors in registerUIAction pass it to the view only
            // when it differs from the last one.
            getPageStore().dispatch(UpdatePlayerStateReducer(statusBarState = buildStatusBarState()))
        }
    }

    /**
     * 自动下一条的提示文案
     * @param tabName 目标 tab 的名称，为空时不拼接具体名称
     */
    private fun buildAutoNextTipsText(tabName: String?): String =
        if (tabName != null && !tabName.isBlank()) {
            "即将播放 $tabName"
        } else {
            "即将播放下一条"
        }

    /**
     * The result may name a tab that cannot be played itself, for example a parent of sub tabs.
     * Callers therefore resolve it down to a playable selected sub tab before use.
     */
    private fun findNextTabTarget(): AutoNextTabTarget? =
        AutoNextTabFinder.findNextTab(
            getPageParams(),
            getPageState().playTabListState.tabListInfo,
            getPageState().playTabListState.currentPlayTab,
        )

    /** 先判断同 tab 的下一条视频，再判断跨 tab 的首条视频 */
    private fun findAutoNextVideoTarget(): AutoNextVideoTarget? {
        // Same-tab targets carry the generic tips text and stay subject to the play-duration check
        // for tips. A cross-tab target is returned only when its tab is already playable and its
        // list already holds items. When nothing matches, callers fall back to the suspending
        // awaitAutoNextVideoTargetIfLoading.
        val currentTab = getPageState().playTabListState.currentPlayTab
        val sameTabTarget = getNextPlayItem()
        if (sameTabTarget != null) {
            AnthologyLogger.info(
                TAG,
                "findAutoNextVideoTarget hit same-tab next video currentTab=${currentTab.name} nextVideo=${sameTabTarget.fileModel.fileName}",
            )
            return AutoNextVideoTarget(
                playItem = sameTabTarget,
                tabInfo = currentTab,
                tipsText = buildAutoNextTipsText(null),
                shouldShowTipsWithoutDurationGate = false,
            )
        }

        // Returns null when there is no next tab, when no playable selected sub tab exists, or
        // when the target tab's list is missing or empty.
        val crossTabTarget = findReadyAutoNextTabTarget() ?: return null
        val targetTabContent = firstPlayItemOf(crossTabTarget.nextTab) ?: return null
        AnthologyLogger.info(
            TAG,
            "findAutoNextVideoTarget hit cross-tab target nextTab=${crossTabTarget.tabName} firstVideo=${targetTabContent.fileModel.fileName}",
        )
        return AutoNextVideoTarget(
            playItem = targetTabContent,
            tabInfo = crossTabTarget.nextTab,
            tipsText = buildAutoNextTipsText(crossTabTarget.tabName),
            shouldShowTipsWithoutDurationGate = true,
        )
    }

    /**
     * Null when the tab has no list in the page state or its list is empty.
     */
    private fun firstPlayItemOf(tabInfo: TabInfo): PlayItem? = findPlayListState(tabInfo)?.playList?.firstOrNull()

    /**
     * Synchronous version of resolveAutoNextTabTarget: it never requests tab info, so it only
     * succeeds on data already in the page state.
     */
    private fun findReadyAutoNextTabTarget(): AutoNextTabTarget? {
        val crossTabTarget = findNextTabTarget() ?: return null
        val targetTab = crossTabTarget.nextTab
        val selectedTab = resolveSelectedTabSync(targetTab) ?: return null
        return crossTabTarget.copy(nextTab = selectedTab)
    }

    /** 沿选中的子 tab 向下找到可直接播放的 tab，找不到时返回 null */
    private fun resolveSelectedTabSync(tabInfo: TabInfo): TabInfo? {
        // Prefers the page state's copy of the tab, found by id, because it carries the current
        // subTabs. Each pass steps into the selected sub tab. For example, a parent that cannot be
        // played with a selected child that can returns the child. A level with no selected sub
        // tab ends the walk with null.
        var targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, tabInfo.tabId) ?: tabInfo
        while (!PlayTabHelper.isPlayableTab(getPageStore(), targetTab)) {
            targetTab = targetTab.subTabs.firstOrNull { it.selected } ?: return null
        }
        return targetTab
    }

    /**
     * The current tab is served from currentPlayList. Any other tab is looked up in playListMap by
     * tabId rather than by equality, so a TabInfo whose other fields differ still finds its list.
     * The first match in map order wins.
     */
    private fun findPlayListState(tabInfo: TabInfo): PlayListState? {
        val state = getPageState().playTabListState
        return if (tabInfo.tabId == state.currentPlayTab.tabId) {
            state.currentPlayList
        } else {
            val map = state.playListMap
            map.entries.firstOrNull { it.key.tabId == tabInfo.tabId }?.value
        }
    }

    /**
     * Looks up the store under the key of the page's current item. Returns null when nothing is
     * current or no store was created for it.
     */
    private fun getCurrentItemStore(): Store<CloudPlayerItemState>? {
        val currentPlay = getPageStore().state.value.playTabListState.currentIndex
        return currentPlay?.let {
            itemStores[getStoreKey(it.fileModel)]
        }
    }

    /**
     * Maps the playWin string to a window type. Unknown values and a missing playWin both give
     * FullScreen with the params orientation.
     */
    private fun resolveDisplayStatus(): DisplayStatus {
        val playWin = getPageParams().extPlayState?.playWin
        return when (playWin) {
            "series" -> DisplayStatus.SeriesPlay()
            "pip" -> DisplayStatus.FloatLittle(getPageParams().screenOrientation(), false)
            "cast" -> DisplayStatus.Cast()
            "audio" -> DisplayStatus.FloatAudio(getPageParams().screenOrientation())
            "small" -> DisplayStatus.FloatMini(false)
            else -> DisplayStatus.FullScreen(getPageParams().screenOrientation())
        }
    }

    /**
     * A battery status of 2 is shown as charging. A RuntimeException from the lock-screen query
     * leaves the flag false. The fixed values 50 and "13:14" are used whenever the battery info is
     * missing, its level is negative or its scale is not positive.
     */
    private fun buildStatusBarState(): StatusBarState {
        val batteryInfo = BatteryInfoRepository.getBatteryInfo()
        val isCharging = batteryInfo != null && batteryInfo.status == 2
        var isLockScreenPaused = false
        try {
            isLockScreenPaused = PlayerPlatform.isLockScreenPaused()
        } catch (e: RuntimeException) {
        }

        var state = StatusBarState(50, "13:14", isCharging, isLockScreenPaused)
        if (batteryInfo != null && batteryInfo.level >= 0 && batteryInfo.scale > 0) {
            // Integer percent from level over scale. For example, level 37 and scale 50 give 37 *
            // 100 / 50 = 74.
            val batteryPct = (batteryInfo.level * 100.0f / batteryInfo.scale).toInt()
            state = StatusBarState(batteryPct, formatCurrentTime(), isCharging, isLockScreenPaused)
        }
        return state
    }

    /**
     * Any exception while formatting yields an empty time string instead of propagating.
     */
    private fun formatCurrentTime(): String {
        var time = ""
        try {
            time = DateFormatter().format("HH:mm", TimeUtil.getClock().currentTimeMillis())
        } catch (e: Exception) {
        }
        return time
    }

    /**
     * indexOf matches the PlayItem by equality. At the last item with more after, it loads
     * "after"; at the first item with more before, it loads "before". A one-item list can trigger
     * both. An item not in the list gives -1, so neither load runs and the preload below returns
     * at once.
     */
    private fun loadMoreIfNeeded(currentIndex: PlayItem) {
        val currentListState = getPageStore().state.value.playTabListState.currentPlayList
        val currentItemIndex = currentListState.playList.indexOf(currentIndex)
        if (currentItemIndex == currentListState.playList.size - 1 &&
            currentListState.hasMoreAfter
        ) {
            loadMore("after")
        }
        if (currentItemIndex == 0 &&
            currentListState.hasMoreBefore
        ) {
            loadMore("before")
        }

        preloadAutoNextTabIfNeeded(currentIndex, currentListState, currentItemIndex)
    }

    /**
     * 开始播放视频（只有在 INIT / PREPARE / PRELOAD 状态下才会真正开始播放）
     */
    private fun startPlay(
        store: Store<CloudPlayerItemState>,
        currentPlay: PlayItem,
    ) {
        // Playback starts only from INIT, PREPARE or PRELOAD and never while casting. If the bound
        // view's onStoreUpdated returns true, the view starts playback; otherwise the PLAY effect
        // is sent here. The fileModel update below runs in every case.
        val playStatus = store.state.value.playStatus
        if (listOf(PlayStatus.INIT, PlayStatus.PREPARE, PlayStatus.PRELOAD).contains(playStatus) &&
            getPageStore().state.value.displayStatus !is DisplayStatus.Cast
        ) {
            val view = pageView
            if (view == null || !view.onStoreUpdated(store)) {
                store.sendEffect(CloudPlayerItemEffect.PlayAction(PlayActionStatus.PLAY))
            }
        }

        // 更新播放的视频信息到Item的Store中
        store.dispatch(UpdateItemStateAction(fileModel = currentPlay.fileModel))
    }

    /**
     * Hides the controls, then either shows tips and switches after 3000 ms, or switches at once.
     * curDuration stays 0 when there is no current store. For example, a same-tab target at
     * curDuration 120000 switches at once, while a cross-tab target always shows tips when
     * showTips is true. handleBottomOverScroll passes false, so it never waits.
     */
    private fun handleResolvedAutoNextVideoTarget(target: AutoNextVideoTarget, showTips: Boolean = true) {
        pageView?.onControlsVisibilityChanged(false, false)
        var curDuration = 0
        val currentState = getCurrentItemStoreFlow().value?.state?.value
        if (currentState != null) {
            curDuration = currentState.curDuration
        }

        // 跨 tab 或已播放满 5 分钟时先展示提示，延迟后再切换
        if (showTips && (target.shouldShowTipsWithoutDurationGate || curDuration >= 300000L)) {
            // Both tips styles set autoNextTriggered. The newer style sends the text as a one-off
            // effect; the older one writes the tips fields into the item state, which
            // switchToTarget later clears.
            if (CloudPlayerAbConfig.isNewAutoNextTipsEnabled()) {
                getCurrentItemStoreFlow().value?.dispatch(UpdateItemStateAction(autoNextTriggered = true))
                getCurrentItemStoreFlow().value?.sendEffect(
                    CloudPlayerItemEffect.ShowAutoNextTips(target.tipsText, target.shouldShowTipsWithoutDurationGate),
                )
            } else {
                getCurrentItemStoreFlow().value?.dispatch(
                    UpdateItemStateAction(
                        autoNextTriggered = true,
                        showAutoNextTips = true,
                        autoNextTipsWithoutDurationGate = target.shouldShowTipsWithoutDurationGate,
                        autoNextTipsText = target.tipsText,
                    ),
                )
            }
            // Clears the tips fields on the store that is current when the delay ends, then
            // switches. The stat type is cross-tab exactly when the duration check was skipped.
            val switchToTarget: () -> Unit = {
                getCurrentItemStoreFlow().value?.dispatch(
                    UpdateItemStateAction(
                        showAutoNextTips = false,
                        autoNextTipsWithoutDurationGate = false,
                        autoNextTipsText = "",
                    ),
                )
                switchToVideo(
                    target.playItem,
                    target.tabInfo,
                    if (target.shouldShowTipsWithoutDurationGate) {
                        KmpAnthologyStatHelper.AutoSwitchType.AUTO_CROSS_TAB
                    } else {
                        KmpAnthologyStatHelper.AutoSwitchType.AUTO_SAME_TAB
                    },
                )
            }
            val view = pageView
            // Only when the view reports offscreenPageLimit -1 is the target's store created here
            // and asked to preload during the wait.
            if (view != null && view.offscreenPageLimit == -1) {
                getOrCreateItemStore(target.playItem).dispatch(ItemPreloadNextVideoMiddlewareAction())
            }
            // The switch runs on the main scope after 3000 ms, separate from the caller. Input in
            // the meantime does not stop it.
            KmpCoroutineScopes.main().launch {
                delay(3000L)
                switchToTarget()
            }
        } else {
            switchToVideo(
                target.playItem,
                target.tabInfo,
                if (target.shouldShowTipsWithoutDurationGate) {
                    KmpAnthologyStatHelper.AutoSwitchType.AUTO_CROSS_TAB
                } else {
                    KmpAnthologyStatHelper.AutoSwitchType.AUTO_SAME_TAB
                },
            )
        }
        // Tags the target's store, when one exists, with bFrom 103003. In the delayed branch it
        // exists only if it was created earlier, for example by the preload step above.
        getItemStore(target.playItem)?.dispatch(UpdateItemStateAction(bFrom = 103003))
        // The cross-tab effect goes out right away, even when the actual switch is still waiting
        // out the delay.
        if (target.shouldShowTipsWithoutDurationGate) {
            getPageStore().sendEffect(CloudPlayerPageEffect.CrossTabAutoNext(target.playItem))
        }
    }

    /**
     * Item stores are keyed by fid only when the page was opened with bFrom 103110.
     */
    private fun useFidAsKey(): Boolean = getPageParams().bFrom == 103110

    /**
     * Returns false without loading when the tab's list exists and shouldLoad says no. Otherwise
     * it runs the first-page load through the gate and returns true, whatever gateResult says. A
     * tab with no list at all is loaded.
     */
    private suspend fun loadAutoNextTabIfNeededOnAutoplay(tabInfo: TabInfo): Boolean {
        val state = findPlayListState(tabInfo)
        if (state != null && !state.shouldLoad()) {
            return false
        }
        // The gate is keyed by tab id, and the lambda dispatches the first-page load only when the
        // gate runs it. preloadAutoNextTabIfNeeded calls the same gate with false.
        val gateResult = CloudPlayerTabInitialLoadGate.load(tabInfo.tabId, true) {
            loadTabFirstPage(tabInfo)
        }
        AnthologyLogger.info(
            TAG,
            "loadAutoNextTabIfNeededOnAutoplay finish targetTab=${tabInfo.name} gateResult=$gateResult",
        )
        return true
    }

    /**
     * The first page of a tab is requested in the "after" direction, with the same two signal
     * channels as loadMore.
     */
    private fun loadTabFirstPage(tabInfo: TabInfo) {
        val action = LoadMoreMiddlewareAction(tabInfo = tabInfo, direction = "after", preSignal = loadMoreChannel)
        action.setPostSignal(tabRequestChannel)
        getPageStore().dispatch(action)
    }

    /**
     * Always pages the current tab; the direction is "after" or "before" as chosen by
     * loadMoreIfNeeded.
     */
    private fun loadMore(direction: String) {
        val store = getPageStore()
        val action = LoadMoreMiddlewareAction(
            tabInfo = getPageStore().state.value.playTabListState.currentPlayTab,
            direction = direction,
            preSignal = loadMoreChannel,
        )
        action.setPostSignal(tabRequestChannel)
        store.dispatch(action)
    }

    /** 备份系列竖屏下首次播放结束时提示可上滑切换视频，只提示一次 */
    private fun showSwipeUpTipsIfNeeded() {
        // All four checks must pass: backup-series scene, portrait play, the tip not yet shown,
        // and swipe set to change video. The flag is saved after the effect is sent, so the tip
        // shows at most once for this preference store.
        val state = getPageStore().state.value
        if (state.playListScene != RepositoryFactory.PlayListScene.BACK_UP_SERIES) {
            return
        }
        if (!state.isPortraitPlay()) {
            return
        }
        val preferences = CommonPreferences
        if (preferences.getBoolean("cloud_talroro_portrait_swipe_up_tips_shown", false)) {
            return
        }
        if (state.downUpScroll != DownUpScrollWay.ChangeVideo) {
            return
        }
        getCurrentItemStoreFlow().value?.sendEffect(CloudPlayerItemEffect.ShowTipsText("↑ 上滑播放下一个视频"))
        preferences.putBoolean("cloud_talroro_portrait_swipe_up_tips_shown", true)
    }

    /** 当前播放到列表最后一条且没有更多数据时，提前加载下一个 tab 的列表 */
    private fun preloadAutoNextTabIfNeeded(item: PlayItem, listState: PlayListState, index: Int) {
        // Runs only at the last item of a list with nothing more after it, and only when a
        // lifecycle owner exists. In the coroutine it resolves the next tab, which may request tab
        // info. It skips the load when that tab already has items, and otherwise loads the first
        // page through the gate with false.
        if (index < 0) {
            return
        }
        if (index == listState.playList.size - 1 && !listState.hasMoreAfter) {
            getLifecycleOwner()?.launchScope {
                val target = resolveAutoNextTabTarget() ?: return@launchScope
                val targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, target.nextTab.tabId)
                    ?: target.nextTab
                val targetListState = findPlayListState(targetTab)
                if (targetListState != null) {
                    val playList = targetListState.playList
                    if (playList != null && playList.isNotEmpty()) {
                        return@launchScope
                    }
                }
                val gateResult = CloudPlayerTabInitialLoadGate.load(targetTab.tabId, false) {
                    loadTabFirstPage(targetTab)
                }
                AnthologyLogger.info(
                    TAG,
                    "preloadAutoNextTabIfNeeded finish targetTab=${targetTab.name} gateResult=$gateResult",
                )
            }
        }
    }

    /**
     * oldTabId is read before the switch. Any difference, including null compared with a real id,
     * triggers a new recommend request.
     */
    private fun refreshRecommendListIfTabChanged(oldTabId: String?) {
        val currentTabId = getPageStore().state.value.playTabListState.currentPlayTab.tabId
        if (oldTabId != currentTabId) {
            AnthologyLogger.info(
                TAG,
                "tab changed from $oldTabId to $currentTabId, refresh recommend list",
            )
            getPageStore().dispatch(RequestRecommendListMiddlewareAction())
        }
    }

    /**
     * The tab-info request for auto-next goes through CloudPlayerTabInfoRequestGate, keyed by tab
     * id, with isInit false.
     */
    private suspend fun requestAutoNextTabInfo(tabInfo: TabInfo) {
        CloudPlayerTabInfoRequestGate.request(tabInfo.tabId) {
            val action = RequestTabInfoMiddlewareAction(
                tabInfo = tabInfo,
                isInit = false,
                loadingChannel = loadMoreChannel,
            )
            action.resultChannel = tabRequestChannel
            getPageStore().dispatch(action)
        }
    }

    /**
     * Suspending version of findReadyAutoNextTabTarget: it may request tab info on the way down,
     * so it can succeed where the synchronous version returns null.
     */
    private suspend fun resolveAutoNextTabTarget(): AutoNextTabTarget? {
        val target = findNextTabTarget() ?: return null
        val selectedTab = resolveSelectedAutoNextTab(target.nextTab) ?: return null
        return target.copy(nextTab = selectedTab)
    }

    /** 沿选中的子 tab 向下查找可播放的 tab，子 tab 未加载时先请求 tab 信息 */
    private suspend fun resolveSelectedAutoNextTab(tabInfo: TabInfo): TabInfo? {
        // When a tab cannot be played and has no sub tabs yet, its info is requested and the tab
        // is read again from state; if it can now be played, it is returned. Otherwise the walk
        // steps into the selected sub tab and returns null when none is selected. The log fires
        // only when the walk ends on a playable tab.
        var targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, tabInfo.tabId) ?: tabInfo
        while (!PlayTabHelper.isPlayableTab(getPageStore(), targetTab)) {
            if (targetTab.subTabs.isEmpty()) {
                requestAutoNextTabInfo(targetTab)
                targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, targetTab.tabId) ?: targetTab
                if (PlayTabHelper.isPlayableTab(getPageStore(), targetTab)) {
                    return targetTab
                }
            }
            targetTab = targetTab.subTabs.firstOrNull { it.selected } ?: return null
        }
        AnthologyLogger.info(
            TAG,
            "resolveSelectedAutoNextTab resolved tab=${targetTab.name} level=${targetTab.level} subTabSize=${targetTab.subTabs.size}",
        )
        return targetTab
    }

    /**
     * A null store is a no-op. Otherwise the steps run in this order: reset the layer (behind a
     * config switch), send STOP, mark the store unselected, and leave the resolution trial if one
     * is running.
     */
    private fun stopOldVideo(store: Store<CloudPlayerItemState>?) {
        if (store != null) {
            if (CloudPlayerAbConfig.isResetLayerOnSwitchEnabled()) {
                getPageStore().dispatch(PageLayerAction.SetVisible(false))
                store.dispatch(ResetLayerAction())
            }
            store.sendEffect(CloudPlayerItemEffect.PlayAction(PlayActionStatus.STOP))
            store.dispatch(UpdateItemStateAction(isSelected = false))
            if (store.state.value.resolutionTrialState.trialStatus is TrialStatus.Trying) {
                store.dispatch(ExitResolutionTrialAction())
            }
            VideoLogger.debug(TAG, "stop old video: ${store.state.value.fid}")
        }
    }

    /**
     * Picks the list and, in backup-series scenes, the tab that matches the video's shot time,
     * then dispatches ChangePlayingTabReducer. With no list it logs and returns, leaving the page
     * state unchanged.
     */
    private fun changePlayingVideo(
        currentTab: TabInfo,
        currentPlay: PlayItem,
    ) {
        val (listState, foundTab) = findTargetPlayList(currentPlay, currentTab)
        if (listState == null) {
            VideoLogger.error(TAG, "change playing video error , not invalid tab list $currentTab")
            return
        }

        val startTime = TimeUtil.getClock().currentTimeMillis()
        val store = getPageStore()
        val targetTab = foundTab ?: currentTab
        // The cast relies on createPageStore always building a CloudPlayerPageStore; any other
        // Store would throw a ClassCastException here.
        val pageRepository = (getPageStore() as CloudPlayerPageStore).repository
        store.dispatch(ChangePlayingTabReducer(targetTab, currentPlay, listState, pageRepository))
        // Logs how many milliseconds the dispatch took.
        VideoLogger.info(TAG, "changePlayingVideo: ${TimeUtil.getClock().currentTimeMillis() - startTime}")
    }

    /** 备份系列场景下，按拍摄时间找到视频所在的 tab；目标视频不在备份列表时把所在列表写入备份列表 */
    private fun findTargetPlayList(currentPlay: PlayItem, currentTab: TabInfo): Pair<PlayListState?, TabInfo?> {
        // In backup-series scenes, the list comes from BACKUP_TAB_INFO's entry, or from the
        // current list. When the video is missing from it, the current tab's list, marked as
        // having more in both directions, is dispatched as the new backup list. Then the first
        // non-backup tab whose lShotAt range contains the video's lShotAt becomes the target tab.
        // For example, min 100 and max 200 match lShotAt 150, and both ends count. Videos without
        // lShotAt get no target tab.
        val sceneData = getPageStore().state.value.sceneData
        var targetTab: TabInfo? = null
        var listState: PlayListState?
        if (sceneData != null && sceneData.isBackupSeries) {
            listState = getPageStore().state.value.playTabListState.playListMap[BACKUP_TAB_INFO]
                ?: getPageStore().state.value.playTabListState.currentPlayList
            val uniqueId = currentPlay.uniqueId
            if (listState.playList.none { it.uniqueId == uniqueId }) {
                // Null when findPlayListState finds no list for currentTab; that value is both
                // dispatched and returned.
                listState = findPlayListState(currentTab)?.copy(hasMoreBefore = true, hasMoreAfter = true)
                getPageStore().dispatch(UpdateBackUpScenePlayMapMiddlewareAction(listState))
            }
            for (tab in getPageStore().state.value.playTabListState.playListMap.keys) {
                if (tab == BACKUP_TAB_INFO) {
                    continue
                }
                val range = tab.minLshotAt..tab.maxLshotAt
                val lShotAt = currentPlay.fileModel.lShotAt
                if (lShotAt != null && lShotAt in range) {
                    targetTab = tab
                    break
                }
            }
        } else {
            listState = findPlayListState(currentTab)
        }
        return Pair(listState, targetTab)
    }

    /**
     * Creates or reuses the item store and publishes it as current before any other dispatch, so
     * observers switch to it first. A carried trial is attached to a fresh ResolutionTrialState if
     * the store's trial had finished, and to its existing state otherwise. PLAY is sent unless
     * casting.
     */
    private fun startNewVideo(
        currentTab: TabInfo,
        currentPlay: PlayItem,
        inheritState: Boolean = false,
        trialPayInfo: TrialPayInfo? = null,
    ) {
        val itemStore = createItemStore(currentPlay, inheritState)
        getCurrentItemStoreFlow().update { itemStore }

        if (trialPayInfo != null) {
            val trialState = itemStore.state.value.resolutionTrialState
            val baseState = if (trialState.trialStatus is TrialStatus.Finished) {
                ResolutionTrialState()
            } else {
                trialState
            }
            itemStore.dispatch(UpdateResolutionTrialStateAction(baseState.copy(payInfo = trialPayInfo)))
        }

        itemStore.dispatch(
            UpdateItemStateAction(
                isSelected = true,
                isPlayEnded = false,
            ),
        )

        if (getPageStore().state.value.displayStatus !is DisplayStatus.Cast) {
            itemStore.sendEffect(CloudPlayerItemEffect.PlayAction(PlayActionStatus.PLAY))
        }

        VideoLogger.debug(
            TAG,
            "change playing video ${currentPlay.fileModel.fileName} in tab ${currentTab.name}",
        )
    }

    /**
     * Compares store keys of the page's current item and the candidate. No current item always
     * counts as different.
     */
    private fun isDifferentFromCurrent(currentPlay: PlayItem): Boolean {
        val currentIndex = getPageStore().state.value.playTabListState.currentIndex
        return isDifferentVideo(currentIndex, currentPlay)
    }

    private fun isDifferentVideo(currentIndex: PlayItem?, currentPlay: PlayItem): Boolean =
        currentIndex?.let { getStoreKey(it.fileModel) } != getStoreKey(currentPlay.fileModel)

    /**
     * The tips name is the series name, or else the first file's name; blank names are skipped.
     * Tips and their stat are sent only when the newer tips style is on. After 3000 ms it always
     * sends PlayRecommend(true). It suspends, so it runs inside the caller's lifecycle coroutine.
     */
    private suspend fun autoPlayRecommend(recommend: RecommendItemModel) {
        pageView?.onControlsVisibilityChanged(false, false)
        val seriesName = recommend.seriesInfo?.seriesName?.takeIf { !it.isBlank() }
        val targetName = seriesName
            ?: recommend.files.firstOrNull()?.fileName?.takeIf { !it.isBlank() }
        val tipsText = if (targetName != null) "即将播放 $targetName" else "即将播放推荐视频"
        if (CloudPlayerAbConfig.isNewAutoNextTipsEnabled()) {
            getCurrentItemStoreFlow().value?.dispatch(UpdateItemStateAction(autoNextTriggered = true))
            val itemStore = getCurrentItemStoreFlow().value
            if (itemStore != null) {
                itemStore.sendEffect(CloudPlayerItemEffect.ShowAutoNextTips(tipsText, false))
                val statContext = StatContextBuilder.build(getPageStore(), itemStore)
                if (statContext != null) {
                    val params = KmpVideoUtStatHelper.buildBaseParams(statContext)
                    StatReporter.commit(VideoStatDefine.AUTO_PLAY_RECOMMEND_TIPS, params)
                }
            }
        }
        delay(3000L)
        getPageStore().sendEffect(CloudPlayerPageEffect.PlayRecommend(true))
    }

    /**
     * Uses fid only in fid-key mode when fid is present, and uniqueId otherwise. For example, in
     * fid mode two items with the same fid and different uniqueIds share one store.
     */
    private fun getStoreKey(fileModel: FileModel): String {
        if (useFidAsKey()) {
            val fid = fileModel.fid
            if (fid != null) {
                return fid
            }
        }
        return fileModel.uniqueId
    }

    /** 跨 tab 目标正在加载时等待加载结束，再取目标 tab 的首条视频 */
    private suspend fun awaitAutoNextVideoTargetIfLoading(): AutoNextVideoTarget? {
        val target = resolveAutoNextTabTarget() ?: return null
        var targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, target.nextTab.tabId)
            ?: target.nextTab
        val waited = CloudPlayerTabInitialLoadGate.awaitLoading(targetTab.tabId)
        AnthologyLogger.info(
            TAG,
            "awaitAutoNextVideoTargetIfLoading tab=${targetTab.name} waited=$waited",
        )
        if (!waited) {
            val loaded = loadAutoNextTabIfNeededOnAutoplay(targetTab)
            val listState = findPlayListState(targetTab)
            if (listState != null && listState.playList.isNotEmpty()) {
                AnthologyLogger.info(
                    TAG,
                    "awaitAutoNextVideoTargetIfLoading useReadyList tab=${targetTab.name} size=${listState.playList.size}",
                )
            } else if (!loaded) {
                return null
            }
        }
        targetTab = PlayTabHelper.findTabById(getPageState().playTabListState, targetTab.tabId) ?: targetTab
        val item = firstPlayItemOf(targetTab) ?: return null
        return AutoNextVideoTarget(item, targetTab, buildAutoNextTipsText(target.tabName), true)
    }

    /**
     * Recommendations auto-play only in full-screen or series windows, and only while the user's
     * auto-play recommend setting is on.
     */
    private fun canAutoPlayRecommend(): Boolean {
        val displayStatus = getPageStore().state.value.displayStatus
        return (displayStatus is DisplayStatus.FullScreen || displayStatus is DisplayStatus.SeriesPlay) &&
            AutoPlaySettings.isAutoPlayRecommendOn()
    }

    /**
     * Returns the existing store for the item's key unchanged, so inheritState only counts when a
     * new store is built. The entry video, whose fid equals the params fid, takes its preload
     * keys, stats, preview limit, preview data, merge flag and first-video flag from the params.
     * Every other video gets fixed defaults.
     */
    fun createItemStore(item: PlayItem, inheritState: Boolean): Store<CloudPlayerItemState> {
        val storeKey = getStoreKey(item.fileModel)
        val stores = itemStores
        val store: Store<CloudPlayerItemState>
        if (stores.containsKey(storeKey)) {
            store = stores[storeKey]!!
        } else {
            val preloadParams = LinkedHashMap<String, String?>()
            val stats = LinkedHashMap<String, String>()
            val isEntryVideo = getPageParams().fid == item.fileModel.fid
            val previewPolicy = PreviewDurationPolicy
            val guestPreviewHelper = GuestPreviewHelper
            val videoId: String?
            val isFirstVideo: Boolean
            val audioTrackIndex: Int?
            val videoPreviewData: JsonObject?
            val clickVideoTimeMs: Long
            var previewDuration: Int
            var needMergeResolution: Boolean
            if (isEntryVideo) {
                audioTrackIndex = getPageParams().extPlayState?.audioTrackIndex
                preloadParams["b_preload_ck"] = getPageParams().extPlayState?.cacheKey
                // The start position is passed as a string, and "0" is used when there is no
                // playTime.
                preloadParams["b_preload_pos"] = (getPageParams().extPlayState?.playTime ?: 0).toString()
                videoId = getPageParams().extPlayState?.videoId
                // Each stat value's string form has every double quote removed. For example, a
                // string form of "\"abc\"" is stored as abc.
                getPageParams().stats?.entries?.forEach { entry ->
                    stats[entry.key] = entry.value.toString().replace("\"", "")
                }
                clickVideoTimeMs = getPageParams().clickVideoTimeMs ?: 0L
                // Preview is limited only on non-guest pages where the policy limits the scene;
                // otherwise -1, the same value other videos start with.
                previewDuration = if (!guestPreviewHelper.isGuestPage(getPageStore().state.value) &&
                    previewPolicy.isPreviewLimited(guestPreviewHelper.getPreviewScene(getPageStore().state.value))
                ) {
                    previewPolicy.getPreviewDuration(getPageStore().state.value.isFromGroupPreview())
                } else {
                    -1
                }
                videoPreviewData = getPageParams().videoPreviewData
                needMergeResolution = getPageParams().needMergeResolution
                isFirstVideo = true
            } else {
                needMergeResolution = true
                isFirstVideo = false
                videoId = null
                previewDuration = -1
                clickVideoTimeMs = 0L
                audioTrackIndex = null
                videoPreviewData = null
            }

            // Starts with INTELLIGENT_NONE and the entry video's track index. Each Dolby entry in
            // the audio list overwrites dolbyAudio, so the last one wins.
            var audioState = AudioState(audioEffect = AudioEffect.INTELLIGENT_NONE, audioTrackIndex = audioTrackIndex)
            var resolutionName = getPageStore().state.value.globalPlaySettingState.resolutionName
            val guestExtraInfo = item.guestExtraInfo
            val isGuestUnsaved = guestExtraInfo != null && guestExtraInfo.saveAsStatus == 0
            val resolution: Resolution?
            if (item.playInfo != null) {
                for (audio in item.playInfo!!.audioList) {
                    if (audio.type == VideoConstant.DOLBY_TYPE) {
                        audioState = audioState.copy(dolbyAudio = audio)
                    }
                }
                // The global resolution is kept when the video offers it and its default is not a
                // local video. Otherwise, and for unsaved guest items or an empty global name, the
                // default name is used. If the chosen name is still not in the list, the first
                // list entry and its name are taken. For example, global "1080p" with a local
                // default gives the default name.
                val defaultResolution = item.playInfo?.videoList?.firstOrNull {
                    it.name == item.playInfo!!.defaultResolutionName
                }
                // 沿用全局清晰度，除非该清晰度不存在或默认清晰度为本地视频
                resolutionName = if (!isGuestUnsaved && !resolutionName.isNullOrEmpty()) {
                    val globalResolution = item.playInfo?.videoList?.firstOrNull { it.name == resolutionName }
                    if (globalResolution != null && (defaultResolution == null || !defaultResolution.isLocalVideo)) {
                        getPageStore().state.value.globalPlaySettingState.resolutionName
                    } else {
                        item.playInfo!!.defaultResolutionName
                    }
                } else {
                    item.playInfo!!.defaultResolutionName
                }
                var matchedResolution = item.playInfo!!.videoList.firstOrNull { it.name == resolutionName }
                if (matchedResolution == null) {
                    matchedResolution = item.playInfo?.videoList?.firstOrNull()
                    if (matchedResolution != null) {
                        resolutionName = matchedResolution.name
                    }
                }
                resolution = matchedResolution
            } else {
                resolution = null
            }

            // A play-history record is written each time a new store is built, but not when an
            // existing store is reused.
            checkCreateOrUpdatePlayHistory(item)

            val sceneData = getPageStore().state.value.sceneData
            // The page's scene data, with this item's fid and the entry params, is encoded to a
            // JSON string for the item state. Pages without scene data use a default SceneData.
            val itemSceneData = sceneData?.copy(
                fid = item.fileModel.fid,
                entry = getPageParams().entry,
                nameSpace = getPageParams().nameSpace.toString(),
                playFileName = getPageParams().getPlayFileName(),
            ) ?: SceneData()
            val settingManager = SubtitleSettings.instance
            val subtitleSettingInfo = settingManager.getSetting(item.fileModel.fid ?: "").copy()
            var inheritedPlaySettings = InheritedPlaySettings()
            val itemGuestExtraInfo: GuestExtraInfo?
            if (guestPreviewHelper.isGuestPage(getPageStore().state.value)) {
                itemGuestExtraInfo = item.guestExtraInfo
                val currentGuestExtraInfo = item.guestExtraInfo
                if (currentGuestExtraInfo != null && currentGuestExtraInfo.saveAsStatus == 0) {
                    previewDuration = previewPolicy.getPreviewDuration(true)
                    needMergeResolution = false
                }
                if (inheritState) {
                    val currentStore = getCurrentItemStoreFlow().value
                    inheritedPlaySettings = inheritGuestPlayState(inheritedPlaySettings, item, currentStore)
                }
            } else {
                itemGuestExtraInfo = null
            }

            val fileModel = item.fileModel
            val playInfo = item.playInfo?.copy(defaultResolutionName = resolutionName)
            val sceneDataJson = JsonCodec.getJson().encodeToString(SceneData.serializer(), itemSceneData)
            val subtitleState = SubtitleState(settingPanelState = subtitleSettingInfo)
            val itemState = CloudPlayerItemState(
                videoId = videoId,
                clickVideoTimeMs = clickVideoTimeMs,
                playInfo = playInfo,
                currentResolution = resolution,
                fileModel = fileModel,
                audioState = audioState,
                subtitleState = subtitleState,
                cloudSceneData = sceneDataJson,
                statExtra = stats,
                preloadInfo = preloadParams.mapValues { it.value.orEmpty() },
                previewDuration = previewDuration,
                videoPreviewData = videoPreviewData,
                needMergeResolution = needMergeResolution,
                isFirstVideo = isFirstVideo,
                guestExtraInfo = itemGuestExtraInfo,
                pendingState = PendingState2(inheritedPlaySettings, inheritedPlaySettings.position),
            )
            store = createItemStoreInstance(itemState)
            // Stored before returning, so later calls for the same key reuse this instance.
            stores[storeKey] = store
        }
        return store
    }

    /**
     * Writes history only when the user is logged in with a non-empty uid. The position is set
     * only when the last position is above 0. The write is launched on the background scope and
     * not awaited.
     */
    private fun checkCreateOrUpdatePlayHistory(item: PlayItem) {
        val account = AccountService
        if (account.isLogin()) {
            val uid = account.uid
            if (!uid.isNullOrEmpty()) {
                val record = CDPlayHistoryRecord()
                record.uid = uid
                record.fid = item.fileModel.fid
                record.thumbnail = item.fileModel.thumbnail
                record.title = item.fileModel.fileName
                record.visitTime = TimeUtil.getClock().currentTimeMillis()
                record.type = 100001
                val lastPosition = item.playInfo?.lastPlayInfo?.lastPosition ?: 0
                if (lastPosition > 0) {
                    record.position = item.playInfo?.lastPlayInfo?.lastPosition ?: 0
                }
                KmpCoroutineScopes.background().launch {
                    CDPlayHistoryRepository.createOrUpdate(record)
                }
            }
        }
    }

    /** 访客预览切换到同一文件的另一份视频时，继承当前进度、字幕和音轨 */
    private fun inheritGuestPlayState(
        settings: InheritedPlaySettings,
        item: PlayItem,
        currentStore: Store<CloudPlayerItemState>?,
    ): InheritedPlaySettings {
        // Inherits only when the guest context matches and the current and target guest fids are
        // equal. The position is taken when above 0. Subtitles are inherited only while shown:
        // type 1 needs an index of 0 or more, type 4 needs a non-empty AI source language and
        // keeps the translate fields only for translation, and type 5 needs a realtime config.
        var result = settings
        if (currentStore != null) {
            val currentState = currentStore.state.value
            if (GuestPreviewHelper.isSameGuestContext(getPageStore().state.value, currentState)) {
                val currentFid = currentState.guestExtraInfo?.guestFileModel?.fid
                val targetFid = item.guestExtraInfo?.guestFileModel?.fid
                if (currentFid == targetFid) {
                    val curPosition = currentState.curPosition
                    if (curPosition > 0) {
                        result = result.withPosition(InheritedSetting.Position(curPosition))
                    }
                    val selectedSubtitleInfo = currentState.subtitleState.selectedSubtitleInfo
                    if (currentState.subtitleState.panelState.showSubtitleEnable) {
                        val restoreInfo: SubtitleRestoreInfo? = if (selectedSubtitleInfo != null) {
                            when (selectedSubtitleInfo.subtitleType) {
                                1 -> if (selectedSubtitleInfo.index >= 0) {
                                    SubtitleRestoreInfo(type = 1, index = selectedSubtitleInfo.index)
                                } else {
                                    null
                                }
                                4 -> {
                                    val aiInfo = selectedSubtitleInfo.aiInfo
                                    if (aiInfo != null) {
                                        val sourceLanguage = aiInfo.sourceLanguage
                                        if (sourceLanguage.isNotEmpty()) {
                                            val isTranslate = aiInfo.aiSubtitleType == AiSubtitleType.TYPE_TRANSLATE
                                            val aiSubtitleType = (
                                                if (isTranslate) AiSubtitleType.TYPE_TRANSLATE else AiSubtitleType.TYPE_SOURCE
                                                ).value
                                            val translateLanguage = if (isTranslate) aiInfo.translateLanguage else ""
                                            val bilingual = if (isTranslate) aiInfo.bilingual else 0
                                            SubtitleRestoreInfo(
                                                type = 4,
                                                aiSubtitleType = aiSubtitleType,
                                                sourceLanguage = sourceLanguage,
                                                translateLanguage = translateLanguage,
                                                bilingual = bilingual,
                                            )
                                        } else {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                }
                                5 -> selectedSubtitleInfo.realtimeConfig?.let {
                                    SubtitleRestoreInfo(type = 5, realtimeConfig = it)
                                }
                                else -> null
                            }
                        } else {
                            null
                        }
                        if (restoreInfo != null) {
                            result = result.withSubtitle(InheritedSetting.Subtitle(restoreInfo))
                        }
                    }
                    val audioTrackInfoList = currentState.audioState.audioTrackInfoList
                    val currentTrackInfo = currentState.audioState.currentTrackInfo
                    // An audio track is inherited only with more than one track, a non-plugin
                    // current track, and a current index other than the first track's. For
                    // example, tracks [0, 1] with current 1 pass on 1, and current 0 passes
                    // nothing.
                    if (audioTrackInfoList != null && audioTrackInfoList.size > 1 &&
                        currentTrackInfo != null && !currentTrackInfo.isPlugin &&
                        currentTrackInfo.index != audioTrackInfoList.first().index
                    ) {
                        result = result.withAudioTrack(InheritedSetting.AudioTrack(currentTrackInfo.index))
                    }
                }
            }
        }
        return result
    }

    /**
     * Each item store gets its own SubtitleRepository, started by onInit and released by
     * onRelease. Both casts hold because the store built here is a CloudPlayerItemStore.
     */
    private fun createItemStoreInstance(state: CloudPlayerItemState): Store<CloudPlayerItemState> {
        val subtitleRepository = SubtitleRepository(OnlineSubtitleSource, LocalSubtitleSource, RealtimeSubtitleServiceImpl())
        val onInit: (Store<CloudPlayerItemState>) -> Unit = { store ->
            val itemStore = store as CloudPlayerItemStore
            AnthologyLogger.debug("VideoSubtitle", "${itemStore.state.value.fid} subtitle repository init")
            itemStore.subtitleRepository.init()
        }
        val onRelease: (Store<CloudPlayerItemState>) -> Unit = { store ->
            (store as CloudPlayerItemStore).subtitleRepository.release()
        }
        val reducer = CloudPlayerItemStore.create(state)
        return CloudPlayerItemStore(state, subtitleRepository, onInit, onRelease, reducer)
    }

    fun getLifecycleOwner(): LifecycleRepeater? = lifecycleOwner

    /** 底部过度上滑：有下一条直接切换，否则等待跨 tab 数据或展示选集面板 */
    fun handleBottomOverScroll() {
        // A ready target is switched to at once with no tips. Otherwise the controller waits for
        // the cross-tab data in the lifecycle scope and opens the anthology panel if nothing turns
        // up and the panel is allowed. Without a lifecycle owner, only the immediate path can run.
        val target = findAutoNextVideoTarget()
        if (target != null) {
            handleResolvedAutoNextVideoTarget(target, false)
            return
        }
        getLifecycleOwner()?.launchScope {
            val resolvedTarget = awaitAutoNextVideoTargetIfLoading()
            if (resolvedTarget != null) {
                handleResolvedAutoNextVideoTarget(resolvedTarget, false)
            } else if (PlayTabHelper.canShowAnthologyPanel(getPageStore())) {
                getPageStore().sendEffect(CloudPlayerPageEffect.ShowAnthologyPanel(true))
            }
        }
    }

    /** 打开选集面板 */
    fun showAnthologyPanel() {
        getPageStore().sendEffect(CloudPlayerPageEffect.ShowAnthologyPanel(true))
    }

    override fun getPageState(): CloudPlayerPageState = getPageStore().state.value

    override fun getPageStore(): Store<CloudPlayerPageState> = pageStore

    override fun getPageParams(): CloudPlayerPageParams = pageParams

    /**
     * Looks up only; unlike getOrCreateItemStore it never creates a store.
     */
    override fun getItemStore(item: PlayItem): Store<CloudPlayerItemState>? {
        val stores = itemStores
        val storeKey = getStoreKey(item.fileModel)
        return stores[storeKey]
    }

    override fun switchToVideo(
        newPlayItem: PlayItem,
        tabInfo: TabInfo,
        autoSwitchType: KmpAnthologyStatHelper.AutoSwitchType,
    ) {
        // No inheritState is passed, so the default from the overridden declaration applies.
        changePlayItem(newPlayItem, tabInfo, autoSwitchType = autoSwitchType)
    }

    /**
     * 获取下一个视频
     */
    override fun getNextPlayItem(): PlayItem? {
        // Matches the current item by uniqueId, then by fid. Returns null when it is not found or
        // is last; for example, with three items and the current one at index 2, the result is
        // null.
        val currentPlay = getPageStore().state.value.playTabListState.currentIndex
        val currentListState = getPageStore().state.value.playTabListState.currentPlayList
        // 优先使用 uniqueId 匹配
        var currentItemIndex = currentListState.playList.indexOfFirst {
            currentPlay?.fileModel?.uniqueId == it.fileModel.uniqueId
        }
        // 如果通过 uniqueId 找不到，则通过 fid 查找
        if (currentItemIndex < 0 && currentPlay != null) {
            currentItemIndex = currentListState.playList.indexOfFirst {
                currentPlay.fileModel.fid == it.fileModel.fid
            }
        }
        return if (currentItemIndex >= 0 && currentItemIndex + 1 < currentListState.playList.size) {
            currentListState.playList[currentItemIndex + 1]
        } else {
            null
        }
    }

    override fun handleIntent(intent: VideoIntent) {
        // Only TabSwitchIntent values are handled. SwitchTabIntent reports the switch against the
        // anthology panel's tab and dispatches with autoFirstSelected. SwitchSeriesTabIntent finds
        // the tab by id, falls back to DEFAULT_TAB_INFO, and always dispatches with auto set to
        // true.
        val anthologyIntent = intent as? TabSwitchIntent
        if (anthologyIntent != null) {
            if (anthologyIntent is TabSwitchIntent.SwitchTabIntent) {
                val newTab = anthologyIntent.tabInfo
                val fileModelTab = getPageStore().state.value.playTabListState.anthologyPanelState.fileModelTab
                val oldTab = fileModelTab?.data
                val isAuto = anthologyIntent.autoFirstSelected
                val isClick = anthologyIntent.tabMore
                KmpAnthologyStatHelper.reportTabSwitch(
                    StatContextBuilder.build(getPageStore(), getCurrentItemStoreFlow().value),
                    newTab,
                    oldTab,
                    getPageStore().state.value.playTabListState,
                    isClick,
                )
                getPageStore().dispatch(SwitchTabMiddlewareAction(newTab, isAuto))
            } else if (anthologyIntent is TabSwitchIntent.SwitchSeriesTabIntent) {
                val newTabId = anthologyIntent.tabId
                val foundTab = PlayTabHelper.findTabById(getPageStore().state.value.playTabListState, newTabId)
                val newTab = foundTab ?: DEFAULT_TAB_INFO
                getPageStore().dispatch(SwitchTabMiddlewareAction(newTab, true))
            }
        }
    }

    override fun getCurrentItemStoreFlow(): MutableStateFlow<Store<CloudPlayerItemState>?> = itemStoreFlow

    fun onClear() {
        // The page store is destroyed inline, each item store in a coroutine on its own scope.
        // Then the timer is cancelled, and the repository is released if it is a
        // NestedSeriesRepository. The itemStores map itself is not emptied.
        getPageStore().destroy()
        for ((_, store) in itemStores) {
            store.scope.launch {
                store.destroy()
            }
        }
        timerJob?.cancel()
        timerJob = null
        (repository as? NestedSeriesRepository)?.release()
    }

    override fun changePlayItem(
        newPlayItem: PlayItem,
        tabInfo: TabInfo,
        inheritState: Boolean,
        autoSwitchType: KmpAnthologyStatHelper.AutoSwitchType,
    ) {
        // The same video is simply restarted. For a new video, the stat is reported and the trial
        // info is read before stopOldVideo, because stopping leaves a running trial and changes
        // the old store's state. The remaining steps follow playFirstItem's order.
        val isDifferentVideo = isDifferentFromCurrent(newPlayItem)
        val currentStore = getCurrentItemStore()
        if (!isDifferentVideo) {
            currentStore?.let { store ->
                startPlay(store, newPlayItem)
            }
        } else {
            val oldTabId = getPageStore().state.value.playTabListState.currentPlayTab.tabId
            KmpAnthologyStatHelper.reportEpisodeSwitch(
                StatContextBuilder.build(getPageStore(), currentStore),
                newPlayItem.fileModel,
                tabInfo,
                getPageStore().state.value.playTabListState,
                autoSwitchType,
            )
            val trialPayInfo = getTrialPayInfo(currentStore)
            stopOldVideo(currentStore)
            startNewVideo(tabInfo, newPlayItem, inheritState, trialPayInfo)
            changePlayingVideo(tabInfo, newPlayItem)
            refreshRecommendListIfTabChanged(oldTabId)
            if (currentStore != null) {
                notifyVideoSwitched(newPlayItem)
            }
            loadMoreIfNeeded(newPlayItem)
        }
    }

    /** 旧视频处于试看中时，带上试看信息给新视频 */
    private fun getTrialPayInfo(store: Store<CloudPlayerItemState>?): TrialPayInfo? {
        // Carries trial info only while the old video is Trying and has a non-empty trial video
        // id.
        val trialState = store?.state?.value?.resolutionTrialState
        if (trialState != null && trialState.trialStatus is TrialStatus.Trying &&
            trialState.trialVideoId.isNotEmpty()
        ) {
            return TrialPayInfo(trialState.trialVideoId, trialState.trialResolution)
        }
        return null
    }

    override fun onPlayComplete() {
        // PlayEndAction is dispatched first in every case. After that, a finish-current timer exit
        // ends the page, and a finished preview shows its own prompt: full screen uses
        // PreviewFinished, other windows use a toast hint. Only if neither applies does auto-next
        // run.
        getCurrentItemStoreFlow().value?.dispatch(PlayEndAction(true))
        if (getPageStore().state.value.timingExitState is AutoPlayStatus.FinishCurrent) {
            getPageStore().sendEffect(CloudPlayerPageEffect.TimingExitFinish)
            return
        }
        val itemState = getCurrentItemStoreFlow().value?.state?.value
        if (itemState != null && GuestPreviewHelper.isPreviewFinished(getPageStore().state.value, itemState)) {
            if (getPageStore().state.value.displayStatus is DisplayStatus.FullScreen) {
                getCurrentItemStoreFlow().value?.sendEffect(CloudPlayerItemEffect.PreviewFinished)
            } else {
                getCurrentItemStoreFlow().value?.sendEffect(
                    CloudPlayerItemEffect.ShowToastHintView(ShowToastHintViewScene.VIDEO_PREVIEW_FINISH),
                )
            }
            return
        }

        // Path code 0 looks for the next video, 1 replays, and 2 sends PLAY_FINISH; any other code
        // does nothing. Both 1 and 2 may first show the swipe-up tip.
        when (getPageStore().state.value.getAutoNextPathCode()) {
            0 -> {
                val target = findAutoNextVideoTarget()
                if (target != null) {
                    handleResolvedAutoNextVideoTarget(target)
                } else {
                    // When no target is ready, the controller waits for the cross-tab load in the
                    // lifecycle scope. With no target after that, it plays a recommendation only
                    // if the config switch is on, the next-episode state is Recommend and
                    // canAutoPlayRecommend holds; otherwise it opens the anthology panel when
                    // allowed.
                    getLifecycleOwner()?.launchScope {
                        val resolvedTarget = awaitAutoNextVideoTargetIfLoading()
                        if (resolvedTarget != null) {
                            handleResolvedAutoNextVideoTarget(resolvedTarget)
                            return@launchScope
                        }
                        val nextEpisodeState = getPageStore().state.value.nextEpisodeState
                        if (!CloudPlayerAbConfig.isAutoPlayRecommendEnabled() ||
                            nextEpisodeState !is NextEpisodeState.Recommend ||
                            !canAutoPlayRecommend()
                        ) {
                            AnthologyLogger.info(
                                TAG,
                                "autoPlayNextVideo no resolved target, fallback to anthology panel currentTab=${getPageState().playTabListState.currentPlayTab.name}",
                            )
                            if (PlayTabHelper.canShowAnthologyPanel(getPageStore())) {
                                getPageStore().sendEffect(CloudPlayerPageEffect.ShowAnthologyPanel(true))
                            }
                            return@launchScope
                        }
                        autoPlayRecommend(nextEpisodeState.item)
                    }
                }
            }
            1 -> {
                showSwipeUpTipsIfNeeded()
                getCurrentItemStoreFlow().value?.sendEffect(CloudPlayerItemEffect.PlayAction(PlayActionStatus.REPLAY))
            }
            2 -> {
                showSwipeUpTipsIfNeeded()
                getCurrentItemStoreFlow().value?.sendEffect(
                    CloudPlayerItemEffect.PlayAction(PlayActionStatus.PLAY_FINISH),
                )
            }
        }
    }

    /** 当前播放列表的最后一条 */
    override fun getLastPlayItem(): PlayItem? =
        getPageStore().state.value.playTabListState.currentPlayList.playList.lastOrNull()

    /** 当前条目已起播（缓冲、播放或暂停中） */
    override fun isPlaybackActive(): Boolean {
        // Returns false when there is no current store, and true only for WAITING, PLAYING or
        // PAUSED.
        val playStatus = getCurrentItemStore()?.state?.value?.playStatus ?: return false
        return playStatus == PlayStatus.WAITING || playStatus == PlayStatus.PLAYING || playStatus == PlayStatus.PAUSED
    }

    /** 重新请求列表，并重新起播当前视频；没有当前视频时从列表第一条起播 */
    override fun reload() {
        // Issues the list requests again. It then restarts the current video through startPlay,
        // which only starts it from INIT, PREPARE or PRELOAD, or starts the first list item when
        // there is no current store or item.
        fetchSeriesVideoDataIfNeeded()
        val store = getCurrentItemStore()
        val current = getPageStore().state.value.playTabListState.currentIndex
        if (store != null && current != null) {
            startPlay(store, current)
        } else {
            initFirstPlayItem()
        }
    }

    /**
     * Null when there is no current item store.
     */
    override fun getStatContext(): StatContext? =
        getCurrentItemStoreFlow().value?.let { StatContextBuilder.build(getPageStore(), it) }

    /**
     * Same matching as getNextPlayItem. Returns null at index 0 or when the current item is not
     * found.
     */
    override fun getPrevPlayItem(): PlayItem? {
        val currentIndex = getPageStore().state.value.playTabListState.currentIndex
        val currentListState = getPageStore().state.value.playTabListState.currentPlayList
        // 优先使用 uniqueId 匹配
        var currentItemIndex = currentListState.playList.indexOfFirst {
            currentIndex?.fileModel?.uniqueId == it.fileModel.uniqueId
        }
        // 如果通过 uniqueId 找不到，则通过 fid 查找
        if (currentItemIndex < 0 && currentIndex != null) {
            currentItemIndex = currentListState.playList.indexOfFirst {
                currentIndex.fileModel.fid == it.fileModel.fid
            }
        }
        return if (currentItemIndex > 0) {
            currentListState.playList[currentItemIndex - 1]
        } else {
            null
        }
    }

    /** 重置非当前播放视频的播放信息 */
    fun resetPlayInfo() {
        // Sends STOP on each store's own scope for every store whose fileModel uniqueId differs
        // from the current item's. This comparison always uses uniqueId, even in fid-key mode. A
        // store with no fileModel is left alone when there is no current item either.
        for ((_, store) in itemStores) {
            val currentIndex = getPageStore().state.value.playTabListState.currentIndex
            val currentVideoId = currentIndex?.fileModel?.uniqueId
            val fileModel = store.state.value.fileModel
            if (currentVideoId != fileModel?.uniqueId) {
                store.scope.launch {
                    store.sendEffect(CloudPlayerItemEffect.PlayAction(PlayActionStatus.STOP))
                }
            }
        }
    }

    override fun isAutoPlayEnabled(): Boolean = autoPlayEnabled

    override fun getOrCreateItemStore(item: PlayItem): Store<CloudPlayerItemState> {
        return createItemStore(item, false)
    }

    /**
     * Sets the view before registering the collectors, so their first emissions reach it. Each
     * call starts a fresh set of collectors.
     */
    fun bindPageView(pageView: PlayerViewCallback) {
        this.pageView = pageView
        registerUIAction()
    }

    /**
     * Each page-state collector maps one field and passes it through distinctUntilChanged, so the
     * view hears only real changes. They run in the lifecycle scope, and none start without a
     * lifecycle owner. The item store flow is a StateFlow, so it already skips repeats.
     */
    private fun registerUIAction() {
        registerNextEpisodeState()
        getLifecycleOwner()?.launchScope {
            getPageStore().state.map { it.displayStatus }.distinctUntilChanged().collect {
                pageView?.onDisplayStatusChanged(it)
            }
        }
        getLifecycleOwner()?.launchScope {
            getPageStore().state.map { it.screenOrientation }.distinctUntilChanged().collect {
                pageView?.onOrientationChanged(it)
            }
        }
        getLifecycleOwner()?.launchScope {
            getPageStore().state.map { it.playTabListState }.distinctUntilChanged().collect {
                pageView?.onPlayListUpdated(it.currentPlayList, it.currentPlayTab)
            }
        }
        getLifecycleOwner()?.launchScope {
            getPageStore().state.map { it.statusBarState }.distinctUntilChanged().collect {
                pageView?.onStatusBarStateChanged(it)
            }
        }
        getLifecycleOwner()?.launchScope {
            getPageStore().state.map { it.networkState }.distinctUntilChanged().collect {
                pageView?.onNetworkStateChanged(it)
            }
        }
        getLifecycleOwner()?.launchScope {
            getCurrentItemStoreFlow().collect {
                pageView?.onCurrentItemStoreChanged(it)
            }
        }
    }

    /** 播放到列表末尾时提前准备下一个 tab 的数据 */
    private fun registerNextEpisodeState() {
        // Runs on the page store's own scope, not the lifecycle scope, and checks every state
        // emission. For example, reaching the last item of a finished list starts one preload, and
        // moving off it clears the guard.
        getPageStore().scope.launch {
            getPageStore().state.collect { state ->
                val tabListState = state.playTabListState
                val preloadState = InitialAutoNextPreloadState(
                    hasTabInfo = tabListState.tabListInfo != null,
                    currentVideo = tabListState.currentIndex,
                    currentListState = tabListState.currentPlayList,
                )
                val currentVideo = preloadState.currentVideo
                if (preloadState.shouldAutoNext() && currentVideo != null) {
                    if (!loadingAutoNext) {
                        loadingAutoNext = true
                        preloadAutoNextTabIfNeeded(
                            currentVideo,
                            preloadState.currentListState,
                            preloadState.currentIndex,
                        )
                    }
                } else {
                    loadingAutoNext = false
                }
            }
        }
    }

    /**
     * 当前视频是否为列表最后一条，且存在可跨 tab 播放的下一个 tab
     */
    fun isLastVideoWithCrossTabNext(): Boolean {
        // Matches by PlayItem uniqueId. True only when the current item is found, is the last one,
        // nothing more loads after it, and a next tab exists.
        val state = getPageState().playTabListState
        val currentIndex = state.currentIndex ?: return false

        val list = state.currentPlayList
        val currentIndexOfList = list.playList.indexOfFirst {
            it.uniqueId == currentIndex.uniqueId
        }

        return currentIndexOfList >= 0 &&
            currentIndexOfList == list.playList.lastIndex &&
            !list.hasMoreAfter &&
            findNextTabTarget() != null
    }

    /**
     * shouldShowTipsWithoutDurationGate is true only for cross-tab targets. It therefore also
     * picks the cross-tab stat type and the CrossTabAutoNext effect in
     * handleResolvedAutoNextVideoTarget.
     */
    data class AutoNextVideoTarget(
        val playItem: PlayItem,
        val tabInfo: TabInfo,
        val tipsText: String,
        val shouldShowTipsWithoutDurationGate: Boolean,
    )

    /**
     * A snapshot of the tab list state that registerNextEpisodeState uses to decide whether to
     * preload the next tab.
     */
    data class InitialAutoNextPreloadState(
        private val hasTabInfo: Boolean,
        val currentVideo: PlayItem?,
        val currentListState: PlayListState,
    ) {
        val currentIndex: Int
            get() {
                // -1 when there is no current video or it is not in the list.
                val current = currentVideo ?: return -1
                return currentListState.playList.indexOfFirst { it.uniqueId == current.uniqueId }
            }

        /**
         * True only with tab info, a current video, a non-empty list that has nothing more after
         * it, and the current video at the last index. For example, four items, index 3 and
         * hasMoreAfter false give true.
         */
        fun shouldAutoNext(): Boolean {
            if (!hasTabInfo) return false
            if (currentVideo == null) return false
            if (currentListState.playList.isEmpty()) return false
            if (currentListState.hasMoreAfter) return false
            return currentIndex == currentListState.playList.lastIndex
        }
    }
}
