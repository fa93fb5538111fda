/*
 * Shows at most one toast at a time over the top activity's decor view, as a fade-in, a hold and a
 * fade-out inside a main-thread coroutine. Each show call launches a coroutine that first resets
 * the previous toast, cancelling its job and removing its view. It then adds a new BasicToastView
 * and records the job, a weak view reference and an optional activity tag as shared state. The
 * finally block removes the view and clears that state only while no newer toast has replaced it.
 * Uncaught failures are logged and reported instead of crashing the scope.
 */
package com.alrivik.feature.player.ui.toast

import android.content.res.Configuration
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.MainThread
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.bririlin.kmp.kmp_clouddrive.video.PlayerToastDuration
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView

import com.uc.util.base.assistant.ExceptionReporter

import logging.LogLevel2
import logging.Logger2

import dimen.DimenUtils

import java.lang.ref.WeakReference

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import app.toast.BasicToastState

import appcontext.AppContextHolder

object PlayerToastManager {

    private var activityTag: String? = null
    private var toastJob: Job? = null
    private var toastViewRef: WeakReference<BasicToastView>? = null

    /**
     * Reporting is wrapped in runCatching so a failing reporter cannot throw out of the handler
     * itself.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            Log.e("PlayerToastManager", "Player toast coroutine failed", throwable)
            runCatching { ExceptionReporter.report(throwable) }
        }
    }

    /**
     * SupervisorJob keeps one failed toast from cancelling the scope, and Main.immediate runs a
     * launch at once when already on the main thread, which the MainThread helpers depend on.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + exceptionHandler
    )

    fun show(
        state: BasicToastState,
        position: PlayerToastPosition = PlayerToastPosition.BOTTOM_CENTER,
        duration: PlayerToastDuration = PlayerToastDuration.SHORT,
        onShown: (() -> Unit)? = null,
        activityTag: String? = null,
        durationOverrideMs: Long? = null,
    ) {
        scope.launch {
            // This job is kept for the identity check in finally.
            val currentJob = coroutineContext[Job]
                ?: return@launch
            // Resetting comes before the window check, so the old toast is removed even when the
            // new one cannot be shown.
            reset()
            val activity = AppContextHolder.getTopActivity()
            val decorView = activity?.window?.decorView as? ViewGroup
            if (activity == null || decorView == null || !decorView.isAttachedToWindow) {
                Logger2.d(LogLevel2.WARN, "PlayerToastManager", "Unable to show toast because current window is unavailable")
                return@launch
            }

            val toastView = BasicToastView(activity).apply {
                updateState(state)
                val orientation = activity.resources.configuration.orientation
                // Only in landscape is the toast padded by the left and right system-bar and
                // cutout insets, with top and bottom forced to zero; portrait gets no padding.
                val insets = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewCompat.getRootWindowInsets(decorView)?.let {
                        it.getInsets(
                            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
                        )
                    }?.let { androidx.core.graphics.Insets.of(it.left, 0, it.right, 0) }
                } else {
                    null
                }
                setPadding(insets?.left ?: 0, 0, insets?.right ?: 0, 0)
                // The first child must carry FrameLayout params for this cast; it is centered
                // inside the full-width toast view.
                val toastContainer = getChildAt(0)
                toastContainer.layoutParams = (toastContainer.layoutParams as FrameLayout.LayoutParams).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }
                // It starts fully transparent so the first animateAlpha fades it in.
                alpha = 0f
            }

            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            when (position) {
                PlayerToastPosition.TOP_CENTER -> {
                    layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    // Only portrait adds the top status-bar and cutout inset; an inset of 80px
                    // gives a top margin of DimenUtils.dpToPx(75f) plus 80.
                    val statusBarInsetPx =
                        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ViewCompat.getRootWindowInsets(decorView)
                                ?.getInsets(
                                    WindowInsetsCompat.Type.statusBars() or
                                        WindowInsetsCompat.Type.displayCutout()
                                )
                                ?.top ?: 0
                        } else {
                            0
                        }
                    layoutParams.topMargin = DimenUtils.dpToPx(75f) + statusBarInsetPx
                }
                PlayerToastPosition.CENTER -> {
                    layoutParams.gravity = Gravity.CENTER
                }
                PlayerToastPosition.BOTTOM_CENTER -> {
                    layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    layoutParams.bottomMargin = DimenUtils.dpToPx(75f)
                }
            }
            decorView.addView(toastView, layoutParams)
            toastView.announceForAccessibility(state.text)

            // The view is held only weakly; once it is collected, the animations and the detach
            // step are skipped.
            val weakToastView = WeakReference(toastView)
            toastViewRef = weakToastView
            // The job, view and tag are recorded only after the view is added, so a later reset
            // can cancel this job and remove this view.
            toastJob = currentJob
            val effectiveActivityTag = activityTag
            PlayerToastManager.activityTag = effectiveActivityTag
            try {
                animateAlpha(weakToastView, 1f, 300L)
                // onShown runs only when the fade-in completes normally and the view is still
                // shown; cancellation during the fade throws and skips it.
                if (weakToastView.get()?.isShown == true) {
                    onShown?.invoke()
                }

                // An explicit override wins over the enum; tryShow always supplies one already
                // clamped to 1 000 to 10 000 ms.
                val holdDuration = durationOverrideMs ?: when (duration) {
                    PlayerToastDuration.SHORT -> 2_000L
                    PlayerToastDuration.LONG -> 3_500L
                }
                // delay is cancellable, so a reset here jumps straight to finally with no
                // fade-out.
                kotlinx.coroutines.delay(holdDuration)
                animateAlpha(weakToastView, 0f, 300L)
            } finally {
                // This runs after normal completion and after cancellation alike.
                weakToastView.get()?.let { detachView(it) }
                // Only clear the shared state if no newer toast has replaced this one
                if (toastJob === currentJob) {
                    toastJob = null
                    PlayerToastManager.activityTag = null
                }
            }
        }
    }

    /**
     * Only toasts shown with a non-null tag are dismissed here, such as those from tryShow;
     * untagged toasts keep running.
     */
    fun dismissIfActive() {
        if (activityTag != null) {
            reset()
        }
    }

    @MainThread
    private fun reset() {
        activityTag = null
        toastJob?.cancel()
        toastJob = null
        toastViewRef?.get()?.let { detachView(it) }
        toastViewRef = null
    }

    /**
     * Suspends until the fade ends or is cancelled, and returns at once if the view is already
     * gone.
     */
    private suspend fun animateAlpha(
        toastViewRef: WeakReference<BasicToastView>,
        alpha: Float,
        duration: Long,
    ) {
        val view = toastViewRef.get() ?: return
        suspendCancellableCoroutine<Unit> { continuation ->
            val animator = view.animate()
                .alpha(alpha)
                .setDuration(duration)
            animator.setListener(ContinuationAnimatorListener(animator, continuation))
            // On coroutine cancellation the listener is removed, so the animation's end cannot
            // resume it; the caller receives CancellationException instead.
            continuation.invokeOnCancellation { animator.setListener(null) }
            animator.start()
        }
    }

    @MainThread
    private fun detachView(view: BasicToastView) {
        // The listener is removed before the cancel, so cancelling does not fire onAnimationCancel
        // and resume a waiting coroutine.
        view.animate().setListener(null)
        view.animate().cancel()
        (view.parent as? ViewGroup)?.removeView(view)
        // The shared reference is cleared only if it still points at this view, not at a newer
        // toast.
        if (toastViewRef?.get() === view) {
            toastViewRef = null
        }
    }

    /**
     * Returns false while a toast job is running; otherwise it launches a tagged show, clamping 20
     * 000 ms to 10 000. A true result means a show was launched, not that a toast appeared, since
     * show still bails out when no window is available.
     */
    fun tryShow(
        state: BasicToastState,
        position: PlayerToastPosition,
        durationMs: Long,
        onShown: () -> Unit,
    ): kotlin.Boolean {
        if (toastJob?.isActive == true) return false
        show(
            state = state,
            position = position,
            onShown = onShown,
            activityTag = "player_activity",
            durationOverrideMs = durationMs.coerceIn(1_000L, 10_000L),
        )
        return true
    }
}
