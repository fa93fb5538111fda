/*
 * Runs a suspend block that reads the text of the given prompt and passes it to the prompt query,
 * then discards the query's answer. The first invokeSuspend starts the query with this block as
 * its continuation. If the query suspends, it returns COROUTINE_SUSPENDED, and a later resume at
 * label 1 only rethrows any failure before completing with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import cameo.LorvaRel
import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Queries the text of [prompt] through [CameoDataAPI].
 */
internal class ShuffleFetchBlock(
    private val prompt: LorvaRel,
    completion: Continuation<Any?>?
) :
    SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 before the query starts and 1 after it; any other value makes invokeSuspend throw.
     */
    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ShuffleFetchBlock(this.prompt, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val prompt = prompt.getPromptText()
            // Set before starting the query, so a resume takes the label 1 path instead of running
            // the query again.
            label = 1
            // resumes this block with label 1 if the query suspends
            val query: suspend () -> Any? = { CameoDataAPI.instance.queryPrompt(prompt) }
            if (query.startCoroutineUninterceptedOrReturn(this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    override fun invoke(
        value: CoroutineScope,
        completion: Continuation<Unit>
    ): Any? {
        return (create(value, completion) as ShuffleFetchBlock).invokeSuspend(Result.success(Unit))
    }
}
