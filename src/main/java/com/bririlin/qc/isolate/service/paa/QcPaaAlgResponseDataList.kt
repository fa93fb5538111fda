/*
 * Holds optional algorithm results and cloud status, with a printable summary of the results.
 */
package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QcPaaAlgResponseDataList(
    @SerialName("result")
    val result: List<AlgResultItem?>? = null,
    @SerialName("cloud_alvania_status")
    val cloudDriveStatus: QcCloudDriveStatus? = null,
) {
    /**
     * Items are joined with ';'. A null item prints every field as null, and a null list returns
     * the text "null".
     */
    fun formatResult(): String {
        return result?.joinToString(";") { item ->
            "ALG(InnerType=${item?.innerType}, Text=${item?.text}, subText=${item?.subText}, fileObject=${item?.fileObject})"
        } ?: "null"
    }
}
