package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.net.task.session.CheckSessionResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CheckSessionCallback (
    private val continuation: CancellableContinuation<CheckSessionResponse>
) : ValueCallback2<CheckSessionResponse> {
    override fun onReceiveValue(value: CheckSessionResponse) {
        // Resume must happen only once; a second callback throws IllegalStateException from the
        // continuation.
        continuation.resume(value)
    }
}
