/*
 * Holds a query plus optional scene, metadata and request id strings.
 */
package com.bririlin.skbase.module

import androidx.annotation.Keep

@Keep
data class SendInputData(
    val query: String,
    val aiToolScene: String?,
    val metaData: String?,
    val reqId: String?
)
