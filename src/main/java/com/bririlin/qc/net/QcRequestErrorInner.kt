/*
 * Plain error holder with a numeric code defaulting to -1, an optional raw data string and
 * optional service error detail.
 */
package com.bririlin.qc.net

data class QcRequestErrorInner(
    val code: Int = -1,
    val rawData: String? = null,
    val serviceError: QcRequestErrorDetail? = null
)
