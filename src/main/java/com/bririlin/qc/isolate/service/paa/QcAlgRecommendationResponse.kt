/*
 * Models a serializable recommendation reply; the local success flag is transient, so decoding
 * leaves it true unless set later.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class QcAlgRecommendationResponse(
    @Transient
    var localSuccess: Boolean = true,
    val code: Int? = null,
    val msg: String? = null,
    val data: QcPaaAlgResponseDataList? = null,
) {
    /**
     * True only when local success holds and the first result has a non-empty item list; any null
     * along the chain gives false.
     */
    val isValid: Boolean
        get() = localSuccess && data?.result?.firstOrNull()?.items?.isNotEmpty() == true
}
