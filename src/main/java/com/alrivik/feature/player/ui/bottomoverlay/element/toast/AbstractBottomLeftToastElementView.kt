/*
 * Shows queued toast views one at a time in this bottom-left overlay slot. The show, showNext and
 * showNow calls add entries to a deque, and ensureDisplayLoop starts a single coroutine. That
 * coroutine runs displayLoop through Idle, Entering, Showing and Exiting, and builds each view
 * only when its entry reaches the front. The queue, state, currentEntry, currentView and
 * displayJob are shared between the main-thread API and the loop, so interrupting paths cancel the
 * job first and then call resetView to return to Idle. Detaching from the window pauses the queue
 * and puts back an entry that was not yet fading out; reattaching resumes the queue.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.ui.bottomoverlay.element.BottomLeftOverlayElementView
import logging.LogLevel2
import logging.Logger2
import java.util.ArrayDeque
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Base view that keeps one toast child at a time and moves it through the ToastState machine
 * inside a lifecycle-scoped coroutine.
 */
@SuppressLint("ViewConstructor")
abstract class AbstractBottomLeftToastElementView(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle
) : BottomLeftOverlayElementView(context, pageStore, itemStore, lifecycle) {

    // region 数据结构定义
    private sealed class ToastState {
        /** 待命 */
        data object Idle : ToastState()

        /** 入场 */
        data object Entering : ToastState()

        /** 显示 */
        data object Showing : ToastState()

        /** 出场 */
        data object Exiting : ToastState()
    }

    /**
     * Queued toast: its duration mode, an optional tag used by removeByTag and by the
     * player_activity prefix check, and a factory that is called only when the entry becomes
     * current.
     */
    internal data class ToastEntry(
        val showMode: ToastDuration,
        val tag: String?,
        val viewFactory: () -> View
    )
    // endregion

    // region 状态定义
    private val queue: ArrayDeque<ToastEntry> = ArrayDeque()

    /**
     * Any value other than Idle means the loop owns currentEntry and currentView.
     */
    private var state: ToastState = ToastState.Idle

    private var currentEntry: ToastEntry? = null

    private var currentView: View? = null

    /**
     * Non-null while a display coroutine exists; the coroutine clears it when it finishes
     * normally, and cancelDisplayJob clears it on cancellation.
     */
    private var displayJob: Job? = null
    // endregion

    private fun ensureDisplayLoop() {
        // Keeps a second loop from driving the same shared state at the same time.
        if (displayJob?.isActive == true) return
        // Exiting with an empty queue still starts the loop, because the fade-out must run.
        if (state == ToastState.Idle && queue.isEmpty()) return
        // The loop returns once state is Idle and the queue is empty. A cancelled loop throws
        // before the null assignment, which is why cancelDisplayJob clears the field itself.
        displayJob = LifecycleScopes.createLifecycleScope(this).launch {
            displayLoop()
            displayJob = null
        }
    }

    private suspend fun displayLoop() {
        // Each pass advances by one step, so a dismiss can cancel the job between steps and
        // restart it at another state.
        while (state != ToastState.Idle || queue.isNotEmpty()) {
            when (state) {
                ToastState.Idle -> {
                    // The while condition together with Idle guarantees that the queue is not
                    // empty here.
                    val entry = queue.removeFirst()
                    // Android's addView throws if the child still has a parent, so a reused view
                    // is detached from its old parent first.
                    val viewToShow = entry.viewFactory()
                    (viewToShow.parent as? ViewGroup)?.removeView(viewToShow)
                    removeAllViews()
                    addView(
                        viewToShow,
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    currentEntry = entry
                    currentView = viewToShow
                    // Starting transparent but visible lets the Entering fade run from 0 to 1.
                    alpha = 0f
                    visibility = VISIBLE
                    state = ToastState.Entering
                }

                ToastState.Entering -> {
                    // Suspends about 300 ms, until the fade ends or is cancelled.
                    fadeTo(1f, 300)
                    state = ToastState.Showing
                }

                ToastState.Showing -> {
                    // Showing is reached only through Idle and Entering, which set currentEntry.
                    val entry = checkNotNull(currentEntry)
                    when (entry.showMode) {
                        ToastDuration.Persistent -> {
                            // 常驻：一直挂起，直到外部取消展示任务
                            awaitCancellation()
                        }

                        is ToastDuration.TimedDuration -> {
                            // For example, durationMillis 3000 holds the toast at full alpha for 3
                            // s, so it is on screen about 3.6 s including both fades.
                            delay(entry.showMode.durationMillis)
                            state = ToastState.Exiting
                        }
                    }
                }

                ToastState.Exiting -> {
                    // After the fade, resetView sets Idle, so the next pass takes the following
                    // entry.
                    fadeTo(0f, 300)
                    resetView()
                }
            }
        }
    }

    /**
     * Wraps the shared animate() animator as a suspend call that resumes on end or cancel;
     * cancelling the coroutine cancels the animation.
     */
    private suspend fun fadeTo(value: Float, duration: Long) {
        suspendCancellableCoroutine { continuation ->
            val animator = animate().alpha(value).setDuration(duration)
            animator.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Clearing the listener keeps this callback from firing for a later fade on
                    // the same animator; the isActive check prevents a double resume.
                    animator.setListener(null)
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    animator.setListener(null)
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
            // Removes the listener before cancelling, so the cancel callback does not try to
            // resume a coroutine that is already cancelled.
            continuation.invokeOnCancellation {
                animator.setListener(null)
                animator.cancel()
            }
            animator.start()
        }
    }

    /**
     * 当新入队/插入的内容不是“播放器活动”标签，且当前正在显示“播放器活动”标签的内容时，立即退出当前展示
     */
    private fun dismissForPlayerActivity(tag: String?) {
        val currentTag = currentEntry?.tag
        val isNewTagPlayer =
            tag != null && tag.startsWith("player_activity:")
        // 新的为 PLAYER 标签时，不打断当前展示
        if (isNewTagPlayer) return

        // Example: current tag "player_activity:x" and new tag "net" or null cuts off the current
        // toast with no fade and discards it; a new "player_activity:y" leaves it alone.
        val isCurrentTagPlayer = currentTag != null
                && currentTag.startsWith("player_activity:")

        if (isCurrentTagPlayer) {
            cancelDisplayJob()
            // The caller's ensureDisplayLoop afterwards restarts the loop from Idle.
            resetView()
        }
    }

    // region 重置归零
    private fun resetView() {
        // 先移除动画监听并取消动画，再重置视图
        animate().setListener(null)
        animate().cancel()
        removeAllViews()
        currentEntry = null
        currentView = null
        state = ToastState.Idle
        // Leaves the container opaque but GONE; the next Idle step sets alpha to 0 itself.
        alpha = 1f
        visibility = GONE
    }

    /**
     * Does not change state, so callers either reset the view or set a state afterwards.
     */
    private fun cancelDisplayJob() {
        displayJob?.cancel()
        displayJob = null
        animate().setListener(null)
        animate().cancel()
    }
    // endregion

    // region 对外 API 定义
    /**
     * 当前是否有正在展示或排队等待的 Toast
     */
    @get:JvmName("isBusyNow")
    protected val isBusy: Boolean
        get() = state != ToastState.Idle || queue.isNotEmpty()

    /** The same as [isBusy], in the call form some callers use. */
    protected fun isBusy(): Boolean = isBusy

    /**
     * 视图销毁，用于处理内部持有对象
     */
    override fun onViewDestroyed() {
        // Clearing the queue first means that nothing is left to restart after the reset.
        queue.clear()
        cancelDisplayJob()
        resetView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (queue.isNotEmpty()) {
            Logger2.log(
                LogLevel2.INFO,
                "TrialDiag",
                "toast reattached, resume queue: queueSize=${queue.size} displayStatus=${pageStore.state.value.displayStatus}"
            )
        }
        // Resumes a queue that was paused on detach; does nothing when Idle with an empty queue.
        ensureDisplayLoop()
    }

    override fun onDetachedFromWindow() {
        Logger2.log(
            LogLevel2.INFO,
            "TrialDiag",
            "toast detached, pause queue: state=$state queueSize=${queue.size} tag=${currentEntry?.tag} displayStatus=${pageStore.state.value.displayStatus}"
        )
        cancelDisplayJob()
        // 当前正在展示的 entry 视为未展示，重新入队
        if (state != ToastState.Exiting) currentEntry?.let { queue.addFirst(it) }
        resetView()
        super.onDetachedFromWindow()
    }

    /**
     * 删除指定标签的 Toast
     *
     * @param tag 标签
     */
    @MainThread
    open fun removeByTag(tag: String) {
        // Queued matches are dropped silently; a matching current toast is removed at once,
        // without animation.
        queue.removeAll { it.tag == tag }
        if (currentEntry?.tag == tag) {
            dismissCurrent(true)
        }
    }

    /**
     * 关闭当前 Toast
     *
     * @param immediate 是否立即关闭，true为关闭而不播放动画，false为正常的隐藏
     */
    /** The same as [dismissCurrent], under the name the toast element uses. */
    @MainThread
    fun hideCurrent(immediate: Boolean) = dismissCurrent(immediate)

    /**
     * Cancels the loop wherever it is suspended, including a Showing delay or a Persistent wait.
     * It then either drops the toast at once or restarts the loop at Exiting so the toast fades
     * out. An already-Exiting toast is left alone so its fade is not restarted.
     */
    @MainThread
    open fun dismissCurrent(immediate: Boolean) {
        if (state == ToastState.Idle) return
        if (immediate) {
            cancelDisplayJob()
            resetView()
            ensureDisplayLoop()
        } else {
            if (state == ToastState.Exiting) return
            cancelDisplayJob()
            // 当前视图不存在时，直接回到空闲状态；存在时，进入出场动画
            if (currentView == null) {
                resetView()
            } else {
                // The restarted loop fades from the current alpha, so a toast cut off while
                // Entering fades out from a partial opacity.
                state = ToastState.Exiting
            }
            ensureDisplayLoop()
        }
    }

    /**
     * 显示 Toast
     *
     * @param showMode   展示方式
     * @param tag        标签，可用于按标签移除
     * @param viewFactory 创建视图，仅在真正变为队首并入场时调用
     */
    @MainThread
    open fun show(
        showMode: ToastDuration,
        tag: String?,
        viewFactory: () -> View,
    ) {
        // Appended at the tail, so it is shown after every earlier entry.
        dismissForPlayerActivity(tag)
        queue.addLast(
            ToastEntry(
                showMode = showMode,
                tag = tag,
                viewFactory = viewFactory
            )
        )
        ensureDisplayLoop()
    }

    /**
     * 将 Toast 插入到队首，在当前 Toast 结束后展示
     *
     * @param showMode   展示方式
     * @param tag        标签，可用于按标签移除
     * @param viewFactory 创建视图，仅在真正变为队首并入场时调用
     */
    @MainThread
    open fun showNext(
        showMode: ToastDuration,
        tag: String?,
        viewFactory: () -> View,
    ) {
        dismissForPlayerActivity(tag)
        // Placed ahead of waiting entries, but the current toast is not interrupted.
        queue.addFirst(
            ToastEntry(
                showMode = showMode,
                tag = tag,
                viewFactory = viewFactory
            )
        )
        ensureDisplayLoop()
    }

    /**
     * 强制立即显示
     *
     * @param showMode   展示方式
     * @param tag        标签，可用于按标签移除
     * @param viewFactory 创建视图，仅在真正变为队首并入场时调用
     */
    @MainThread
    open fun showNow(
        showMode: ToastDuration,
        tag: String?,
        viewFactory: () -> View,
    ) {
        // The current toast is reset without a fade and is not requeued; the new entry at the
        // front is taken by the restarted loop right away.
        val nextEntry = ToastEntry(
            showMode = showMode,
            tag = tag,
            viewFactory = viewFactory
        )
        queue.addFirst(nextEntry)
        cancelDisplayJob()
        resetView()
        ensureDisplayLoop()
    }
    // endregion
}
