package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 一段已缓存的区间：start / end 为区间起止，total 为总长，单位相同。
 */
data class CacheSegInfo(
    val start: Float = 0f,
    val end: Float = 0f,
    val total: Float = 0f,
) {
    /** 起点在总长中的比例（0~1） */
    val startPercent: Float
        get() = if (total > 0f) (start / total).coerceIn(0f, 1f) else 0f

    /** 终点在总长中的比例（0~1） */
    val endPercent: Float
        get() = if (total > 0f) (end / total).coerceIn(0f, 1f) else 0f

    /** 总长为正且区间非空时有效 */
    fun isValid(): Boolean = total > 0f && end > start
}
