/*
 * Wraps the controller's _flipCamera as a two-state coroutine body: label 0 means not started, and
 * label 1 means _flipCamera has been called. If that call suspends, the body returns
 * COROUTINE_SUSPENDED. On resume it only rethrows any failure, then completes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Runs the controller's _flipCamera and completes with Unit.
internal class FlipCameraAction(val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(coroutineScope, completion) as FlipCameraAction).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val flipCameraAction = FlipCameraAction(controller, completion as Continuation<Any?>)
        return flipCameraAction as Continuation<Unit>
    }

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val instance = COROUTINE_SUSPENDED
        val i = this.label
        // Any label other than 0 or 1 is an invalid resume.
        if (i != 0) {
            if (i != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Resume path: a failed _flipCamera surfaces here as a thrown exception, so Unit is
            // returned only on success.
            result.getOrThrow()
        } else {
            result.getOrThrow()
            // Set before the call so that a resume after suspension takes the label-1 branch
            // instead of calling _flipCamera a second time.
            this.label = 1
            if ((controller::_flipCamera as Function1<Continuation<Any?>, Any?>).invoke(this) === instance) {
                return instance
            }
        }
        return Unit
    }
}
