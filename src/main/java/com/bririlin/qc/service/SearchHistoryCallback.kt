/*
 * Delivers each search-history response unchanged to the wrapped value callback, adapting that
 * callback to a plain Kotlin function.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.session.model.SearchHistoryResponse

class SearchHistoryCallback(
    private val callback: ValueCallback<SearchHistoryResponse>
) : (SearchHistoryResponse) -> Unit {
    override fun invoke(value: SearchHistoryResponse) {
        callback.onReceiveValue(value)
    }
}
