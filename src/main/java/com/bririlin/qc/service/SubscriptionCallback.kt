/*
 * Resumes a suspended subscription request with the response the scheduled task delivers, so the
 * continuation can be passed as a plain callback.
 */
package com.bririlin.qc.service

import com.bririlin.qc.service.aitrack.AiTrackSubscriptionResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SubscriptionCallback(
    private val cont: Continuation<AiTrackSubscriptionResponse>
) : (AiTrackSubscriptionResponse) -> Unit {
    override fun invoke(response: AiTrackSubscriptionResponse) {
        cont.resume(response)
    }
}
