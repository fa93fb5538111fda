/*
 * Holds the suspended state of controller.collectSamples between resumptions: three saved values,
 * a label marking where to resume, and the latest result. On resumption it stores the result and
 * calls collectSamples again, passing itself so the call picks up from this saved state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.alrivik.feature.player.clouddrvie.eyecare.face

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CollectSamplesContinuation(
    private val controller: EyeCareFaceController,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var `L$0`: Any? = null
    @JvmField
    var `L$1`: Any? = null
    @JvmField
    var `L$2`: Any? = null
    @JvmField
    var label: Int = 0
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells collectSamples() to resume with this continuation; its arguments come from the saved state
        this.label = this.label or Int.MIN_VALUE
        return (controller::collectSamples as (Any?, Any?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}
