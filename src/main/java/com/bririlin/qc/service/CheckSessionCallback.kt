package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.net.task.session.CheckSessionResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the check-session answer on, either to a suspended caller's continuation or to a
 * [ValueCallback]; it can be passed where a ValueCallback2, a ValueCallback or a function is
 * expected.
 */
internal class CheckSessionCallback private constructor(
    private val target: (CheckSessionResponse) -> Unit
) : ValueCallback2<CheckSessionResponse>, ValueCallback<CheckSessionResponse>,
    (CheckSessionResponse) -> Unit {

    // Resume must happen only once; a second callback throws IllegalStateException from the
    // continuation.
    constructor(continuation: CancellableContinuation<CheckSessionResponse>) :
        this({ value: CheckSessionResponse -> continuation.resume(value) })

    // Passes the response through unchanged, adapting ValueCallback to a function type.
    constructor(callback: ValueCallback<CheckSessionResponse>) :
        this({ value: CheckSessionResponse -> callback.onReceiveValue(value) })

    override fun onReceiveValue(value: CheckSessionResponse) = target(value)

    override fun invoke(value: CheckSessionResponse) = target(value)
}
