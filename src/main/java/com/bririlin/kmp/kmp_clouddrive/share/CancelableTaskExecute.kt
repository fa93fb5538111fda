/*
 * Runs a two-argument suspend lambda over a coroutine scope as a hand-written state machine on
 * SuspendLambda. invoke builds a fresh instance through create and starts it with a successful
 * Unit result, and label picks the state in invokeSuspend. Each of the three methods first asks
 * InstrumentAPI whether the shared `$surgeonFlag` supports its key and, if so, returns that
 * object's dispatch result instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.bririlin.kmp.kmp_clouddrive.share

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import functions.BinaryFunction
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

internal class CancelableTaskExecute internal constructor(
    task: CancelableTask<Any?>?,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?),
    BinaryFunction<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * State counter: 0 before the first resume, 1 after it; any other value reaches the else
     * branch.
     */
    internal var label = 0
    internal var target: CancelableTask<Any?>? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon!!.`surgeon$dispatch`("2", arrayOf(this, value, completion)) as Continuation<Unit>
        }
        // The value argument is ignored and the task is null, so the new instance starts at label
        // 0 with no target.
        return CancelableTaskExecute(null, completion) as Continuation<Unit>
    }

    public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon!!.`surgeon$dispatch`("1", arrayOf(this, `$result`.value))
        }
        // Every state ends in a NullPointerException.
        when (label) {
            0 -> {
                `$result`.throwOnFailure()
                label = 1
                throw NullPointerException()
            }
            1 -> {
                try {
                    `$result`.throwOnFailure()
                } catch (e: Throwable) {
                    throw NullPointerException()
                }
                throw NullPointerException()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf(this, p1, p2))
        }
        return (create(p1, p2) as CancelableTaskExecute).invokeSuspend(Result.success(Unit))
    }

    companion object {
        /**
         * Companion-held, so one dispatcher, when set, applies to every instance.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
