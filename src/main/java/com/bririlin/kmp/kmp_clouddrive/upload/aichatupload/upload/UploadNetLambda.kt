/*
 * Runs a two-argument coroutine body over a CoroutineScope as a state machine keyed by label. Each
 * of create, invoke and invokeSuspend first checks InstrumentAPI.support with its own key ("2",
 * "3" or "1") and, when that returns true, returns the shared surgeon's dispatch result instead.
 * Otherwise invoke builds a fresh instance through create, then starts it with a successful Unit
 * result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.Transient
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

internal class UploadNetLambda(p1: AbstractNetExecutor<Any, Any>?, private val param: Any?, p2: Continuation<Any?>?) : SuspendLambda(2, p2), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * State 0 runs the body, 1 returns the resumed value, and any other value throws
     * IllegalStateException.
     */
    private var label = 0
    private var outer: AbstractNetExecutor<Any, Any>? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf(this, value, completion)) as Continuation<Unit>
        }
        // Each invoke gets a new instance bound to completion, so its label starts at 0.
        return UploadNetLambda(outer, param, completion as Continuation<Any?>?) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf(this, p1, p2))
        }
        // A success result means throwOnFailure in state 0 passes.
        return (create(p1, p2) as UploadNetLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val surgeon = `$surgeonFlag`
        return if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf(this, result.value))
        } else {
            val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
            when (label) {
                0 -> {
                    // A failed result rethrows its exception before label changes.
                    result.throwOnFailure()
                    label = 1
                    // No suspending call follows, so this state always fails.
                    throw NullPointerException()
                }
                1 -> {
                    result.throwOnFailure()
                    return result.value
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    companion object {
        /**
         * All instances share this one field, so setting it reroutes calls on every instance.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
