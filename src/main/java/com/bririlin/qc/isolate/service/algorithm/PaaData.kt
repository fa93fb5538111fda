package com.bririlin.qc.isolate.service.algorithm

import app.source.QcPaaItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Paa data
 */
@Serializable
data class PaaData(
    @SerialName("biz_config")
    val bizConfig: BizConfig? = null,
    @SerialName("biz_contents")
    val bizContents: List<QcPaaItem>? = emptyList(),
    @SerialName("recommend")
    // 推荐paa
    val recommend: List<QcPaaItem>? = emptyList()
) {

}
