/*
 * Strips markup from message text in a fixed order. Ignore-hide tags go first, then optional LaTeX
 * conversion, then extension block cards, then inline spans, and the result is trimmed.
 */
package com.alrivik.chat_native.contentview.markdown

import com.bririlin.kmp.base.tts.MarkdownStreamingProcessor
import kotlin.text.MatchResult

/**
 * 文本清理器，清理隐藏和extension标签
 */
object TextCleaner {

    fun clean(
        text: String,
        removeLatex: Boolean = true,
        transform: ((String) -> String)?=null
    ): String {
        // Empty input is returned as is, skipping every pattern.
        if (text.isEmpty()) return text

        val textRemoveIgnoreHide = MarkdownStreamingProcessor.processIgnoreHideTag(text)
        val outText = if(removeLatex) {
            MarkdownStreamingProcessor.convertLatexToMarkdown(textRemoveIgnoreHide)
        } else {
            textRemoveIgnoreHide
        }

        val tmpText =
            if (transform != null) {
                // A missing pattern key throws NullPointerException through !!. With a transform,
                // each card match is replaced by the transform of its trimmed first group; without
                // one, cards are dropped.
                MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!
                    .replace(outText) { matchResult ->
                        extractGroupText(transform,matchResult)
                    }
            } else {
                MarkdownStreamingProcessor.patterns["quark_ext_block_card"]!!.replace(outText, "")
            }

        /// remove inlineSpan
        return MarkdownStreamingProcessor.patterns["quark_ext_inline_span"]!!
            .replace(tmpText, "")
            .trim()
    }

    private fun extractGroupText(transform: (String) -> String, matchResult: MatchResult): CharSequence {
        // A pattern with no capture group gives size 1, so the match becomes empty. A group that
        // did not take part is passed to transform as an empty string.
        return if (matchResult.groupValues.size > 1) {
            transform.invoke(matchResult.groupValues[1].trim())
        } else {
            ""
        }
    }
}
