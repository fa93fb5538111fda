package com.bririlin.novelsdk.kmp.reader.model

import kotlinx.serialization.Serializable

/**
 * The server's answer to a chapter's paragraph info request (ReaderParagraphManager): a code
 * (2000000 is success), its message, and the chapter's paragraphs. A failed request is reported
 * with code -1 and no data.
 */
@Serializable
data class ReaderParagraphResponse(
    var code: Int = 0,
    var message: String? = null,
    var data: ReaderParagraphData? = null,
)

/** The data part of a paragraph info response: the chapter's paragraphs, in chapter order. */
@Serializable
data class ReaderParagraphData(
    var paragraphs: List<ReaderParagraphItem>? = null,
)
