/*
 * Serializable response model; localSuccess is left out of the wire format and gates validation.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class QcAlgRecommendationResponse(

    @Transient
    var localSuccess: Boolean = true,
    val code : Int? = null,
    val msg: String? = null,
    val data: QcPaaAlgResponseDataList? = null,
) {

    /**
     * True only when localSuccess is set and the first result's recommend is neither null nor
     * empty.
     */
    fun isValid(): Boolean {
        if (localSuccess){
            val recommend = data?.result?.firstOrNull()?.recommend
            if (!recommend.isNullOrEmpty()){
                return true
            }
        }
        return false
    }

}
