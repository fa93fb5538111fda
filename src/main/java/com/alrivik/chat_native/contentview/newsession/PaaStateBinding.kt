/*
 * Forwards the view model's state to PaaStateCollector only when its visible flag differs from the
 * last forwarded state; the first state always passes, and bind suspends until collection stops.
 */
package com.alrivik.chat_native.contentview.newsession

import kotlinx.coroutines.flow.distinctUntilChanged

internal class PaaStateBinding(
    private val newSessionVModel: NewSessionVModel,
    private val view: NewSessionView
) {

    suspend fun bind() {
        newSessionVModel.uiState
            .distinctUntilChanged { old, new -> isSameShowState(old, new) }
            .collect(PaaStateCollector(view))
    }


    private fun isSameShowState(old: WelcomeState, new: WelcomeState): Boolean {
        return old.visible == new.visible
    }
}
