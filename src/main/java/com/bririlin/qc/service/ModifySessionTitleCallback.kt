/*
 * Passes each modify-session-title response unchanged to the wrapped value callback, adapting that
 * callback to a plain Kotlin function type.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.session.ModifySessionTitleResponse

class ModifySessionTitleCallback(
    private val callback: ValueCallback<ModifySessionTitleResponse>,
) : (ModifySessionTitleResponse) -> Unit {
    override fun invoke(value: ModifySessionTitleResponse) {
        callback.onReceiveValue(value)
    }
}
