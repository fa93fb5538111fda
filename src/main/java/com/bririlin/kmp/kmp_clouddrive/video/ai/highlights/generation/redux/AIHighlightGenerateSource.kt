/*
 * Five trigger kinds; only RETRY makes Generate skip the stat report.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.redux

enum class AIHighlightGenerateSource {

    AUTO,
    MANUAL,
    AUTHORIZATION,
    PURCHASE,
    RETRY

}
