package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * 修图教程响应
 */
@Serializable
data class RetouchGuidesResponse(
    override val code: Int,
    override val msg: String,
    val data: RetouchGuidesData? = null
) : AIStudioResponse()
