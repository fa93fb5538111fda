/*
 * Uses a regex to pull the URLs out of inline markdown links of the form [text](url), trimming
 * each one and dropping blank or repeated URLs while keeping first-seen order.
 */
package com.alrivik.chat_native.contentview.markdown

import java.util.regex.Pattern

class MarkdownLinkExtractor private constructor() {

    companion object {
        val instance = MarkdownLinkExtractor()
        private val linkPattern =
            Pattern.compile("\\[([^\\]]+)\\]\\(([^\\)]+)\\)", Pattern.CASE_INSENSITIVE)
    }

    fun extractLinkUrls(markdownText: String): List<String> {
        return buildList {
            if (markdownText.isBlank()) return@buildList
            val matcher = linkPattern.matcher(markdownText)
            while (matcher.find()) {
                val url = matcher.group(2)?.trim()
                if (!url.isNullOrBlank()) {
                    add(url)
                }
            }
        }.distinct()
    }
}
