/*
 * Times how long a page is watched against the selected reminder option. Eligibility comes from
 * page state combined with the current item's player state, and only its changes start or stop the
 * timer. While counting, a loop ticks every second and adds the wall-clock time since the last
 * recorded moment. Each update is dispatched to the store and also saved locally, so a later start
 * can resume from the stored total.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.duration

import action.ViewingDurationReminderUpdate
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import reminder.config.EyeCareConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import app.display.BlockStatus
import app.display.ReminderOption
import app.display.TimerStatus
import app.display.ViewingDurationReminderState
import video.eyecare.EyeCareLocalStore
import video.eyecare.ViewingDurationRecord

/**
 * 管理视频播放时的观看时长护眼提醒。
 *
 * 职责：监听条件满足→启动计时器→到达阈值→停止计时并派发 Blocked。
 * 不参与视觉渲染，仅负责时长累计和状态机流转。
 */
internal class ViewingDurationReminderController(
    pageController: SlideVideoPageView,
) {
    // 拿到页面 state
    private val store = pageController.pageStore
    private var timerJob: Job? = null

    init {
        // 监听条件变化
        store.scope.launch(Dispatchers.Main.immediate) {
            val pageStateFlow = store.stateFlow
            // flatMapLatest follows only the current item's store. With no item it emits null,
            // which makes the condition false.
            val playerStateFlow = pageController.itemStoresFlow
                .flatMapLatest { it?.stateFlow ?: flowOf(null) }

            pageStateFlow.combine(playerStateFlow) { state, playerState ->
                val isValid =
                    playerState != null &&
                        state.isInForegroundViewingMode() &&
                        state.eyeCareState.viewingDurationReminderState.option != ReminderOption.Off &&
                        state.eyeCareState.viewingDurationReminderState.detectionStatus != BlockStatus.Blocked.INSTANCE &&
                        playerState.playStatus == PlayStatus.PLAYING
                isValid
            }.distinctUntilChanged().collect { isVisible ->
                if (isVisible) startTimer() else stopTimer()
            }
        }
    }

    private val reminderState: ViewingDurationReminderState
        get() = store.stateFlow.value.eyeCareState.viewingDurationReminderState

    fun startTimer() {
        // Prevents a second loop if eligibility turns true again while a job is still active.
        if (timerJob?.isActive == true) return

        if (reminderState.option == ReminderOption.Off) return
        // 只在未拦截的状态下开启计时
        if (reminderState.detectionStatus == BlockStatus.Blocked.INSTANCE) return

        val snapshot = reminderState
        val nowMs = System.currentTimeMillis()
        val maxGapMs = EyeCareConfigProvider.loadConfig().viewingDurationReminder.resumeGapMs // 配置读取

        // Example: with a 30 min option, 10 min accumulated and the last count 2 min ago under a 5
        // min resumeGapMs, counting resumes at 10 min; a 6 min gap restarts at 0. A
        // lastCountedAtMs of 0 or in the future, or a total already at the limit, also restarts.
        val resumeFromCache =
            snapshot.accumulatedMs in 0 until snapshot.option.toMillis() &&
                    snapshot.lastCountedAtMs in 1..nowMs &&         // 计时有效，上次更新时间有效
                    nowMs - snapshot.lastCountedAtMs <= maxGapMs    // 时间差小于允许上限，未超过容错时间

        // 缓存有效就累加上次，否则清0
        val baseAccumulatedMs = if (resumeFromCache) snapshot.accumulatedMs else 0L
        // lastCountedAtMs is set to now here, so time spent not counting is never added on the
        // first tick.
        dispatchState(TimerStatus.Counting, baseAccumulatedMs, nowMs, BlockStatus.Unblocked.INSTANCE)

        // 启动计时
        timerJob = store.scope.launch {
            while (isActive) {
                // The delay comes first, so the first accumulation happens about a second after
                // start.
                delay(1000)
                processState(TimerStatus.Counting)
            }
        }
    }

    /** 收敛所有分支的计时处理逻辑。 */
    private fun processState(status: TimerStatus) {
        val snapshot = reminderState
        if (snapshot.status != TimerStatus.Counting || snapshot.option == ReminderOption.Off) {
            return
        }

        val nowMs = System.currentTimeMillis()
        val deltaMs = (nowMs - snapshot.lastCountedAtMs).coerceAtLeast(0L)
        // 判定是否达到/超出了定时时长
        if (deltaMs >= snapshot.option.toMillis() - snapshot.accumulatedMs) {
            // When reached from a tick, this cancels the loop's own job, so the loop ends at its
            // next delay.
            timerJob?.cancel()
            timerJob = null
            // 达到时长：停止计时并标记为拦截
            dispatchState(
                TimerStatus.Idle,
                accumulatedMs = snapshot.option.toMillis(),
                nowMs = nowMs,
                BlockStatus.Blocked.INSTANCE
            )
            return
        }

        // 更新状态
        val accumulatedMs = snapshot.accumulatedMs + deltaMs
        dispatchState(status, accumulatedMs, nowMs, BlockStatus.Unblocked.INSTANCE)
    }

    /**
     * The new state is copied from the current reminder state, so other fields keep their values.
     * lastCountedAtMs becomes nowMs, which is the base for the next delta.
     */
    private fun dispatchState(
        status: TimerStatus,
        accumulatedMs: Long,
        nowMs: Long,
        detectionStatus: BlockStatus
    ) {
        val timer = ViewingDurationRecord(
            accumulatedMs = accumulatedMs,
            lastCountedAtMs = nowMs,
        )
        val newState = ViewingDurationReminderUpdate(
            reminder = reminderState.copy(
                status = status,
                accumulatedMs = accumulatedMs,
                lastCountedAtMs = nowMs,
                detectionStatus = detectionStatus
            )
        )
        //  写入 EyeCareState
        store.dispatch(newState)
        // 写入持久化
        EyeCareLocalStore.saveViewingDuration(timer)
    }

    /**
     * The loop is cancelled first so that no tick overlaps the final update. When not counting,
     * nothing is dispatched.
     */
    fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
        if (reminderState.status != TimerStatus.Counting) {
            return
        }
        if (reminderState.option == ReminderOption.Off) {
            // When the option is off, the total is cleared to 0 and detection is set to Idle.
            dispatchState(TimerStatus.Idle, 0, System.currentTimeMillis(), BlockStatus.Idle.INSTANCE)
        } else {
            // Otherwise it takes one last tick: time since the last count is added with status
            // Idle, or Blocked if the limit is reached.
            processState(TimerStatus.Idle)
        }
    }
}
