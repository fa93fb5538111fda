package com.bririlin.qc.isolate.service.algorithm

import kotlinx.coroutines.CancellableContinuation

/**
 * Resumes the waiting coroutine with the request and its response.
 */
internal class FetchResultCallback(
    private val continuation: CancellableContinuation<in QcAlgFetchResult>,
    private val request: QcAlgRecommendationRequest,
) : (QcAlgRecommendationResponse) -> Unit {
    override fun invoke(res: QcAlgRecommendationResponse) {
        // Call this at most once, because resuming an already resumed continuation throws.
        continuation.resumeWith(Result.success(QcAlgFetchResult(request, res)))
    }
}
