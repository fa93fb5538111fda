/*
 * Runs the capture phase as a resumable coroutine body. The label field records which suspending
 * step ran last, and invokeSuspend picks up from that step. The steps run in a fixed order: start
 * camera recording on the controller, then emit to the controller's stateFlow, progressFlow and
 * buttonFlow. A collector therefore sees the countdown before the subtitle, and the processing
 * state last. invoke builds a fresh copy through create before running it, so each launch starts
 * at label 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.cameo.CameoConfigProvider
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Starts recording, then emits the countdown, subtitle and processing states in turn.
internal class CapturePhaseAction(val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Step to resume after: 0 before start, 1 after startCameraRecord, 2 after the countdown emit,
     * 3 after the subtitle emit, 4 after the processing emit.
     */
    var label = 0

    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(coroutineScope, completion) as CapturePhaseAction).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val capturePhaseAction = CapturePhaseAction(controller, completion as Continuation<Any?>)
        return capturePhaseAction as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val instance = COROUTINE_SUSPENDED
        val i = this.label
        when (i) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // Label is set to 1 before the call so that, if recording start suspends, the
                // resume continues with the countdown instead of starting recording again.
                if ((controller::startCameraRecord as Function1<Continuation<Any?>, Any?>).invoke(this) === instance) {
                    return instance
                }
            }
            // Resuming after steps 1 to 3 only rethrows a failure, then falls through to the label
            // checks below; label 3 skips both checks and goes straight to the processing emit.
            1, 2, 3 -> result.getOrThrow()
            4 -> {
                result.getOrThrow()
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Each step resumes at the emit that follows the one it suspended in.
        if (this.label == 1) {
            // Countdown seconds come from integer division of the configured duration, so 5500 ms
            // gives 5 and anything under 1000 ms gives 0.
            val countdown = CameraState2.Countdown(CameraState2.Countdown.Info(2, CameoConfigProvider.getDurationMs() / 1000))
            this.label = 2
            if ((controller.stateFlow::emit as Function2<Any?, Continuation<Unit>, Any?>).invoke(countdown, this) === instance) {
                return instance
            }
        }
        if (this.label == 2) {
            val subtitle = CaptureOverlayState.SubtitleGlowWithBlur(CameoConfigProvider.getRandomLine())
            this.label = 3
            if ((controller.progressFlow::emit as Function2<Any?, Continuation<Unit>, Any?>).invoke(subtitle, this) === instance) {
                return instance
            }
        }
        // Reached straight after the subtitle emit or on a resume at label 3; it carries the
        // controller's cachePath into the processing state.
        val processing = CaptureUiState.Processing(controller.cachePath)
        this.label = 4
        if ((controller.buttonFlow::emit as Function2<Any?, Continuation<Unit>, Any?>).invoke(processing, this) === instance) {
            return instance
        }
        return Unit
    }
}
