/*
 * Forwards state to PaaVisibilityCollector only when the paa field differs by equals from the last
 * forwarded one; the first state always passes, and bind suspends until collection stops.
 */
package com.alrivik.chat_native.contentview.newsession

import kotlinx.coroutines.flow.distinctUntilChanged

internal class PaaVisibilityBinding(
    private val newSessionVModel: NewSessionVModel,
    private val view: NewSessionView
) {

    suspend fun bind() {
        newSessionVModel.uiState
            .distinctUntilChanged { old, new -> isSamePaaState(old, new) }
            .collect(PaaVisibilityCollector(view))
    }


    private fun isSamePaaState(old: WelcomeState, new: WelcomeState): Boolean {
        return old.paa == new.paa
    }
}
