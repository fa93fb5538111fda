/*
 * Adapts a suspended coroutine into a one-argument result callback, resuming the waiting coroutine
 * with the detail response it receives.
 */
package com.bririlin.qc.service

import com.bririlin.qc.service.aitrack.AiTrackDetailResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class AiTrackDetailCallback(
    private val cont: Continuation<AiTrackDetailResponse>
) : (AiTrackDetailResponse) -> Unit {
    override fun invoke(response: AiTrackDetailResponse) {
        cont.resume(response)
    }
}
