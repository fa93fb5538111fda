/*
 * Turns editor event-bus events into short status messages, shown one at a time in a rounded pill
 * overlaid on parentView. Every handler that reacts sends its text through onToast, which posts to
 * the main thread. There, showLoadingMessage either builds a fresh pill or, while one is showing,
 * queues the text and brings the pending hide forward. A delayed dismiss on delayHandler hides the
 * pill, and the hide animation's listener clears the showing flag, detaches the view and feeds the
 * next queued message back through onToast.
 */
package com.brarelor.panel.edit.viewmodel

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.brarelor.canvas.view.AICanvasLoadingView
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.ErrorEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ToastEvent
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.DrawableHelper
import com.alrivik.ui.resource.ResourceUtil

/**
 * context builds each pill, editorContext is used only in init to register listeners, and
 * parentView hosts the pill.
 */
class EditTaskViewModel(
    private val context: Context,
    editorContext: EditorContext,
    private val parentView: FrameLayout
) {

    /**
     * Posting through this handler keeps every view change on the main looper, whatever thread the
     * bus calls the listeners on.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Carries only the pending auto-hide, so removeCallbacksAndMessages(null) on it cancels that
     * hide without touching work posted to mainHandler.
     */
    private var delayHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set when a pill is created and cleared when its hide animation ends or is cancelled; while
     * it is true, new messages are queued.
     */
    private var showing = false
    /**
     * First-in, first-out queue of messages waiting for the visible pill to leave; showNextMessage
     * takes from index 0.
     */
    private var messages = mutableListOf<String>()
    /**
     * Wall-clock time at which the scheduled hide fires; postHideAfter compares against it so
     * queued messages never push that time back.
     */
    private var nextAllowedTime = 0L
    private var loadingView: AICanvasLoadingView? = null
    /**
     * How long a newly shown pill stays before its automatic hide, in milliseconds.
     */
    private val loadingHideDelay = 2000L
    /**
     * Shorter wait applied once a message is queued behind the visible one.
     */
    private val queuedHideDelay = 300L

    /**
     * Each listener only forwards key and value to a handler; anything shown or hidden as a result
     * goes through a main-thread post.
     */
    init {
        with(editorContext.eventBus()) {
            val keys = EditorEventKeys
            register(keys.eraseFailedEvent(), ActionListener { key, value ->
                onEraseFailed(key, value)
            })
            register(keys.requestErrorEvent(), ActionListener { key, value ->
                onImageTooLarge(key, value)
            })
            // One listener serves both the failed and the error process events, so both show the
            // same message.
            registerAll(ActionListener { key, value ->
                onProcessFailed(key, value)
            }, listOf(keys.processFailedEvent(), keys.processErrorEvent()))
            register(keys.watermarkResultEvent(), ActionListener { key, value ->
                onWatermarkNotFound(key, value)
            })
            register(keys.textResultEvent(), ActionListener { key, value ->
                onTextNotFound(key, value)
            })
            register(keys.analysisStartEvent(), ActionListener { key, value ->
                onAnalyzing(key, value)
            })
            register(keys.segmentationResultEvent(), ActionListener { key, value ->
                onResultReady(key, value)
            })
            register(keys.tagFetchStartEvent(), ActionListener { key, value ->
                onTagFetching(key, value)
            })
            // Registered without any reaction
            register(keys.tagFetchedEvent(), ActionListener { _, _ -> })
            register(keys.subjectRecognitionStartEvent(), ActionListener { key, value ->
                onSubjectRecognizing(key, value)
            })
            register(keys.editFinishedEvent(), ActionListener { key, value ->
                onEditFinished(key, value)
            })
            register(keys.showToastEvent(), ActionListener { key, value ->
                onErrorMessage(key, value)
            })
        }
    }

    /**
     * Only ToastEvent values show text; any other value is ignored.
     */
    private fun onErrorMessage(key: String, value: Any?) {
        when (value) {
            is ToastEvent -> {
                onToast(value.message())
            }
        }
    }

    private fun onEraseFailed(key: String, value: Any?) {

        onToast("消除失败，请重试")
    }

    private fun onImageTooLarge(key: String, value: Any?) {
        when (value) {
            is ErrorEvent -> if (value.code().toInt() == -10) {
                onToast("图片过大，暂不支持处理，请压缩后再试")
            }
        }
    }

    private fun onProcessFailed(key: String, value: Any?) {
        onToast("处理失败，请稍后重试")
    }

    private fun onWatermarkNotFound(key: String, value: Any?) {
        when (value) {
            is AlgorithmResultHolder -> {
                val result = value.result()
                if (result is AlgorithmEditResult) {
                    // emptyResult is true only for a present, zero-length array; the null case is
                    // tested on the next line, so missing or empty image data both lead to the
                    // hint.
                    val emptyResult = result.getResultImageData()?.size == 0
                    if (emptyResult || result.getResultImageData() == null) {
                        onToast("未识别到水印，建议使用手动工具")
                    }
                }
            }
        }
    }

    private fun onTextNotFound(key: String, value: Any?) {
        when (value) {
            is AlgorithmResultHolder -> {
                val result = value.result()
                if (result is AlgorithmEditResult) {
                    // Same test as the watermark handler: null or zero-length image data leads to
                    // the hint.
                    val emptyResult = result.getResultImageData()?.size == 0
                    if (emptyResult || result.getResultImageData() == null) {
                        onToast("未识别文字，建议使用手动工具")
                    }
                }
            }
        }
    }

    private fun onAnalyzing(key: String, value: Any?) {
        onToast("智能分析中")
    }

    /**
     * Segmentation handling is posted to the main thread because it may dismiss the pill.
     */
    private fun onResultReady(key: String, value: Any?) {
        mainHandler.post {
            onSegmentationResult(value)
        }
    }

    private fun onSegmentationResult(value: Any?) {
        when (value) {
            is AlgorithmResultHolder -> {
                val result = value.result()
                if (result is PanoramaSegmentationResult) {
                    val maskTypes = result.getMaskTypes()
                    // With no mask types, only "auto" mode shows a hint; other modes do nothing
                    // and leave the pill to its timer.
                    if (maskTypes == null || maskTypes.isEmpty()) {
                        // 显示提示信息
                        if (value.mode() == "auto") {
                            onToast("未识别到路人，建议使用手动工具")
                        }
                    } else {
                        val code = result.getCode()
                        // Masks with code 0 dismiss the pill at once; any other code leaves it to
                        // its scheduled hide.
                        if (code == 0) {
                            postDismiss()
                        }
                    }
                }
            }
        }
    }

    private fun onTagFetching(key: String, value: Any?) {
        onToast("获取标签中")
    }

    private fun onSubjectRecognizing(key: String, value: Any?) {
        onToast("正在识别画面主体")
    }

    /**
     * Dismisses whatever pill is showing; queued messages then follow through the hide listener.
     */
    private fun onEditFinished(key: String, value: Any?) {
        postDismiss()
    }

    /**
     * The call returns before the message is shown or queued, since the work is posted.
     */
    fun onToast(toast: String) {
        mainHandler.post {
            showLoadingMessage(toast)
        }
    }

    /**
     * delayHandler's timer also lands here, so timed and event-driven hides take the same path.
     */
    private fun postDismiss() {
        mainHandler.post {
            dismissLoading()
        }
    }

    fun dismissLoading() {
        // Cancels the pending auto-hide so it cannot start a second hide after this one.
        delayHandler.removeCallbacksAndMessages(null)
        val currentLoadingView = loadingView
        // A hide starts only when a pill exists and reports not hidden; otherwise nothing happens
        // and showing is left unchanged.
        if (currentLoadingView != null && !currentLoadingView.isHide()) {
            loadingView?.hide(HideAnimatorListener(this@EditTaskViewModel))
        }
    }

    /**
     * Example: A shows at t=0 with its hide due at 2000. B arrives at t=500, is queued, and the
     * hide moves to 800. C arrives at t=600 and the hide stays at 800, since 800 <= 900. After A
     * hides, B gets a new pill, and C stays queued.
     */
    fun showLoadingMessage(message: String) {
        if (showing) {
            messages.add(message)
            // Moves the hide to at most 300 ms from now, so the queued text does not wait out the
            // full 2000 ms.
            postHideAfter(queuedHideDelay, queueMode = true)
        } else {
            // Clears any leftover hide timer before the new pill gets its own.
            delayHandler.removeCallbacksAndMessages(null)
            showing = true
            (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
            // A new view is built for each message; the previous one, if still attached, was
            // removed just above.
            loadingView = AICanvasLoadingView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Sizes go through ResourceUtil.resolveValue: 13 for the top margin here and
                    // 18 for all four corner radii below.
                    topMargin = ResourceUtil.resolveValue(13)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                val radius = ResourceUtil.resolveValue(18)
                setBackgroundDrawable(
                    DrawableHelper.getRoundRectDrawable(
                        radius,
                        radius,
                        radius,
                        radius,
                        ColorResolver.getColor("Black_Constant")
                    )
                )
                visibility = View.VISIBLE
            }
            parentView.addView(loadingView)
            // If messages queue up before the animation started by bind ends, this listener
            // shortens this pill's life.
            loadingView?.bind(message, QueueAdvanceAnimatorListener(this@EditTaskViewModel))
            // Non-queue mode always replaces the timer, giving each new pill the full 2000 ms.
            postHideAfter(loadingHideDelay, queueMode = false)
        }
    }

    /**
     * On end or cancel, brings the hide forward to 300 ms if messages are waiting; with an empty
     * queue, the 2000 ms timer stands.
     */
    private class QueueAdvanceAnimatorListener(
        private val viewModel: EditTaskViewModel
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            with(viewModel) {
                if (messages.isNotEmpty()) {
                    postHideAfter(queuedHideDelay, queueMode = true)
                }
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            with(viewModel) {
                if (messages.isNotEmpty()) {
                    postHideAfter(queuedHideDelay, queueMode = true)
                }
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * Cancel and end run the same cleanup, so a cancelled hide still frees the slot for the next
     * message.
     */
    private class HideAnimatorListener(private val viewModel: EditTaskViewModel) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            with(viewModel) {
                showing = false
                (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
                showNextMessage()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            with(viewModel) {
                showing = false
                (loadingView?.parent as? ViewGroup)?.removeView(loadingView)
                showNextMessage()
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    /**
     * The deadline is now plus delayMillis. Queue mode only ever moves it earlier, while non-queue
     * mode always overwrites it and reposts the timer.
     */
    private fun postHideAfter(delayMillis: Long, queueMode: Boolean) {
        // In queue mode a pending hide is only brought forward, never pushed back
        if (queueMode && nextAllowedTime <= System.currentTimeMillis() + delayMillis) {
            // Example: with the deadline at 2000, a call at t=1900 with 300 gives 2000 <= 2200, so
            // the earlier hide is kept.
            return
        }
        delayHandler.removeCallbacksAndMessages(null)
        nextAllowedTime = System.currentTimeMillis() + delayMillis
        // The timer posts postDismiss rather than calling dismissLoading directly, so the hide
        // runs through mainHandler like every other dismissal.
        delayHandler.postDelayed({ postDismiss() }, delayMillis)
    }

    private fun showNextMessage() {
        if (messages.isNotEmpty()) {
            // The head of the queue goes through onToast, so it is shown only when that post runs,
            // after showing was already cleared.
            onToast(messages.removeAt(0))
        }
    }
}
