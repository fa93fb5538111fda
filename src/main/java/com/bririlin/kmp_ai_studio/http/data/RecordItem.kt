package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Record Item
 *
 * 记录项
 */
@Serializable
data class RecordItem(// 记录 ID
    val record_id: String,
)
