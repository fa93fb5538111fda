package com.bririlin.kmp_ai_studio.image_editor.context

/**
 * A security check of the image: the [fileId] to check (blank for the current file), the image
 * URL, and, in a reply, the [result] and its code ([codeText]).
 */
class BookShelfFeedLoadCallback(
    val fileId: String? = null,
    val imageUrl: String? = null,
    val result: String? = null,
    val codeText: String = "0",
)
