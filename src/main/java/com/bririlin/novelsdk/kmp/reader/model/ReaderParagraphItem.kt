package com.bririlin.novelsdk.kmp.reader.model

import kotlinx.serialization.Serializable

/** One paragraph of a chapter: its order in the chapter, its id and how many comments it has. */
@Serializable
data class ReaderParagraphItem(
    var orderId: Int = 0,
    var paragraphId: String? = null,
    var commentCount: Int = 0,
)
