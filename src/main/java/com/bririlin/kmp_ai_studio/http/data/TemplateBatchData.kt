package com.bririlin.kmp_ai_studio.http.data

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * 批量查询模版
 *
 * @param templates 模版数组
 */
@Serializable
data class TemplateBatchData(
    val templates: List<ASHomeGalbeTixData>? = null
)
