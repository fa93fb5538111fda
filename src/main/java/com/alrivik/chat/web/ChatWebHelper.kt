package com.alrivik.chat.web

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shared state between the native chat parts and the chat page: the space (in pixels) the native
 * input bar covers at the bottom of the page. Hosts hear every change.
 */
class ChatWebHelper {

    private val hosts = CopyOnWriteArrayList<ChatPageHost>()

    var bottomInsets: Int = 0
        private set

    /** Adds the host; with notifyNow it hears the current insets at once. */
    fun addListener(host: ChatPageHost, notifyNow: Boolean) {
        hosts.addIfAbsent(host)
        if (notifyNow) host.onBottomInsetsChanged(bottomInsets)
    }

    fun removeListener(host: ChatPageHost) {
        hosts.remove(host)
    }

    fun setBottomInsets(insets: Int) {
        if (insets == bottomInsets) return
        bottomInsets = insets
        for (host in hosts) host.onBottomInsetsChanged(insets)
    }
}
