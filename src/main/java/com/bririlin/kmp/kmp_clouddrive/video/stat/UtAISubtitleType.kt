/*
 * A plain enum of three subtitle type constants, without fields.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

enum class UtAISubtitleType {
    None,
    AI,
    Realtime,
}
