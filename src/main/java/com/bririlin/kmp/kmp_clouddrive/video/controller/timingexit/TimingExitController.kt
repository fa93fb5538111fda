/*
 * Drives the player's timed-exit feature. It listens to page effects that request a timing-exit
 * state, stores that state in the page store through TimingExitReducer, and runs at most one
 * countdown coroutine. The countdown refreshes the remaining time each second. When it expires, it
 * pauses the current item, shows a tip and resets the state to NotEnable. A second collector
 * watches the current item and turns off the finish-current mode when playback moves to a
 * different file. Finish statistics are sent before the state is cleared, because reportFinish
 * reads the stored state and does nothing on NotEnable.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.timingexit

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import app.cloudplayer.control.CloudPlayerControls
import app.info.ForegroundState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.player.reducers.TimingExitReducer
import stat.StatReporter

class TimingExitController(
    private val viewModel: SlideVideoPageView,
    private val foregroundProvider: ForegroundState,
) {
    /**
     * The single running countdown coroutine. It is replaced in startTimer and cleared by
     * cancelCountdown.
     */
    private var timerJob: Job? = null
    /**
     * Unique id of the file last seen on itemStoresFlow. It stays null until an item with an id
     * appears.
     */
    private var currentFileId: String? = null

    init {
        // The collector handles effects one at a time, so each request's reads and dispatches
        // finish before the next effect is handled.
        getCoroutineScope().launch {
            viewModel.pageStore.effectsFlow.collect { effect ->
                when (effect) {
                    is VideoEvent.ChangeTimingExitStateEvent -> {
                        // The previous state is captured before any dispatch, so the FinishCurrent
                        // and NotEnable branches can skip a repeated message.
                        val last = readTimingExitState()
                        when (val target = effect.requestState) {
                            is AutoPlayStatus.CountDown -> {
                                // A zero or negative duration is ignored entirely: the state does
                                // not change and any running countdown keeps going.
                                if (target.countdownTimeMs > 0) {
                                    startTimer(target)
                                    // Only user requests show the message and report the toast
                                    // statistic. Unlike the other branches, this one shows it even
                                    // when a countdown was already active.
                                    if (effect.isByUser) {
                                        showTimerMessage("已开启定时关闭")
                                        fromStores(
                                            pageStore = viewModel.pageStore,
                                            itemStore = viewModel.itemStoresFlow.value,
                                        )?.let { stats ->
                                            StatReporter.UtReporter.report(
                                                VideoToolStat.toastTimerOn,
                                                KmpVideoUtStatHelper.buildBaseParams(stats).apply {
                                                    put("file_type", "video")
                                                },
                                            )
                                        }
                                    }
                                }
                            }

                            AutoPlayStatus.FinishCurrent -> {
                                // FinishCurrent needs no countdown, so any running one is stopped
                                // before the state switches.
                                cancelCountdown()
                                viewModel.pageStore.dispatch(TimingExitReducer(AutoPlayStatus.FinishCurrent))
                                if (effect.isByUser) {
                                    if (last !is AutoPlayStatus.FinishCurrent) {
                                        showTimerMessage("已开启定时关闭")
                                        fromStores(
                                            pageStore = viewModel.pageStore,
                                            itemStore = viewModel.itemStoresFlow.value,
                                        )?.let { stats ->
                                            StatReporter.UtReporter.report(
                                                VideoToolStat.toastTimerOn,
                                                KmpVideoUtStatHelper.buildBaseParams(stats).apply {
                                                    put("file_type", "video")
                                                },
                                            )
                                        }
                                    }
                                }
                            }

                            AutoPlayStatus.NotEnable -> {
                                // The report runs before the state becomes NotEnable, because
                                // reportFinish returns early on NotEnable. This also reports a
                                // manual finish when the item collector turns off FinishCurrent
                                // with isByUser false.
                                reportFinish(FinishTimerType.Manual)
                                cancelCountdown()
                                viewModel.pageStore.dispatch(TimingExitReducer(AutoPlayStatus.NotEnable))
                                if (effect.isByUser) {
                                    if (last !is AutoPlayStatus.NotEnable) {
                                        showTimerMessage("已取消定时关闭")
                                    }
                                }
                            }
                        }
                    }

                    is VideoEvent.TimingExitFinishCurrentConsumedEvent -> {
                        // Same sequence as an expired countdown: report first while the state is
                        // still set, then pause, show the tip and clear the state.
                        reportFinish(FinishTimerType.Auto)
                        dismissTimerDialog()
                        showToast("定时时间已到")
                        viewModel.pageStore.dispatch(TimingExitReducer(AutoPlayStatus.NotEnable))
                    }

                    else -> {
                        //do nothing;
                    }
                }
            }
        }
        getCoroutineScope().launch {
            viewModel.itemStoresFlow.collect { item ->
                val currentId = currentFileId
                // Leaving the file that was set to "finish current" turns the timer off
                if (currentId != null && currentFileId != item?.stateFlow?.value?.fileModel?.uniqueId) {
                    // Only the finish-current mode is tied to a file, so a running countdown
                    // survives the switch. The change goes through the effect flow and is handled
                    // like any NotEnable request, with no message because isByUser is false.
                    if (readTimingExitState() == AutoPlayStatus.FinishCurrent) {
                        viewModel.pageStore.postEffect(VideoEvent.ChangeTimingExitStateEvent(AutoPlayStatus.NotEnable, isByUser = false))
                    }
                }
                // Updated on every emission, so the first item only records its id. A null item
                // resets it to null, which disables the check until another file appears.
                currentFileId = item?.stateFlow?.value?.fileModel?.uniqueId
            }
        }
    }

    private fun dismissTimerDialog() {
        viewModel.itemStoresFlow.value?.let { itemStore ->
            CloudPlayerControls.resetAndPause(itemStore)
        }
    }

    private fun showToast(message: String) {
        viewModel.itemStoresFlow.value?.postEffect(
            PlayerIntent.ShowCommonLeftBottomTips(message),
        )
    }

    private fun showTimerMessage(message: String) {
        val itemState = viewModel.itemStoresFlow.value
        if (itemState != null) {
            // Center tips are used when isVipLimitCached is true, otherwise left-bottom tips.
            // Nothing is shown without a current item.
            if (PlayerSettings.isVipLimitCached()) {
                itemState.postEffect(
                    PlayerIntent.ShowCommonCenterTips(message),
                )
            } else {
                itemState.postEffect(
                    PlayerIntent.ShowCommonLeftBottomTips(message),
                )
            }
        }
    }

    private fun startTimer(countDown: AutoPlayStatus.CountDown) {
        // Stopping the previous job first keeps a single countdown, so a new duration replaces the
        // old one instead of stacking.
        cancelCountdown()
        val totalMs = countDown.countdownTimeMs
        if (totalMs < 0) {
            return
        } else {
            // timeRemainMs starts at the full duration, so the state shows it before the first
            // tick.
            viewModel.pageStore.dispatch(
                TimingExitReducer(
                    countDown.copy(
                        timeRemainMs = totalMs,
                    ),
                ),
            )
        }
        // Remaining time is recomputed from a fixed end time on each tick instead of being
        // decremented, so late delays do not add drift. Example: a totalMs of 3,000 updates at
        // about 3,000, 2,000 and 1,000 ms, and the loop ends once the clock passes endTime.
        var endTime = Clock2.instance().now() + totalMs
        var remainingMs = endTime - Clock2.instance().now()
        timerJob = getCoroutineScope().launch {
            while (remainingMs > 0) {
                updateRemainingTime(remainingMs)
                delay(1_000L)
                remainingMs = endTime - Clock2.instance().now()
            }
            // The report runs while the state is still CountDown, so remain_time carries the last
            // tick's value (about 1 s), not zero.
            reportFinish(FinishTimerType.Auto)
            dismissTimerDialog()
            showToast("定时时间已到")
            viewModel.pageStore.dispatch(TimingExitReducer(AutoPlayStatus.NotEnable))
        }
    }

    private fun updateRemainingTime(remainingMs: Long) {
        // Only a CountDown state is updated. If the state changed in the meantime, the tick leaves
        // it untouched.
        when (val state = readTimingExitState()) {
            is AutoPlayStatus.CountDown -> viewModel.pageStore.dispatch(
                TimingExitReducer(
                    state.copy(
                        timeRemainMs = remainingMs,
                    ),
                ),
            )

            else -> {
                // do nothing;
            }
        }
    }

    private fun cancelCountdown() {
        timerJob?.cancel()
        timerJob = null
    }

    private fun readTimingExitState(): AutoPlayStatus {
        // Unchecked cast: a page state of any other type throws ClassCastException.
        val state = viewModel.pageStore.stateFlow.value as CloudPlayerPageState
        return state.timingExitState
    }

    /**
     * All coroutines here run in the page store's scope, so they end when that scope is cancelled.
     */
    private fun getCoroutineScope() = viewModel.pageStore.scope

    /**
     * Cancels the countdown, then reports an exit finish. The stored state is left unchanged, and
     * no report is sent when it is NotEnable.
     */
    fun onPlayerExit() {
        cancelCountdown()
        reportFinish(FinishTimerType.PlayerExit)
    }

    private fun reportFinish(
        type: FinishTimerType,
    ) {
        val state = (viewModel.pageStore.stateFlow.value as CloudPlayerPageState).timingExitState
        if (state == AutoPlayStatus.NotEnable) return
        val stats = fromStores(
            pageStore = viewModel.pageStore,
            itemStore = viewModel.itemStoresFlow.value,
        )
        // Foreground status is sampled when the report is built, not when the timer was set.
        val isForeground = foregroundProvider.isForeground()

        val finishType = when (type) {
            FinishTimerType.Auto -> "auto"
            FinishTimerType.Manual -> "manual"
            FinishTimerType.PlayerExit -> "exit"
        }
        val setTime: String
        val remainTime: String
        val timerType: String
        // Seconds are truncated. Example: countdownTimeMs 1,800,000 and timeRemainMs 65,400 give
        // set_time 1800, remain_time 65 and timer_type 30 (minutes), unless isCustom is true.
        when (state) {
            is AutoPlayStatus.CountDown -> {
                setTime = (state.countdownTimeMs / 1000L).toString()
                remainTime = (state.timeRemainMs / 1000L).toString()
                timerType = if (state.isCustom) {
                    "custom"
                } else {
                    (state.countdownTimeMs / 1000L / 60).toString()
                }
            }

            AutoPlayStatus.FinishCurrent -> {
                // FinishCurrent has no duration, so fixed marker values are sent.
                setTime = "-1"
                remainTime = "0"
                timerType = "play_current"
            }

            AutoPlayStatus.NotEnable -> return
        }

        // No statistic is sent when fromStores returns null.
        stats?.let {
            StatReporter.UtReporter.reportCustom(
                19999,
                VideoToolStat.timerFinish,
                KmpVideoUtStatHelper.buildBaseParams(it).apply {
                    put("foreground_finish", if (isForeground) "1" else "0")
                    put("finish_type", finishType)
                    put("timer_type", timerType)
                    put("set_time", setTime)
                    put("remain_time", remainTime)
                    put("file_type", "video")
                },
            )
        }
    }

    /**
     * Why a timer finished. The values map to the finish_type strings auto, manual and exit.
     */
    enum class FinishTimerType {
        Auto,
        Manual,
        PlayerExit,
    }
}
