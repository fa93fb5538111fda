/*
 * Picks the message shown for a highlight error: codes 14001 and 15001, and any error lacking a
 * non-blank business-response message with a nonzero code, get the default text.
 */
package com.alrivik.feature.player.ui.view.highlight

import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.model.HighlightErrorSource
import highlight.HighlightError

private const val DEFAULT_USER_MESSAGE = "看点生成失败，请稍后重试"

fun HighlightError.resolveErrorMessage(): String {
    if (code == 14001 || code == 15001) {
        return DEFAULT_USER_MESSAGE
    }
    return takeIf { it.source == HighlightErrorSource.BUSINESS_RESPONSE }
        ?.takeIf { it.code != null && it.code != 0 }
        ?.message
        ?.takeIf { it.isNotBlank() }
        ?: DEFAULT_USER_MESSAGE
}
