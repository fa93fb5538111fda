/*
 * Kinds of AI subtitle, stored as 0 for unknown, 1 for source and 2 for translate.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

/** AI 字幕类型：原文识别或翻译，value 为存储值 */
enum class AiSubtitleType(val value: Int) {
    TYPE_UNKNOWN(0),
    TYPE_SOURCE(1),
    TYPE_TRANSLATE(2)
}
