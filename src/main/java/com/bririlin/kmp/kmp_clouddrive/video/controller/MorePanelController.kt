/*
 * Keeps the video player's "more" panel in sync with the page and item stores, and turns the
 * panel's taps into store effects, reducer dispatches, saved settings and stat events. On
 * construction it reads saved settings and flags to set the panel's starting switches. It then
 * starts one collector per watched state field; each pushes a change to the panel only when the
 * mapped value differs from the last one. handleIntent runs the panel's actions, usually logging a
 * click stat with a base map from the current stat context, plus guard checks. visibleItems is
 * shared state: handleIntent never touches it, updateAudioTrackItem adds or removes the audio
 * track entry, and reportPanelShown adds the fixed entries and reports the joined list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import app.account2.AccountServiceImpl
import app.account2.LoginListener
import app.clouddrive.video.CacheKeyHelper
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import app.clouddrive.video.PlayerEvent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.base.cms.getCMSService
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerHelper
import com.bririlin.kmp.kmp_clouddrive.base.model.fileStat
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import app.clouddrive.player2.CloudPlayerActions
import intent.VideoIntent
import di.EffectEvents
import player.event.VideoPlayerListener
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import ti.ConfigFacade
import ui.StatDispatcher
import video.player.reducer.CloudPlayerItemReducer
import app.player.reducers.UpdatePlayerStateReducer

/**
 * 更多面板控制器
 *
 * 持有 pageStore/itemStore，订阅状态变化刷新面板，
 * 通过 sendEffect/dispatch 派发命令。
 */
class MorePanelController(
    lifecycle: LifecycleRepeater,
    val itemStore: CloudPlayerItemStore,
    val pageStore: CloudPlayerPageStore,
    internal val panelView: VideoPlayerListener? = null
) : BaseVideoController(lifecycle) {

    /**
     * Ordered set of function ids for the panel, edited in place and never reassigned.
     * mutableSetOf keeps insertion order, so a repeated add keeps the first position and the
     * joined stat string stays in a stable order.
     */
    var visibleItems: MutableSet<String> = mutableSetOf<String>()
        private set
    /**
     * Registered with the account service in init and removed only when the lifecycle task below
     * ends, so it lives exactly as long as that task.
     */
    internal val callback: LoginListener = AccountExitAction(this)

    /**
     * Runs once per instance: it applies the saved defaults first, then starts the collectors,
     * then registers the login listener.
     */
    init {
        // 初始化面板开关状态
        val isDefaultFullscreen = ConfigFacade.getValueBool(
            "cloud_talroro_default_play_fullscreen",
            false
        )
        // Defaults to true when the key was never written; the fullscreen key defaults to false.
        // Both are written back by the SetResumeLastPlay and SetFullScreen branches of
        // handleIntent.
        val isDefaultResumeLastPlay = ConfigFacade.getValueBool(
            "cloud_talroro_default_resume_last_play",
            true
        )
        val isBackgroundPlayOn = CloudVideoConfig.isBackgroundPlayOn

        // These values are read only here, so a setting changed later in handleIntent reaches the
        // panel only through a new controller instance.
        panelView?.setSeeking(isDefaultFullscreen)
        panelView?.setCompleted(isDefaultResumeLastPlay)
        panelView?.setSubtitleEnabled(isBackgroundPlayOn)
        // The timer entry needs both the CMS flag, which defaults to true, and a non-guest page.
        // For example, flag on and guest page gives setLooping(false).
        val isVideoCloseTimeOn =
            getCMSService().getParamBoolean("cms_video_timer_enable", true)
        val isGuestEntry =
            GuestPlaybackChecker.isGuestPageOrGuest(pageStore.state.value)
        if (isVideoCloseTimeOn && !isGuestEntry) {
            panelView?.setLooping(true)
        } else {
            panelView?.setLooping(false)
        }

        // Every collector below follows the same pattern: map one field, drop repeats with
        // distinctUntilChanged, push to the panel. It runs inside lifecycleRepeater, so nothing is
        // collected when that is null, and the work stops with it.
        lifecycleRepeater?.launchTask {
            // 播放列表数量变化
            pageStore.state.map { it.playTabListState.currentPlayList.playList.size }
                .distinctUntilChanged()
                .onEach {
                    refreshPanelProgress()
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            // Push the forward step value to the more panel.
            pageStore.state.map { it.forwardStepValue }
                .distinctUntilChanged()
                .onEach { value ->
                    panelView?.setProgress(value)
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            // 当前时长变化
            itemStore.state.map { it.curDuration }
                .distinctUntilChanged()
                .onEach {
                    refreshPanelProgress()
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            // 音轨状态变化
            itemStore.state.map { it.audioState }
                .distinctUntilChanged()
                .onEach {
                    updateAudioTrackItem()
                }
                .collect()
        }
        // The audio track entry depends on display status and orientation as well as the audio
        // state, so all three flows call updateAudioTrackItem.
        lifecycleRepeater?.launchTask {
            pageStore.state.map { it.displayStatus }
                .distinctUntilChanged()
                .onEach {
                    updateAudioTrackItem()
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            pageStore.state.map { it.screenOrientation }
                .distinctUntilChanged()
                .onEach {
                    updateAudioTrackItem()
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            // Also read by the ColorWeaknessClick branch, which refuses color-weakness mode while
            // this is true.
            itemStore.state.map { it.isUsingDolbyVisionResolution() }
                .distinctUntilChanged()
                .onEach { usingDolbyVisionResolution ->
                    panelView?.setIsUsingDolbyResolution(usingDolbyVisionResolution)
                }
                .collect()
        }
        // Only the FullScreen subtype counts. FloatAudio and any other display status pass false.
        lifecycleRepeater?.launchTask {
            pageStore.state.map { it.displayStatus }
                .distinctUntilChanged()
                .onEach { displayStatus ->
                    panelView?.setFullscreen(displayStatus is DisplayStatus.FullScreen)
                }
                .collect()
        }
        // Any orientation other than LANDSCAPE passes false.
        lifecycleRepeater?.launchTask {
            pageStore.state.map { it.screenOrientation }
                .distinctUntilChanged()
                .onEach { screenOrientation ->
                    panelView?.setLandscape(screenOrientation == ScreenOrientation.LANDSCAPE)
                }
                .collect()
        }
        // The flag is the inverse of playing: PLAYING gives false, and every other status,
        // including a paused or stopped one, gives true.
        lifecycleRepeater?.launchTask {
            itemStore.state.map { it.playStatus }
                .distinctUntilChanged()
                .onEach { playStatus ->
                    panelView?.setPlayPauseStatus(playStatus != PlayStatus.PLAYING)
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            // 游客状态变化时刷新定时关闭入口
            pageStore.state.map { GuestPlaybackChecker.isGuestPageOrGuest(it) }
                .distinctUntilChanged()
                .onEach { isGuest ->
                    val isLooping = getCMSService().getParamBoolean("cms_video_timer_enable", true)
                    // The CMS flag is read again on each guest change instead of being cached from
                    // init. So a guest page turns the entry off even if the flag is on.
                    panelView?.setLooping(isLooping && !isGuest)
                }
                .collect()
        }
        // The on or off result comes from CloudPlayerHelper.isTimingExitOn, the same check the
        // TimingExit branch uses for its timer_status stat.
        lifecycleRepeater?.launchTask {
            pageStore.state.map { CloudPlayerHelper.isTimingExitOn(it.timingExitState) }
                .distinctUntilChanged()
                .onEach { isTimingExitOn ->
                    panelView?.setTimingExitOn(isTimingExitOn)
                }
                .collect()
        }
        lifecycleRepeater?.launchTask {
            itemStore.state.map { it.loadingStatus }
                .distinctUntilChanged()
                .onEach { loadingStatus ->
                    panelView?.setLoading(loadingStatus)
                }
                .collect()
        }
        // When the item's fid changes, the current visibleItems set is pushed to the panel. This
        // includes any audio_track entry updateAudioTrackItem has added or removed so far.
        lifecycleRepeater?.launchTask {
            itemStore.state.map { it.fid }
                .distinctUntilChanged()
                .onEach {
                    panelView?.setFunctionItems(visibleItems)
                }
                .collect()
        }

        // This is a single synchronous write based on login state. The loadingStatus collector
        // above also calls setLoading, so whichever of the two runs last sets the panel's value.
        if (AccountServiceImpl.isLoggedIn()) {
            panelView?.setLoading(true)
        } else {
            panelView?.setLoading(false)
        }
        AccountServiceImpl.addLoginListener(callback)

        // The task does nothing but suspend until the lifecycle cancels it. Its finally block is
        // the cleanup hook for the login listener.
        lifecycleRepeater?.launchTask {
            try {
                awaitCancellation()
            } finally {
                // 生命周期结束时注销登录监听
                withContext(NonCancellable) {
                    AccountServiceImpl.removeLoginListener(callback)
                }
            }
        }

        lifecycleRepeater?.launchTask {
            // 更多面板显隐
            pageStore.state.map { it.isMorePanel }
                .distinctUntilChanged()
                .onEach { morePanelEnabled ->
                    panelView?.setMorePanelEnabled(morePanelEnabled)
                    // The exposure stat fires only on a change to true. Closing the panel reports
                    // nothing, and two opens count only if a close came between them.
                    if (morePanelEnabled) {
                        reportPanelShown()
                    }
                }
                .collect()
        }
    }

    // region 事件处理

    private fun resolveStatContext(): PlayerStats? {
        // May return null. Most branches below then skip their stat but still perform the action.
        return EditorStatSource.page(pageStore, itemStore)
    }

    /**
     * 面板交互意图
     */
    override fun handleIntent(intent: com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent) {
        // Intents not matched here fall into the final else and are ignored.
        when (intent) {
            is VideoIntent.Share ->
            {
                // The click is logged before the login and guest checks, so a blocked share is
                // still counted.
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.shareClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }

                // The check order matters: a failed login check returns first, then the guest
                // check shows a message, and only a logged-in non-guest opens the share panel.
                if (!CloudPlayerActions.checkLogin(itemStore)) {
                    return
                }
                if (GuestPlaybackChecker.isGuestPlaying(pageStore, itemStore)) {
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction("请保存后分享"))
                    return
                }
                pageStore.sendEffect(PlayerEvent.OnShowSharePanel(true))
            }

            is VideoIntent.Download ->
            {
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.downloadClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }

                // 下载
                val networkMonitor = NetworkMonitor
                // The guards run in order: connectivity, then login, then guest playback. Each
                // shows its own message and stops, so an offline guest sees only the network
                // message.
                if (!networkMonitor.isConnected()) {
                    itemStore.sendEffect(
                        CloudPlayerItemActions.ShowMessageAction("网络异常，请稍后重试")
                    )
                    return
                }
                if (!AccountServiceImpl.isLoggedIn()) {
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction("请登录后下载"))
                    return
                }
                if (GuestPlaybackChecker.isGuestPlaying(pageStore, itemStore)) {
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction("请保存后下载"))
                    return
                }
                // Off Wi-Fi, the branch sends RetryEvent and a DismissWifiTipAction(true) to the
                // item store; on Wi-Fi it sends HideLoadingEvent.
                if (!networkMonitor.isWifiNetwork()) {
                    pageStore.sendEffect(PlayerEvent.RetryEvent)
                    itemStore.sendEffect(CloudPlayerItemActions.DismissWifiTipAction(true))
                } else {
                    pageStore.sendEffect(PlayerEvent.HideLoadingEvent)
                }
            }

            is VideoIntent.Cast ->
            {
                // Unlike most branches, this passes the nullable stat context straight to the
                // helper instead of guarding it first.
                KmpVideoUtStatHelper.reportFunctionClick(resolveStatContext(), "more_panel")
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                itemStore.sendEffect(CloudPlayerItemActions.ShowProjectionAction)
            }
            is VideoIntent.Audio ->
            {
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map.put("app", "in")
                    map.put("function_position", "more_panel")

                    // Loading takes priority over play state. loadingStatus true with PLAYING
                    // gives "loading"; not loading and PLAYING gives "play"; anything else gives
                    // "pause". The values come from the item store reached through the stat
                    // context, not from itemStore directly.
                    val status = if (it.itemStat.store?.state?.value?.loadingStatus == true) {
                        "loading"
                    } else {
                        if (it.itemStat.store?.state?.value?.playStatus == PlayStatus.PLAYING) {
                            "play"
                        } else {
                            "pause"
                        }
                    }
                    map.put("status", status)

                    StatDispatcher.statClick(UtEventIds.audioPlayClick, map)
                }
                KmpVideoUtStatHelper.reportFunctionPosition(resolveStatContext(), "more_panel")
                pageStore.sendEffect(PlayerEvent.RetryEvent)

                // Switches the page to floating audio mode and carries over the current screen
                // orientation.
                pageStore.dispatch(UpdatePlayerStateReducer(
                    displayStatus = DisplayStatus.FloatAudio(pageStore.state.value.screenOrientation)
                ))
            }
            is VideoIntent.SendToPc ->
            {
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.pcPlayClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }

                // The guards match Share: login check, then guest message, and only then the two
                // page effects.
                if (!CloudPlayerActions.checkLogin(itemStore)) {
                    return
                }
                if (GuestPlaybackChecker.isGuestPlaying(pageStore, itemStore)) {
                    itemStore.sendEffect(
                        CloudPlayerItemActions.ShowMessageAction("请保存后发送到电脑")
                    )
                    return
                }
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                pageStore.sendEffect(PlayerEvent.OnResumeEvent)
            }
            is VideoIntent.Subtitle ->
            {
                KmpVideoUtStatHelper.reportSubtitleClickEntry(resolveStatContext(), "more_panel")
                pageStore.sendEffect(PlayerEvent.OnSwitchResolutionEvent)
            }
            is VideoIntent.Language ->
            {
                KmpVideoUtStatHelper.reportAudioTrackClick(resolveStatContext(), emptyMap(), "playback_interface")
                pageStore.sendEffect(PlayerEvent.ShowLoadingEvent)
            }
            is VideoIntent.TimingExit ->
            {
                pageStore.sendEffect(PlayerEvent.OnProgressEvent)
                // Read after the OnProgressEvent effect is sent, from the page state at that
                // moment. Two stats follow, a click with timer_status "1" or "0" and a panel
                // exposure, each built from a fresh base map.
                val timerStatus = CloudPlayerHelper.isTimingExitOn(pageStore.state.value.timingExitState)
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["timer_status"] = if (timerStatus) "1" else "0"
                    map["file_type"] = "video"
                    StatDispatcher.statClick(UtEventIds.timerClick, map)
                }
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["file_type"] = "video"
                    StatDispatcher.statExpose(UtEventIds.timerPanelShow, map)
                }
            }
            is VideoIntent.MoreSetting ->
            {
                // buildBaseParams takes the context even when it is null, so this click is
                // reported every time, unlike branches that skip stats without a context.
                val map = KmpVideoUtStatHelper.buildBaseParams(resolveStatContext())
                map["from"] = "more_func"
                StatDispatcher.statClick(UtEventIds.moreFuncClick, map)
                pageStore.sendEffect(PlayerEvent.OnPlayErrorEvent)
            }
            is VideoIntent.LongPressClick ->
            {
                pageStore.sendEffect(PlayerEvent.OnLongPressEvent)
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.longPressClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            }
            is VideoIntent.SingleTapClick ->
            {
                pageStore.sendEffect(PlayerEvent.OnSingleTapEvent)
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.singleTapClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            }
            is VideoIntent.TouchClick ->
            {
                pageStore.sendEffect(PlayerEvent.OnTouchEvent)
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.touchClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            }
            is VideoIntent.FullscreenClick ->
            {
                pageStore.sendEffect(PlayerEvent.OnFullscreenEvent)
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.fullscreenClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            }
            is VideoIntent.ColorWeaknessClick ->
            {
                // 杜比视界模式下不支持色弱模式
                if (itemStore.state.value.isUsingDolbyVisionResolution()) {
                    itemStore.sendEffect(
                        CloudPlayerItemActions.ShowMessageAction("杜比视界模式下不支持色弱模式")
                    )
                    return
                }
                // Reached only when Dolby Vision resolution is not in use. A blocked tap sends no
                // page effect and logs no stat.
                pageStore.sendEffect(PlayerEvent.OnOrientationEvent)
                resolveStatContext()?.let {
                    StatDispatcher.statClick(UtEventIds.colorWeaknessClick, KmpVideoUtStatHelper.buildBaseParams(it))
                }
            }
            is EffectEvents.SetFullScreen ->
            {
                // Saves the key that init reads for setSeeking. This branch does not update the
                // panel itself.
                ConfigFacade.setValueBool(
                    "cloud_talroro_default_play_fullscreen",
                    intent.enabled
                )
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["fullscreen_switch"] = if (intent.enabled) "on" else "off"
                    StatDispatcher.statClick(UtEventIds.fullscreenSwitch, map)
                }
            }
            is EffectEvents.SetResumeLastPlay ->
            {
                // Saves the key that init reads for setCompleted. As with fullscreen, the panel is
                // not updated here.
                ConfigFacade.setValueBool("cloud_talroro_default_resume_last_play", intent.enabled)
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["resume_last_play"] = if (intent.enabled) "on" else "off"
                    StatDispatcher.statClick(UtEventIds.resumeLastPlaySwitch, map)
                }
            }
            is VideoIntent.SetBackgroundPlay ->
            {
                // This is the value init reads for setSubtitleEnabled, and it is set before the
                // reducer so the refresh sees the new setting.
                CloudVideoConfig.isBackgroundPlayOn = intent.isSelected
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                // Dispatching isRefreshPlayUrl = true asks the item reducer to refresh the play
                // URL after the setting change.
                itemStore.dispatch(
                    CloudPlayerItemReducer(isRefreshPlayUrl = true)
                )
                val toast =
                    if (intent.isSelected) "已开启后台播放" else "已关闭后台播放"
                itemStore.sendEffect(CloudPlayerItemActions.ShowToastAction(toast))
                // The same lookup as resolveStatContext, written inline.
                val s = EditorStatSource.page(pageStore, itemStore)
                val switchTo = if (intent.isSelected) "on" else "off"
                if (s != null) {
                    val map = KmpVideoUtStatHelper.buildBaseParams(s)
                    map["switch_to"] = switchTo
                    map["file_type"] = "video"
                    StatDispatcher.statClick(UtEventIds.backgroundPlaySwitch, map)
                }
            }
            is EffectEvents.SelectEffect ->
            {
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                // The effect gets the raw index as text, for example 2 becomes "2". The reducer
                // and the stat get the mapped name instead.
                itemStore.sendEffect(CloudPlayerItemActions.ColorWeakModeAction(intent.index.toString()))
                // Mapping: 1 is red, 2 is green, 3 is blue_yellow, and any other index, such as 0
                // or 5, is original. The stat below repeats this mapping, so the two must change
                // together.
                itemStore.dispatch(
                    CloudPlayerItemReducer(
                        colourWeakness =
                            when (intent.index) {
                                1 -> "red"
                                2 -> "green"
                                3 -> "blue_yellow"
                                else -> "original"
                            }
                    )
                )
                val s = resolveStatContext()
                if (s != null) {
                    val map = KmpVideoUtStatHelper.buildBaseParams(s)
                    map["colour_weakness_change"] = when (intent.index) {
                        1 -> "red"
                        2 -> "green"
                        3 -> "blue_yellow"
                        else -> "original"
                    }
                    StatDispatcher.statClick(UtEventIds.colourWeaknessChange, map)
                }
            }
            is VideoIntent.DoubleTapClick ->
            {
                pageStore.sendEffect(PlayerEvent.OnDoubleTapEvent)
                val s = resolveStatContext()
                if (s != null) {
                    StatDispatcher.statClick(UtEventIds.doubleTapClick, KmpVideoUtStatHelper.buildBaseParams(s))
                }
            }
            is EffectEvents.FeedbackItemClick ->
            {
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                pageStore.sendEffect(PlayerEvent.OnFeedbackEvent(intent.id, intent.title))
                val s = resolveStatContext()
                // The item's fid is sent as fb_uuid. fb_from is always "1" in this branch.
                val fid = itemStore.state.value.fid
                if (s != null) {
                    val map = KmpVideoUtStatHelper.buildBaseParams(s)
                    map["fb_from"] = "1"
                    map["fb_uuid"] = fid
                    map["fb_type"] = intent.title
                    StatDispatcher.statClick(UtEventIds.feedbackClick, map)
                }
            }
            is VideoIntent.SetPlayWay ->
            {
                // Portrait and landscape keep separate play-way values, each in its own state
                // field and config key, so changing one leaves the other as it was.
                val isPortrait = CloudPlayerHelper.isPortraitMode(pageStore.state.value)
                if (isPortrait) {
                    pageStore.dispatch(
                        UpdatePlayerStateReducer(
                            playWayPortrait = intent.playWay
                        )
                    )
                    ConfigFacade.setValueInt("cloud_talroro_play_way_portrait", intent.playWay)
                } else {
                    pageStore.dispatch(
                        UpdatePlayerStateReducer(
                            playWay = intent.playWay
                        )
                    )
                    ConfigFacade.setValueInt("cloud_talroro_play_way", intent.playWay)
                }
                // Only 0 and 1 have their own names. Any other value, such as 2, is reported as
                // not_cycle.
                val playWayStr =
                    when (intent.playWay) {
                        0 -> "continuously"
                        1 -> "single_cycle"
                        else -> "not_cycle"
                    }
                val s = resolveStatContext()
                if (s != null) {
                    val map = KmpVideoUtStatHelper.buildBaseParams(s)
                    map["playing_position"] = playWayStr
                    StatDispatcher.statClick(UtEventIds.playWayChange, map)
                }
            }
            is VideoIntent.SetAutoSwipeUp ->
            {
                // The page state is updated first and the value is saved under its config key. The
                // stat reports on or off.
                pageStore.dispatch(UpdatePlayerStateReducer(backupSeriesAutoSwipeUp = intent.isSelected))
                ConfigFacade.setValueBool(
                    "cloud_talroro_backup_series_auto_swipe_up",
                    intent.isSelected
                )
                pageStore.sendEffect(PlayerEvent.RetryEvent)
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["swipeup_switch"] = if (intent.isSelected) "on" else "off"
                    StatDispatcher.statClick(UtEventIds.swipeUpSwitch, map)
                }
            }
            is VideoIntent.SetScaleMode ->
            {
                itemStore.dispatch(CloudPlayerItemReducer(videoScaleMode = intent.scale))
                KmpVideoUtStatHelper.reportVideoScale(resolveStatContext(), intent.scale, "click")
            }
            is VideoIntent.SetResizeMode ->
            {
                itemStore.dispatch(CloudPlayerItemReducer(resizeMode = intent.screenSize))
                KmpVideoUtStatHelper.reportScreenSize(
                    resolveStatContext(),
                    intent.screenSize,
                    "click"
                )
            }
            is EffectEvents.SpeedSelected ->
            {
                pageStore.dispatch(UpdatePlayerStateReducer(longPressPlaySpeed = intent.speed))
                // The state always gets the new speed, but it is saved only when this feature flag
                // is on. Otherwise the choice lasts only for the current page state.
                if (CacheKeyHelper.isEnabled("ro.global.feature.play_speed_10x")) {
                    ConfigFacade.setValueFloat(
                        "cloud_talroro_long_press_play_speed",
                        intent.speed.value
                    )
                }
                resolveStatContext()?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    // toInt truncates the speed, so 1.5 is reported as "1" and 3.0 as "3".
                    map["long_speed_change"] = intent.speed.value.toInt().toString()
                    StatDispatcher.statClick(UtEventIds.longSpeedChange, map)
                }
            }
            else -> Unit
        }
    }

    // endregion 事件处理

    // region 面板可见项

    /**
     * 记录面板功能项并上报统计
     */
    fun reportPanelShown() {
        // Adds eight fixed ids. Because this is a set, opening the panel again does not duplicate
        // them, and ids added earlier keep their place.
        visibleItems.add("share")
        visibleItems.add("download")
        visibleItems.add("projection")
        visibleItems.add("audio")
        visibleItems.add("pc_play")
        visibleItems.add("long_speed")
        visibleItems.add("set_up")
        visibleItems.add("feedback")
        // Joins the ids in insertion order. If updateAudioTrackItem added audio_track first, the
        // string starts with "audio_track;share;download;...".
        val functionStr = visibleItems.joinToString(";")
        val params = linkedMapOf(
            "function" to functionStr,
            "download_entry" to "1",
            "download_state" to "1"
        )
        // The ids are added even when there is no stat context. Only the exposure event is
        // skipped.
        val statContext = resolveStatContext()
        if (statContext != null) {
            val map = KmpVideoUtStatHelper.buildBaseParams(statContext)
            val fileInfo = statContext.itemStat.store?.state?.value?.fileModel?.fileStat()
                ?: LinkedHashMap<String, String>()
            // The order sets precedence. File stats override base params, and the fixed function
            // and download fields override both on a key clash. With no file model, an empty map
            // is merged.
            map.putAll(fileInfo)
            map.putAll(params)
            StatDispatcher.statExpose(UtEventIds.morePanelShow, map)
        }
    }

    /**
     * Sends the current duration and playlist size together, so a change to either one resends
     * both.
     */
    internal fun refreshPanelProgress() {
        panelView?.setVideoSize(
            itemStore.state.value.curDuration,
            pageStore.state.value.playTabListState.currentPlayList.playList.size
        )
    }

    /**
     * Returns whether the audio track entry is now shown and updates visibleItems to match. It
     * does not push the set to the panel itself.
     */
    internal fun updateAudioTrackItem(): Boolean {
        if (CacheKeyHelper.isEnabled("ro.global.feature.select_audio")) {
            val audioTrackInfoList =
                itemStore.state.value.audioState.audioTrackInfoList
            // Requires the feature flag, more than one audio track and no plugin. A null list or a
            // single track removes the entry.
            if (audioTrackInfoList != null
                && audioTrackInfoList.size > 1
                && !itemStore.state.value.audioState.hasPlugin
            ) {
                // The entry is hidden only when the page is both fullscreen and landscape. For
                // example, fullscreen in portrait still shows it.
                val canShow =
                    pageStore.state.value.displayStatus !is DisplayStatus.FullScreen ||
                            pageStore.state.value.screenOrientation != ScreenOrientation.LANDSCAPE
                if (canShow) {
                    visibleItems.add("audio_track")
                    return true
                }
            }
        }
        // Every failed condition reaches this line, so a track list that shrinks to one removes an
        // entry added earlier.
        visibleItems.remove("audio_track")
        return false
    }

    // endregion
}
