/*
 * Resumes the suspended coroutine with the topic-list response it receives, turning the
 * callback-based request into a suspend call.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.TopicListResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class TopicListContinuation(private val continuation: Continuation<TopicListResponse>) :
    (TopicListResponse) -> Unit {
    override fun invoke(response: TopicListResponse) {
        continuation.resume(response)
    }
}
