/*
 * Routes one CameoACProcessState to the controller. Ready, CapturePhase, FileHandling,
 * GeneratePhase, Success and Failure each go to their own handler, and any other state throws
 * NoWhenBranchMatchedException. Only CapturePhase suspends: after its handler runs, the body waits
 * the configured capture duration and then calls the recorder's finish. create copies the state,
 * so each invoke runs a fresh instance with the same state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.cameo.CameoConfigProvider
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Dispatches a process state to the matching controller handler.
internal class HandleStateAction(private val state: CameoACProcessState, val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(coroutineScope, completion) as HandleStateAction).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val handleStateAction = HandleStateAction(state, controller, completion as Continuation<Any?>)
        return handleStateAction as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val instance = COROUTINE_SUSPENDED
        val i = this.label
        if (i == 0) {
            result.getOrThrow()
            val cameoACProcessState = this.state
            // Ready is matched by equality, while every other case is matched by type.
            if (cameoACProcessState == CameoACProcessState.Ready) {
                controller.handleReady()
            } else if (cameoACProcessState is CameoACProcessState.CapturePhase) {
                controller.handleCapturePhase(cameoACProcessState)
                val durationMs = CameoConfigProvider.getDurationMs()
                // Set before the delay so that, if the delay suspends, the resume enters the
                // label-1 branch, which finishes the recording.
                this.label = 1
                // Finish the recording once the capture duration has elapsed.
                val delayCall: suspend (Long) -> Unit = ::delay
                if ((delayCall as Function2<Long, Continuation<Unit>, Any?>).invoke(durationMs, this) === instance) {
                    return instance
                }
                // Reached only when delay returns without suspending, for example with a duration
                // of 0 or less; otherwise the label-1 branch calls finish.
                controller.recorder.finish()
            } else if (cameoACProcessState is CameoACProcessState.FileHandling) {
                controller.handleFileHandling(cameoACProcessState)
            } else if (cameoACProcessState is CameoACProcessState.GeneratePhase) {
                controller.handleGeneratePhase()
            } else if (cameoACProcessState is CameoACProcessState.Success) {
                controller.handleSuccess(cameoACProcessState)
            } else {
                if (cameoACProcessState !is CameoACProcessState.Failure) {
                    // Any state outside the listed cases stops here with an exception instead of
                    // being silently ignored.
                    throw NoWhenBranchMatchedException()
                }
                controller.handleFailure(cameoACProcessState)
            }
        } else if (i == 1) {
            result.getOrThrow()
            // Normal path once the wait ends; if the delay was cancelled, getOrThrow above throws
            // and finish is skipped.
            controller.recorder.finish()
        } else {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
