/*
 * Forwards state to TitleCollector only when the title changes by equals; the first state always
 * passes, and bind suspends until collection stops.
 */
package com.alrivik.chat_native.contentview.newsession

import kotlinx.coroutines.flow.distinctUntilChanged

internal class TitleBinding(
    private val newSessionVModel: NewSessionVModel,
    private val view: NewSessionView
) {

    suspend fun bind() {
        newSessionVModel.uiState
            .distinctUntilChanged { old, new -> isSameTitle(old, new) }
            .collect(TitleCollector(view))
    }


    private fun isSameTitle(old: WelcomeState, new: WelcomeState): Boolean {
        return old.title == new.title
    }
}
