/*
 * Turns a one-shot callback into a coroutine result: the response resumes the waiting caller,
 * paired with the request it answers.
 */
package com.bririlin.qc.isolate.service.paa

import functional.Callback2
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

private class RecommendationContinuation(
    private val continuation: CancellableContinuation<QcAlgFetchResult>,
    private val request: QcAlgRecommendationRequest,
) : Callback2<QcAlgRecommendationResponse, Unit> {
    /**
     * A second call would resume an already resumed continuation and throw, so each instance must
     * receive at most one response.
     */
    override fun invoke(response: QcAlgRecommendationResponse) {
        continuation.resume(
            QcAlgFetchResult(
                request = request,
                response = response,
            )
        )
    }
}
