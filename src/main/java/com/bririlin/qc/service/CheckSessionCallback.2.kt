package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.session.CheckSessionResponse

class CheckSessionCallback(
    private val callback: ValueCallback<CheckSessionResponse>,
) : Function1<CheckSessionResponse, Unit> {
    override fun invoke(value: CheckSessionResponse) {
        // Passes the response through unchanged, adapting ValueCallback to a function type.
        callback.onReceiveValue(value)
    }
}
