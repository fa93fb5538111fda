/*
 * Bridges a RelayCallback into a suspended coroutine: success resumes the continuation with
 * Result.success, and an error either re-issues the request through the retry lambda or resumes
 * with Result.failure holding the last HttpRequestException.
 */
package com.alrivik.feature.relay.req

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import app.log.FallbackDelegatingLogger

/**
 * 通用请求回调 - 处理重试逻辑
 */
internal class ContinuationRetryCallback<T : BaseRespData>(
    private val continuation: CancellableContinuation<Result<T>>,
    private val lastError: Ref.ObjectRef<HttpRequestException?>,
    private val retryCount: Ref.IntRef,
    private val retry: (ContinuationRetryCallback<T>) -> Unit
) : RelayCallback<T> {
    override fun onSuccess(responseData: T) {
        continuation.resume(Result.success(responseData))
    }

    override fun onError(code: Int, msg: String?, isApiError: Boolean) {
        val error = HttpRequestException(code, msg, isApiError)
        lastError.element = error
        // retryCount and lastError are Ref holders shared with the creator. So the first failure
        // goes from 0 to 1 and retries, and the second sees 1 and fails.
        if (retryCount.element < 1) {
            retryCount.element++
            FallbackDelegatingLogger.instance.log(
                "RelayNetworkManager",
                "Request failed, retrying... (${retryCount.element}/1)"
            )
            retry(this)
        } else {
            continuation.resume(Result.failure(lastError.element!!))
        }
    }
}
