/*
 * Holds the saved state of one suspended invite call: two saved values, a label and the last
 * resume result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 邀请場景狀態機
 */
internal class InviteContinuation(private val owner: InvitationConstantsB?, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    internal var value0: Any? = null
    internal var value1: Any? = null
    internal var label: Int = 0
    internal var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit flags the label as resumed while keeping its low bits, so label 1
        // becomes Int.MIN_VALUE or 1.
        this.label = this.label or Int.MIN_VALUE
        return null
    }
}
