/*
 * Predicate that selects a PrefetchTask whose reqId equals a fixed id.
 */
package com.bririlin.qc.isolate.service.algorithm

/**
 * 根据 reqId 匹配
 */
class ReqIdMatcher(
    val expectedId: String
) : (PrefetchTask) -> Boolean {
    /**
     * Exact, case-sensitive string equality.
     */
    override fun invoke(task: PrefetchTask): Boolean = task.reqId == expectedId
}
