/*
 * Keeps the timed-exit panel's option list in step with the page store and turns the user's
 * selection into page effects. Each emission of the page state's timingExitState is mapped by
 * buildState onto the preset rows plus either a selected custom countdown row or an unselected
 * custom entry row, and published through state. handleIntent turns preset choices into a
 * ChangeTimingExitStateEvent followed by a CancelEvent. Custom choices open the custom-duration
 * panel instead. Every choice is also reported as a timer-switch statistic. Collection starts from
 * init, so with no lifecycle repeater the state stays at its initial value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus.CountDown
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.controller.BaseVideoController
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitItem.CountDownCustomItem
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitItem.CountDownItem
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitItem.FinishCurrentItem
import com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit.TimingExitItem.NotEnableItem
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import stat.StatReporter

class TimingExitSettingPanelController(
    lifecycle: LifecycleRepeater?,
    private val itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore
) : BaseVideoController(lifecycle) {

    companion object {
        // 默认预设项
        private val DEFAULT_ITEMS: List<TimingExitItem> by lazy {
            // Shared by all controllers and built once; the order here is the display order, and
            // buildState only appends with +, which yields new lists and leaves this one
            // untouched.
            listOf(
                NotEnableItem(false),
                FinishCurrentItem(false),
                CountDownItem(countdownTimeMs = 30 * 60 * 1000L, isSelected = false),
                CountDownItem(countdownTimeMs = 60 * 60 * 1000L, isSelected = false),
            )
        }
    }


    /**
     * Holds TimingExitState.initial() until the first page state is collected.
     */
    private val mutableState = MutableStateFlow(TimingExitState.initial())
    val state: StateFlow<TimingExitState> = mutableState.asStateFlow()

    init {
        initCollect()
    }

    private fun initCollect() {
        lifecycleRepeater?.launchTask {
            // 播放状态变化时刷新面板的选项
            pageStore.state.collect { pageState ->
                mutableState.value = buildState(pageState.timingExitState)
            }
        }
    }

    /**
     * 将播放状态 AutoPlayStatus 映射到定时退出的 State
     */
    private fun buildState(status: AutoPlayStatus): TimingExitState {
        val items = DEFAULT_ITEMS
        return when (status) {
            is CountDown -> {
                // A running custom timer gets its own selected row in place of the custom entry
                // row, e.g. a 45-minute custom timer gives NotEnable, FinishCurrent, 30 min, 60
                // min, then the 45-minute row selected; the presets keep their default false.
                if (status.isCustom) {
                    // 状态是自定义 ，则添加到末尾，然后默认选择
                    TimingExitState(
                        items = items + CountDownItem(
                            countdownTimeMs = status.countdownTimeMs,
                            isCustom = true,
                            remainTime = status.timeRemainMs,
                            isSelected = true
                        )
                    )
                } else {
                    // Presets match on exact milliseconds, e.g. 3,600,000 selects the 60-minute
                    // row; a non-custom duration equal to no preset leaves every row unselected.
                    TimingExitState(
                        // 一定要添加自定义的item，然后根据状态更新选中状态
                        items = (items + CountDownCustomItem()).updateSelection { item ->
                            item is CountDownItem && item.getCountdownTimeMs() == status.countdownTimeMs
                        }
                    )
                }
            }

            AutoPlayStatus.FinishCurrent -> TimingExitState(
                items = (items + CountDownCustomItem()).updateSelection { item ->
                    item is FinishCurrentItem
                }
            )

            AutoPlayStatus.NotEnable -> TimingExitState(
                items = (items + CountDownCustomItem()).updateSelection { item ->
                    item is NotEnableItem
                }
            )
        }
    }

    /**
     * Only SelectItemIntent is handled; any other intent is ignored.
     */
    override fun handleIntent(intent: VideoIntent) {
        when (intent) {
            is TimingExitIntent.SelectItemIntent -> {
                when (val item = intent.state) {
                    is CountDownItem -> {
                        // The custom countdown row reopens the custom-duration panel rather than
                        // restarting the timer, and posts no CancelEvent.
                        if (item.isCustom()) {
                            reportSelectionStat()
                            KmpVideoUtStatHelper.reportTimerSwitch(resolveCurrentVideo(), "custom")
                        } else {
                            val status = CountDown(
                                countdownTimeMs = item.getCountdownTimeMs(),
                                timeRemainMs = 0L,
                                isCustom = false
                            )
                            pageStore.postEffect(
                                VideoEvent.ChangeTimingExitStateEvent(
                                    status,
                                    true
                                )
                            )
                            // The reported value is the minute count as text, e.g. "30" or "60".
                            KmpVideoUtStatHelper.reportTimerSwitch(
                                resolveCurrentVideo(),
                                item.getMinutes().toString()
                            )

                            // Posted after the state change, as in the other preset branches.
                            dispatchCancelEvent()
                        }
                    }

                    is CountDownCustomItem -> {
                        // UT 点击上报
                        reportSelectionStat()
                        KmpVideoUtStatHelper.reportTimerSwitch(resolveCurrentVideo(), "custom")
                    }

                    is FinishCurrentItem -> {
                        pageStore.postEffect(
                            VideoEvent.ChangeTimingExitStateEvent(
                                AutoPlayStatus.FinishCurrent,
                                true
                            )
                        )

                        KmpVideoUtStatHelper.reportTimerSwitch(resolveCurrentVideo(), "play_current")
                        dispatchCancelEvent()
                    }

                    is NotEnableItem -> {
                        pageStore.postEffect(
                            VideoEvent.ChangeTimingExitStateEvent(
                                AutoPlayStatus.NotEnable,
                                true
                            )
                        )
                        KmpVideoUtStatHelper.reportTimerSwitch(resolveCurrentVideo(), "no")

                        dispatchCancelEvent()
                    }
                }
            }
        }
    }

    private fun dispatchCancelEvent() {
        pageStore.postEffect(VideoEvent.CancelEvent)
    }

    /**
     * May be null; the stat helpers receive it as is, and reportSelectionStat skips its report on
     * null.
     */
    private fun resolveCurrentVideo(): PlayerStats? = fromStores(pageStore, itemStore)

    /**
     * Posts ShowTimingExitCustomPanelEvent first, whether or not a current video resolves. It then
     * sends the custom-panel statistic only when one does.
     */
    private fun reportSelectionStat() {
        pageStore.postEffect(VideoEvent.ShowTimingExitCustomPanelEvent)
        resolveCurrentVideo()?.let { videoData ->
            val params = KmpVideoUtStatHelper.buildBaseParams(videoData)
            // Adds file_type to the base parameters from buildBaseParams before reporting.
            params["file_type"] = "video"
            StatReporter.report(VideoToolStat.videotoolTimerCustomPanel, params)
        }
    }

    /**
     * 按条件更新每一项的选中状态
     */
    private fun List<TimingExitItem>.updateSelection(where: (TimingExitItem) -> Boolean): List<TimingExitItem> {
        // Rebuilds every item with the predicate's result, so an item that no longer matches is
        // reset to unselected.
        return map {
            val selected = where(it)
            // The when is exhaustive over the sealed class, so a new item type needs a branch
            // here. CountDownItem has no withSelected and uses copy, which keeps its duration,
            // custom flag and remaining time.
            when (it) {
                is NotEnableItem -> it.withSelected(selected)
                is FinishCurrentItem -> it.withSelected(selected)
                is CountDownItem -> it.copy(isSelected = selected)
                is CountDownCustomItem -> it.withSelected(selected)
            }
        }
    }
}
