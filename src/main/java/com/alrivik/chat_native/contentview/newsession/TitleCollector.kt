/*
 * Writes a non-empty title into the first title view and makes it invisible for null or empty; the
 * old text stays, and later text does not restore visibility.
 */
package com.alrivik.chat_native.contentview.newsession

import viewutil.makeInvisible

import java.util.Objects

import kotlinx.coroutines.flow.FlowCollector

internal class TitleCollector(private val view: NewSessionView) : FlowCollector<WelcomeState> {

    override suspend fun emit(value: WelcomeState) {
        Objects.toString(value)
        if (value.title.isNullOrEmpty()) {
            view.textViewTitle1.makeInvisible()
        } else {
            view.textViewTitle1.text = value.title
        }
    }
}
