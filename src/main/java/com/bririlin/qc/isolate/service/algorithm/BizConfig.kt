/*
 * Serializable settings for operation count, recommend count and operation priority, all
 * defaulted.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class BizConfig(
    val operationCount: Int = 1,
    val recommendCount: Int = 2,
    val operationPriority: Int = 1,
)
