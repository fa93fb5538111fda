/*
 * A coroutine body with no work of its own: it rethrows any failure passed in at start, otherwise
 * it completes with null. invoke builds a new instance through create, which copies only the
 * controller, and runs it at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body used by the controller's _flipCamera; it completes with null.
internal class FlipCameraCompletion(val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label = 0

    override fun invoke(coroutineScope: CoroutineScope, completion: Continuation<Unit>): Any? {
        return (create(coroutineScope, completion) as FlipCameraCompletion).invokeSuspend(Result.success(Unit))
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val flipCameraCompletion = FlipCameraCompletion(controller, completion as Continuation<Any?>)
        return flipCameraCompletion as Continuation<Unit>
    }

    /**
     * Never suspends, so label stays 0; any other value is treated as an invalid resume.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        // Completes with null rather than Unit, although the declared continuation type is Unit.
        return null
    }
}
