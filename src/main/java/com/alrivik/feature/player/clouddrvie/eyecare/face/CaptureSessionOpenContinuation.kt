@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Saved state for a suspended open(): label records where to resume, and result holds the value it
 * resumes with.
 */
internal class CaptureSessionOpenContinuation(
    private val session: EyeCareFaceController.CaptureSession,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var `L$0`: Any? = null
    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells open() to resume with this continuation instead of creating a new one
        this.label = this.label or Int.MIN_VALUE
        return (session::open as (Continuation<Any?>) -> Any?)(this)
    }
}
