/*
 * Resumes a suspended coroutine with the value delivered to this ValueCallback2, cast to
 * SearchHistoryResponse. The isActive check drops values that arrive after cancellation or
 * completion.
 */
package com.alrivik.chat_native.search

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.net.task.session.model.SearchHistoryResponse
import kotlinx.coroutines.CancellableContinuation

class SearchHistoryCallback(
    private val continuation: CancellableContinuation<SearchHistoryResponse>
) : ValueCallback2<Any> {
    override fun onReceiveValue(response: Any) {
        if (continuation.isActive) {
            continuation.resume(response as SearchHistoryResponse, NoOpThrowableHandler)
        }
    }
}
