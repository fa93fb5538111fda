package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model

/**
 * 精彩片段类型
 */
enum class HighlightCategory { VALID, INVALID }
