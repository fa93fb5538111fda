/*
 * Callback2 for session list responses whose invoke discards the response, doing nothing.
 */
package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.session.model.SessionListResponse
import functional.Callback2

class NoOpCallback : Callback2<SessionListResponse, Unit> {
    override fun invoke(it: SessionListResponse) {}
}
