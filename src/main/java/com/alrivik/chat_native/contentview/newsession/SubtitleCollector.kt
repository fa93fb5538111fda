/*
 * Writes non-empty content into the subtitle view and makes the view invisible for null or empty
 * content; writing text later does not make a hidden subtitle visible again.
 */
package com.alrivik.chat_native.contentview.newsession

import viewutil.makeInvisible

import java.util.Objects

import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleCollector(private val view: NewSessionView) : FlowCollector<WelcomeState> {

    override suspend fun emit(value: WelcomeState) {
        Objects.toString(value)
        if (value.content.isNullOrEmpty()) {
            view.textViewTitle2.makeInvisible()
        } else {
            view.textViewTitle2.text = value.content
        }
    }
}
