/*
 * Serializable payload holding an optional RecordItem list, where a missing records key decodes to
 * null.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class DeleteData(
    val records:List<RecordItem>? = null
)
