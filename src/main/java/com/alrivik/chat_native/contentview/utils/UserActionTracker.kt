package com.alrivik.chat_native.contentview.utils

import android.content.Context
import app.bridge2.ControlEventHub

/**
 * Actions the user takes on a chat message (copy, resend, ...): each goes out as a custom event
 * of the chat page, with the action and the screen it was taken on.
 */
object UserActionTracker {

    private const val CUSTOM_EVENT = 19999

    @JvmStatic
    fun track(context: Context, action: String) {
        val params = mapOf("action" to action, "screen" to context.javaClass.simpleName)
        ControlEventHub.listener.onEvent("chat_user_action", CUSTOM_EVENT, "page_chat", action, params)
    }
}
