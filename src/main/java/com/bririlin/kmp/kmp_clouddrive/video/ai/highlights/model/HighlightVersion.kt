package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.model

/**
 * 版本类型
 */
enum class HighlightVersion { FULL, SIMPLE, UNKNOWN }
