/*
 * Forwards state to SubtitleCollector only when content changes by equals; the first state always
 * passes, and bind suspends until collection stops.
 */
package com.alrivik.chat_native.contentview.newsession

import kotlinx.coroutines.flow.distinctUntilChanged

internal class SubtitleBinding(
    private val newSessionVModel: NewSessionVModel,
    private val view: NewSessionView
) {

    suspend fun bind() {
        newSessionVModel.uiState
            .distinctUntilChanged { old, new -> isSameSubtitle(old, new) }
            .collect(SubtitleCollector(view))
    }


    private fun isSameSubtitle(old: WelcomeState, new: WelcomeState): Boolean {
        return old.content == new.content
    }
}
