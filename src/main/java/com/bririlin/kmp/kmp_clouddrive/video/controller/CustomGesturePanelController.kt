/*
 * Applies gesture-setting changes to the video page: when the user changes how pause/play is
 * triggered or what vertical swipes do, it updates the page store, saves the choice, shows a toast
 * hint and reports a stat. Two lifecycle-bound collectors copy the page store's pausePlayWay and
 * downUpScroll values into the panel, so the panel picks up each dispatch made by handleIntent.
 * Each branch runs in this order: clear video effects, dispatch, save, post SettingApplied, show
 * the toast, then report.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowToastHintViewScene
import com.bririlin.kmp.kmp_clouddrive.video.PageEffect
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.buildPlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.util.PausePlayWaySetting
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import gestureintent.GestureSettingIntent
import gesturepanel.GesturePanelView
import appconfig.AppConfig
import app.player.reducers.UpdatePlayerStateReducer
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import stat.StatReporter
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The panel is nullable; when it is null only the panel updates are skipped, and store dispatches,
 * saving and stats still run.
 */
class CustomGesturePanelController(
    lifecycle: LifecycleRepeater,
    private val itemStore: CloudPlayerItemStore,
    val pageStore: PageStore,
    private val panel: GesturePanelView?,
) : BaseVideoController(lifecycle) {

    init {
        // Keep the panel in sync with the page state while the view is resumed
        lifecycleRepeater?.launchTask {
            // repeatOnLifecycle starts the collection each time the view reaches RESUMED and
            // cancels it when it leaves, so the panel gets the current raw value again on every
            // resume.
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                collectFlow(
                    pageStore.stateFlow.map { it.pausePlayWay },
                    FlowCollector<PausePlayWay> { way ->
                        panel?.updatePausePlayWay(way.value)
                    }
                )
            }
        }
        // A separate task, so scroll-way updates reach the panel independently of pause-play
        // updates.
        lifecycleRepeater?.launchTask {
            lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
                collectFlow(
                    pageStore.stateFlow.map { it.downUpScroll },
                    FlowCollector<DownUpScrollWay> { way ->
                        panel?.updateDownUpScrollWay(way.value)
                    }
                )
            }
        }
    }

    /**
     * Only the two GestureSettingIntent subtypes are handled; every other intent falls through to
     * an empty branch.
     */
    override fun handleIntent(intent: VideoIntent) {
        when (intent) {
            is GestureSettingIntent -> {
                when (intent) {
                    is GestureSettingIntent.ChangePausePlayWay -> {
                        //双击 点击 设置
                        //点击双击切换
                        val way = if (intent.wayValue == PausePlayWay.DoubleTap.value) {
                            PausePlayWay.DoubleTap
                        } else {
                            PausePlayWay.SingleTap
                        }
                        pageStore.postEffect(PageEffect.ClearVideoEffects)
                        pageStore.dispatch(UpdatePlayerStateReducer(pausePlayWay = way))
                        // The pause-play choice is saved through PausePlayWaySetting, while the
                        // scroll choice below goes to AppConfig.
                        PausePlayWaySetting.setPausePlayWay(way)
                        pageStore.postEffect(PageEffect.SettingApplied)
                        itemStore.postEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.VIDEO_GESTURE_SETTING_CHANGE))
                        val ps = buildPlayerStats(pageStore, itemStore)
                        // The stat label uses the same comparison as the chosen way, so DoubleTap
                        // reports screen_doubleclick and every other value reports screen_click.
                        val pausePlayWayChange = if (intent.wayValue == PausePlayWay.DoubleTap.value) "screen_doubleclick" else "screen_click"
                        // Reporting is skipped when buildPlayerStats returns null; the state
                        // change and toast have already happened by then.
                        if (ps != null) {
                            KmpVideoUtStatHelper.buildBaseParams(ps)
                                .apply {
                                    put("pause_playback_change", pausePlayWayChange)
                                }.let {
                                    StatReporter.instance.commit(VideoToolStat.INSTANCE.videotoolPausePlayback, it)
                                }
                        }
                    }

                    is GestureSettingIntent.ChangeDownUpScrollWay -> {
                        //上下滑动 切视频 亮度音量
                        pageStore.postEffect(PageEffect.ClearVideoEffects)
                        // Anything other than ChangeVideo's value becomes VolumeLight.
                        val way = if (intent.wayValue == DownUpScrollWay.ChangeVideo.value) DownUpScrollWay.ChangeVideo else DownUpScrollWay.VolumeLight
                        pageStore.dispatch(UpdatePlayerStateReducer(downUpScroll = way))
                        // Saved as a boolean: true means ChangeVideo and false means VolumeLight,
                        // so reading it back only yields these two ways.
                        AppConfig.getInstance().setBoolean(
                            "cloud_talroro_down_up_scroll",
                            intent.wayValue == DownUpScrollWay.ChangeVideo.value
                        )
                        pageStore.postEffect(PageEffect.SettingApplied)
                        itemStore.postEffect(PlayerIntent.OnShowToastHintView(ShowToastHintViewScene.VIDEO_GESTURE_SETTING_CHANGE))
                        // ut
                        val ps = buildPlayerStats(pageStore, itemStore)
                        // The label follows the same test as the chosen way: screen_slide for
                        // ChangeVideo and brightness_volume otherwise.
                        val slideUpdown = if (intent.wayValue == DownUpScrollWay.ChangeVideo.value) "screen_slide" else "brightness_volume"
                        if (ps != null) {
                            KmpVideoUtStatHelper.buildBaseParams(ps)
                                .apply {
                                    put("slide_updown_change", slideUpdown)
                                }.let {
                                    // Sent under the slide-updown event, separate from the
                                    // pause-playback event used in the other branch.
                                    StatReporter.instance.commit(VideoToolStat.INSTANCE.videotoolSlideUpdownChange, it)
                                }
                        }
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }
}
