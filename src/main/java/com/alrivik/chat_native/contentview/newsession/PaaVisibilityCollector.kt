/*
 * Turns each paa state into card actions: a flag state hides the cards, an items state with a
 * non-null list fills and then shows them, and null items do nothing.
 */
package com.alrivik.chat_native.contentview.newsession

import java.util.Objects

import kotlinx.coroutines.flow.FlowCollector

internal class PaaVisibilityCollector(private val view: NewSessionView) : FlowCollector<WelcomeState> {

    override suspend fun emit(value: WelcomeState) {
        Objects.toString(value)
        // In both branches the state's visible flag becomes the quick argument, so true shortens
        // the hide to 10 ms steps and skips the fade-in.
        when (value.paa) {
            is PaaState.FlagState -> view.hidePaa(value.paa.visible)
            is PaaState.ItemsState -> {
                value.paa.items?.let {
                    view.applyPaaItem(it)
                    view.showPaa(value.paa.visible)
                }
            }
        }
    }
}
