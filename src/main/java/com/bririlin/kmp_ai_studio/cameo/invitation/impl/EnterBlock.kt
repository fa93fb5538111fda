/*
 * Runs a suspend block over a CoroutineScope that does no work of its own: invoke builds a fresh
 * instance through create and runs invokeSuspend once, which rethrows any failure carried in the
 * result and otherwise completes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched by the inviter's enter call.
 */
internal class EnterBlock(private val owner: InvitationConstantsB?, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Resume state; invokeSuspend accepts only 0 or 1 and throws for any other value.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Passes null as owner, so the new instance never carries the owner of the instance it was
        // created from.
        return EnterBlock(null, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        if (label != 0 && label != 1) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        result.getOrThrow()
        return Unit
    }

    override fun invoke(
        value: CoroutineScope,
        completion: Continuation<Unit>
    ): Any? {
        return (create(value, completion) as EnterBlock).invokeSuspend(Result.success(Unit))
    }
}
