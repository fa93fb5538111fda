package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc

/**
 * What the status bar above an answer shows: its icon, its text, whether it is still loading
 * (expanded), the image at its end and the related documents a tap opens. A null state means no
 * bar; hideDelayed asks for the bar to go after a short delay.
 */
data class CustomStatusBarState(
    val icon: StatusBarIcon,
    val characters: String,
    val displayLoading: Boolean,
    val endImg: EndImg,
    val relatedDocs: List<RelatedDoc>?,
    val webSource: List<RelatedDoc>?,
    val isClickable: Boolean,
    val isFinished: Boolean,
    val hasThinkContent: Boolean,
    val hideDelayed: Boolean?,
    val isAnswerFailed: Boolean = false,
) {
    val iconState: StatusBarIcon
        get() = icon

    val title: String
        get() = characters

    /** The bar stays expanded while it loads. */
    val isExpanded: Boolean
        get() = displayLoading
}
