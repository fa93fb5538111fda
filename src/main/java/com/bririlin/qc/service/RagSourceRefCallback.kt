/*
 * Forwards a RAG source reference result to a listener at most once, guarded by an atomic flag, so
 * later invocations are dropped.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.msg.model.RagSourceRefResponse
import functional.Callback2
import kotlinx.atomicfu.AtomicBoolean

class RagSourceRefCallback(
    val completed: AtomicBoolean,
    val callback: QcRagSourceListener
): Callback2<Any?, Unit> {
    override fun invoke(result: Any?) {
        // A result of any other type throws ClassCastException here, before the flag is set.
        val response = result as RagSourceRefResponse
        // Delivers only the first response.
        if (completed.compareAndSet(false, true)) {
            callback.onRagSourceRef(response)
        }
    }

}
