/*
 * Bundles the welcome section's visibility, title, texts and content into one immutable value.
 */
package com.alrivik.chat_native.contentview.newsession

import android.text.Spannable

data class WelcomeState(
    val visible: Boolean,
    val title: Spannable?,
    val content: String?,
    val captionText: String?,
    val paa: WelcomeContent,
) {

    /**
     * True only when visible and paa is ItemsContent with non-null items; an empty list still
     * counts.
     */
    fun hasContentItems() = visible && paa is WelcomeContent.ItemsContent && paa.items != null

    override fun toString(): String {
        return "WelcomeState(visible=$visible, title=$title, content=$content, captionText=$captionText, paa=$paa)"
    }
}
