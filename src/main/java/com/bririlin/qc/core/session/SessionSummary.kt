package com.bririlin.qc.core.session

/**
 * Where a page of QAs is requested from: the request id of the list end the page attaches to,
 * its server page position and its create time (service time, else local time). Built from a
 * list's head by [buildSummary]; the sliding window builds the tail's one itself.
 */
data class SessionSummary(
    val reqId: String?,
    val servicePagePosition: String?,
    val timestamp: Long,
)
