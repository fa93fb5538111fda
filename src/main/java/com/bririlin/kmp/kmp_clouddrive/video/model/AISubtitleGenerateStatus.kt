/*
 * Stages of AI subtitle generation, each with the int code stored in panel state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/** AI 字幕生成状态，status 为面板状态里的取值 */
enum class AISubtitleGenerateStatus(val status: Int) {
    NONE(0),
    TRANSFERING(1),
    SUCCESS(2),
    FAIL(3)
}
