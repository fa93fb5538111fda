/*
 * Forwards only the success flag of a common response to an optional Boolean callback; a null
 * callback makes it a no-op.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.model.CommonResponse

class CommonResponseCallback(
    private val callback: ValueCallback<Boolean>?
) : (CommonResponse) -> Unit {
    override fun invoke(value: CommonResponse) {
        callback?.onReceiveValue(value.success)
    }
}
