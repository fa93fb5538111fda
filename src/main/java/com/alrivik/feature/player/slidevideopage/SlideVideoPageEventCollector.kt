/*
 * Turns each MVI effect from the slide video page's controller into an action on SlideVideoPage,
 * such as toasts, extend-layer panels, dialogs, floating-window changes, orientation requests,
 * share and guide display, and statistics events. emit picks a branch by the effect's type, and
 * most branches run right away on the collector's coroutine. Those branches read page.viewModel
 * and its current item store at the moment the effect arrives. RequestNextEpisodeEvent is launched
 * in a separate lifecycle scope and is not awaited, while CreateDownloadTaskEvent suspends emit on
 * the IO dispatcher, so later effects wait for it. Many panel branches do nothing while
 * SeriesWindowHelper reports a series window.
 */
package com.alrivik.feature.player.slidevideopage

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import audiostat.AudioTrackStatHelper
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.newshare.CloudShareManager
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.alrivik.feature.player.LifecycleScopes.createLifecycleScope
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import com.alrivik.feature.player.ui.toast.PlayerToastPosition
import com.alrivik.feature.video.cloud.playguide.TelriTiaData
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.main.ScreenOrientationUtil
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.player.reducers.LoadTabListReducer
import app.player.reducers.PlayerItemPatch
import cloudplayer.state.PageStore
import playertoast.PlayerToastContent
import playguide.PlayGuideChecker
import sharestat.ShareStatParams
import com.alrivik.business.stat.StatAgent

/**
 * Handles the effects emitted by the slide video page's controller.
 */
internal class SlideVideoPageEventCollector(
    private val page: SlideVideoPage,
) : FlowCollector<Effect> {

    /**
     * Each return leaves emit. Nothing follows the when, so a branch that returns and one that
     * falls through end the same way, and an effect that matches no branch is ignored.
     */
    override suspend fun emit(event: Effect) {
        when (event) {
            is VideoEvent.RequestNextEpisodeEvent -> {
                // The launched coroutine is tied to the page's lifecycle scope and is not awaited,
                // so the collector takes the next effect at once instead of waiting for the
                // next-episode work.
                createLifecycleScope(page).launch {
                    handleRequestNextEpisode(page, event)
                }
                return
            }

            is VideoEvent.ExitPlayerEvent -> {
                page.exitPlayer(event.isEnabled)
                return
            }

            is VideoEvent.ToastEvent -> {
                // When the VIP-limit flag is cached, the player's own overlay toast is used at the
                // bottom centre. Otherwise the app-wide ToastManager is used.
                if (PlayerGlobalSettings.isVipLimitCached()) {
                    PlayerToastManager.showToast(
                        PlayerToastContent(event.msg),
                        PlayerToastPosition.BOTTOM_CENTER,
                        event.duration,
                    )
                } else {
                    ToastManager.getInstance().showToast(
                        event.msg,
                        when (event.duration) {
                            // ToastManager takes an integer length, so SHORT is passed as 0 and
                            // LONG as 1.
                            PlayerToastDuration.SHORT -> 0
                            PlayerToastDuration.LONG -> 1
                        },
                    )
                }
            }

            is VideoEvent.SecondaryToastEvent -> {
                // Same choice as ToastEvent, but the player overlay toast appears at the top
                // centre, and the ToastManager call gets an extra argument of 6.
                if (PlayerGlobalSettings.isVipLimitCached()) {
                    PlayerToastManager.showToast(
                        PlayerToastContent(event.msg),
                        PlayerToastPosition.TOP_CENTER,
                        event.duration,
                    )
                } else {
                    ToastManager.getInstance().showToast(
                        event.msg,
                        when (event.duration) {
                            PlayerToastDuration.SHORT -> 0
                            PlayerToastDuration.LONG -> 1
                        },
                        6,
                    )
                }
            }

            is VideoEvent.CloseFloatingPlayerEvent -> {
                // The small floating window is closed through the float view manager. In any other
                // display status, the floating layer is detached from the page instead.
                if (page.viewModel.state.displayStatus is DisplayStatus.FloatLittle) {
                    page.floatViewManager.closeFloatingWindow()
                } else {
                    page.detachFloatingLayer()
                }
            }

            is VideoEvent.ReloadEvent -> {
                page.viewModel.reload()
            }

            is VideoEvent.OnGuestPlayListChange -> {
                // Only a PageStore can reload the tab list, so an effect that arrives with any
                // other store type is dropped.
                val store = page.viewModel.store as? PageStore ?: return
                store.dispatch(
                    LoadTabListReducer(store.repository),
                )
                // Without a resumeFid, only the tab list is reloaded and playback is not changed.
                if (event.resumeFid != null) {
                    // Looks up the item by fid in the current play list the store holds at this
                    // moment. The first match wins, and if no item matches, nothing starts
                    // playing.
                    val itemToPlay = store.stateFlow.value.playTabListState.currentPlayList.playList.firstOrNull {
                        it.fileModel.fid == event.resumeFid
                    }
                    if (itemToPlay != null) {
                        // Switches to the found item in the current play tab, passing on the
                        // event's inheritGuest flag.
                        page.viewModel.changePlayingVideoInherit(
                            itemToPlay,
                            page.viewModel.store.stateFlow.value.playTabListState.currentPlayTab,
                            event.inheritGuest,
                        )
                        // The patch is dispatched only if the view model has an item store for
                        // that item.
                        page.viewModel.getItemStoreFor(itemToPlay)?.dispatch(
                            PlayerItemPatch(103009),
                        )
                    }
                }
                return
            }

            is VideoEvent.DismissPopupsEvent -> {
                // Marks the guide's loading view as dismissible before the float view popups and
                // the share helper are closed.
                page.playerGuideHelper.updateLoadingDismissible(true)
                page.floatViewManager.dismissPopups()
                CloudShareManager.shareHelperDismiss()
            }

            is VideoEvent.OnCrossTabAutoPlayChanged -> {
                page.playerAdapter.onCrossTabAutoPlayChanged(event.playItem)
                // Lifecycle CREATED means the host has been created but is not started, for
                // example after onStop. In that state, the page only records a pending reset
                // through pendingReset.
                if ((page.context as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.CREATED) {
                    page.pendingReset = true
                }
            }

            is VideoEvent.ScreenOrientationEvent -> {
                val activity = page.context as? Activity ?: return
                // The current orientation comes from the activity's configuration. Any value other
                // than landscape counts as portrait.
                val currentScreenOrientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ScreenOrientation.LANDSCAPE
                } else {
                    ScreenOrientation.PORTRAIT
                }
                // The rotate click stat is recorded only when the requested orientation differs
                // from the current one, and only if a player state exists. For example, a portrait
                // device that gets LANDSCAPE logs the click.
                if (event.orientation != currentScreenOrientation) {
                    val playerState = page.viewModel.getPlayerState()
                    if (playerState != null) {
                        val params = KmpVideoUtStatHelper.buildBaseParams(playerState)
                        StatAgent.click(VideoStatKeys.ROTATE_SCREEN, params)
                    }
                }
                // The orientation request is made even when nothing changes, and the page then
                // syncs its own orientation state.
                if (event.orientation == ScreenOrientation.PORTRAIT) {
                    ScreenOrientationUtil.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } else {
                    ScreenOrientationUtil.requestLandscape(activity)
                }
                ULog.i("LargeScreenSync", "Video rotate requested=${event.orientation} actual=$currentScreenOrientation")
                page.syncScreenOrientation()
            }

            is VideoEvent.ShowMoreSettingPanelEvent -> {
                page.extendLayerHelper.showMoreSettingPanel()
            }

            is VideoEvent.ShowPlayListPanelEvent -> {
                page.extendLayerHelper.showPlayListPanel()
            }

            is VideoEvent.ShowResolutionPanelEvent -> {
                // Like the other panel branches guarded this way, the resolution panel is not
                // opened while the page is in a series window.
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showResolutionPanel()
            }

            is VideoEvent.ShowAudioTrackPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                // The panel is shown before the item store is checked, so a missing item store
                // skips only the exposure stat, not the panel.
                page.extendLayerHelper.showAudioTrackPanel()
                val playerState = page.viewModel.getPlayerState()
                val itemStore = page.viewModel.itemStoreFlow.value ?: return
                val audioTrackInfoStat = AudioTrackStatHelper.buildAudioTrackStat(
                    itemStore.stateFlow.value.audioState.audioTrackInfoList,
                    itemStore.stateFlow.value.audioState.currentTrackInfo,
                )
                // The audio track stats are merged into the base player params, so both sets of
                // keys go into the one exposure event.
                if (playerState != null) {
                    val params = KmpVideoUtStatHelper.buildBaseParams(playerState)
                    params.putAll(audioTrackInfoStat)
                    StatAgent.expose(VideoStatKeys.AUDIO_TRACK_PANEL_SHOW, params)
                }
            }

            is VideoEvent.ShowSubtitlePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showSubtitlePanel()
            }

            is VideoEvent.ShowAudioEffectPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showAudioEffectPanel()
            }

            is VideoEvent.ShowPlayModePanelEvent -> {
                page.extendLayerHelper.showPlayModePanel()
            }

            is VideoEvent.ShowSkipIntroPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showSkipIntroPanel()
            }

            is VideoEvent.ShowSleepTimerPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showSleepTimerPanel()
            }

            is VideoEvent.ShowDecoderPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showDecoderPanel()
            }

            is VideoEvent.ShowVideoInfoPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showVideoInfoPanel()
            }

            is VideoEvent.ShowVolumePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showVolumePanel()
            }

            is VideoEvent.ShowVideoEnhancePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showVideoEnhancePanel()
            }

            is VideoEvent.ShowSubtitleStylePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showSubtitleStylePanel()
            }

            is VideoEvent.ShowVideoEyeCarePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showEyeCarePanel(event.entryPosition)
            }

            is VideoEvent.SetBlueLightReductionEnabledEvent -> {
                // If there is no current item store, the intent is dropped.
                page.viewModel.itemStoreFlow.value?.sendIntent(PlayerIntent.SetBlueLightReductionEnabledEvent(event.enabled))
            }

            is VideoEvent.ShowScreenRatioPanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showScreenRatioPanel()
            }

            is VideoEvent.ShowTranslatePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showTranslatePanel()
            }

            is VideoEvent.ShowVideoFramePanelEvent -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                page.extendLayerHelper.showVideoFramePanel()
            }

            is VideoEvent.CreateDownloadTaskEvent -> {
                // Download creation runs on Dispatchers.IO only in a series window, and emit stays
                // suspended until it finishes. Outside a series window, this branch does nothing.
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) {
                    withContext(Dispatchers.IO) {
                        handleCreateDownloadTask(page, event)
                    }
                    return
                }
            }

            is VideoEvent.OnFeedbackEvent -> {
                page.extendLayerHelper.showFeedbackPanel(event.value, event.desc)
            }

            is VideoEvent.UpdateUserInputEvent -> {
                // User input is enabled only for full screen in portrait. Any other status or
                // orientation disables it.
                page.setUserInputEnabled(
                    page.viewModel.state.displayStatus is DisplayStatus.FullScreen &&
                            page.viewModel.state.screenOrientation == ScreenOrientation.PORTRAIT,
                )
            }

            is VideoEvent.OnShowPlaySpeedDialog -> {
                if (event.show) {
                    // Showing needs the current item store, so a show request with no item store
                    // does nothing. Dismissing does not need it.
                    page.viewModel.itemStoreFlow.value?.let { page.playSpeedDialogHelper.show(it) }
                } else {
                    page.playSpeedDialogHelper.dismiss()
                }
            }

            is VideoEvent.OnShowMiniMoreDialog -> {
                if (SeriesWindowHelper.isInSeriesWindow(page.viewModel)) return
                if (event.show) {
                    page.viewModel.itemStoreFlow.value?.let { page.miniMoreDialogHelper.show(it, true) }
                } else {
                    page.miniMoreDialogHelper.dismiss()
                }
            }

            is VideoEvent.OnShowSharePanel -> {
                // The whole share flow runs only when the current item store has a file model,
                // which is then passed to the share panel.
                page.viewModel.itemStoreFlow.value?.state?.fileModel?.let {
                    val playerState = page.viewModel.getPlayerState()
                    if (playerState != null) {
                        val params = KmpVideoUtStatHelper.buildBaseParams(playerState)
                        StatAgent.click(VideoStatKeys.SHARE_CLICK, params)
                    }
                    var info = ShareStatParams("page_clouddrive_video", "video")
                    var themeType: CloudShareTheme.ThemeType? = null
                    // FullScreen in portrait uses the NIGHT theme with the default stat params.
                    // SeriesPlay uses the play-page stat params and no theme. Any other status
                    // uses the defaults with a null theme.
                    when (page.viewModel.store.state.displayStatus) {
                        is DisplayStatus.FullScreen -> {
                            if (page.viewModel.store.state.screenOrientation == ScreenOrientation.LANDSCAPE) {
                                page.extendLayerHelper.showLandscapeSharePanel()
                                // let is inline, so this return leaves emit. A landscape
                                // full-screen share opens only the landscape share panel, and
                                // neither the panel hiding nor the share panel below runs.
                                return
                            }
                            themeType = CloudShareTheme.ThemeType.NIGHT
                        }

                        is DisplayStatus.SeriesPlay -> {
                            info = ShareStatParams("page_clouddrive_video_play", "video_play")
                        }

                        else -> {}
                    }
                    // Open extend-layer panels are hidden before the share panel is shown over the
                    // page.
                    page.extendLayerHelper.hidePanels()
                    CloudShareManager.showSharePanel(it, info, themeType)
                }
            }

            is VideoEvent.EnterFloatingWindowEvent -> {
                page.floatViewManager.enterFloatingWindow()
            }

            is VideoEvent.OnShowTelriTia -> {
                // event.data must be a TelriTiaData; the cast throws ClassCastException
                // otherwise.
                page.playerGuideHelper.showTelriTia(event.data as TelriTiaData)
            }

            is VideoEvent.OnShowVelteFenGuide -> {
                // If there is no item store, fid is null. Both values go to PlayGuideChecker,
                // which decides whether the guide should be dismissed instead of shown.
                val itemStore = page.viewModel.itemStoreFlow.value
                val fid = itemStore?.stateFlow?.value?.fid
                if (PlayGuideChecker.shouldDismissGuide(fid, itemStore)) {
                    page.playerGuideHelper.dismissPlayGuide()
                    return
                }
                page.playerGuideHelper.showVelteFenGuide(event.cloudCouponPlay, PlayGuideCallback(page))
                return
            }

            is VideoEvent.EarlyDismissPlayGuideEvent -> {
                // The page's current play guide key is logged before the guide is dismissed.
                ULog.i("SlideVideoPage", "EarlyDismissPlayGuide firstFrameRenderedPlayGuideKey=${page.currentPlayGuideKey()}")
                page.playerGuideHelper.dismissPlayGuide()
                return
            }

            is VideoEvent.OnShowAnthologyPanelEvent -> {
                // A show request opens the anthology panel only in full screen. In other statuses
                // it does nothing.
                if (event.show) {
                    if (page.viewModel.state.displayStatus is DisplayStatus.FullScreen) {
                        page.extendLayerHelper.showAnthologyPanel()
                    }
                } else {
                    // Hiding goes through extendLayer directly, and does not depend on the display
                    // status.
                    page.extendLayer.hideAnthologyPanel()
                }
            }

            is VideoEvent.ShowScreenCastPanelEvent -> {
                page.extendLayerHelper.showScreenCastPanel()
            }

            is VideoEvent.HideExtendPanelEvent -> {
                page.extendLayerHelper.hidePanels()
            }

            is VideoEvent.OpenVideoPrivilegePageEvent -> {
                page.openVideoPrivilegePage()
            }

            is VideoEvent.OpenAIHighlightAgreementPageEvent -> {
                page.openWebPageWithFloatingPlayer(event.url)
            }

            is VideoEvent.ShowFloatingBackgroundActionToast -> {
                page.showFloatingBackgroundActionToast(event.msg)
            }

            is VideoEvent.SaveCurrPlayItemSuccess -> {
                PelneDorPlugin.getInstance().onPlayItemSaved(event.fid)
            }
        }
    }


    /**
     * Runs inside the coroutine launched from the RequestNextEpisodeEvent branch. It may suspend
     * without holding up other effects.
     */
    private suspend fun handleRequestNextEpisode(page: SlideVideoPage, event: VideoEvent.RequestNextEpisodeEvent) {

    }

    /**
     * Runs on Dispatchers.IO from the CreateDownloadTaskEvent branch, and emit does not return
     * until this function does.
     */
    private suspend fun handleCreateDownloadTask(page: SlideVideoPage, event: VideoEvent.CreateDownloadTaskEvent) {

    }

}
