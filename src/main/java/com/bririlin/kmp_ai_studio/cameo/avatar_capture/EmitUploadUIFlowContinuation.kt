/*
 * Holds the suspended state of emitUploadUIFlow. When resumed, it stores the incoming result and
 * calls emitUploadUIFlow again, passing itself. That method can then read label and result and
 * continue from where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitUploadUIFlowContinuation(val controller: CameoAvatarCaptureController, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var savedValue: Any? = null

    var label = 0

    /**
     * Last value this continuation was resumed with, kept for emitUploadUIFlow to read once it
     * sees the flagged label.
     */
    var result: Result<Any?> = Result.success(null)

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit tells emitUploadUIFlow that it is being resumed with this continuation.
        this.label = this.label or Int.MIN_VALUE
        return (controller::emitUploadUIFlow as Function1<Continuation<Any?>, Any?>).invoke(this)
    }
}
