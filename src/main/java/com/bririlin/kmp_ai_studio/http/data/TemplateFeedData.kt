package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * 想法模板 Feed 响应数据。
 */
@Serializable
data class TemplateFeedData(
    val upHasMore: Boolean? = null,
    val downHasMore: Boolean? = null,
    var needClientDedup: Boolean? = null,
    val templateList: MutableList<ASHomeGalbeTixData>? = null,
)
