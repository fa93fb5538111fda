/*
 * Shows or hides the entire welcome view from each state's visible flag; the titles and cards
 * inside keep their own visibility.
 */
package com.alrivik.chat_native.contentview.newsession

import viewutil.showIf

import java.util.Objects

import kotlinx.coroutines.flow.FlowCollector

internal class PaaStateCollector(private val view: NewSessionView) : FlowCollector<WelcomeState> {

    override suspend fun emit(value: WelcomeState) {
        Objects.toString(value)
        view.showIf {
            isPaaShowing(value)
        }
    }


    private fun isPaaShowing(value: WelcomeState): Boolean {
        return value.visible
    }
}
