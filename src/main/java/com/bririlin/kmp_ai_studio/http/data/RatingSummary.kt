package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * Rating Summary
 *
 * 评分概览信息
 */
@Serializable
data class RatingSummary(
    /**
     * 总评分
     */
    val total_rating: Double? = null,

    /**
     * 平均评分
     */
    val avg_rating: Double? = null,

    /**
     * 评分数量
     */
    val rating_count: Int? = null,

    /**
     * 我的评分
     */
    val my_ratings: List<Comment>? = null,
)
