/*
 * Holds one page of a comment query response, with hot and regular comments, a last index, totals
 * and a rating summary.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response missing any key still decodes, leaving that field
 * null.
 */
@Serializable
data class CommentQueryData(
    @SerialName("hot_comments") val hotComments: List<Comment>? = null,
    val comments: List<Comment>? = null,
    @SerialName("last_idx") val lastIdx: Int? = null,
    val total: Long? = null,
    @SerialName("total_approved") val totalApproved: Long? = null,
    val rating: RatingSummary? = null,
)
