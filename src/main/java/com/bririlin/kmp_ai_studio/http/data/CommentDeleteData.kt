/*
 * Decodes a JSON object carrying status and create_time into nullable fields, using null when a
 * key is missing.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommentDeleteData(
    val status: Int? = null,
    @SerialName("create_time") val createTime: Long? = null
)
