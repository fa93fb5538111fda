/*
 * Reduces a common response to its success flag for a nullable Boolean value callback, and does
 * nothing when that callback is null.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.model.CommonResponse

/**
 * @param callback 业务回调
 */
class CommonSuccessCallback(
    private val callback: ValueCallback<Boolean>?,
) : Function1<CommonResponse, Unit> {
    override fun invoke(response: CommonResponse) {
        callback?.onReceiveValue(response.success)
    }
}
