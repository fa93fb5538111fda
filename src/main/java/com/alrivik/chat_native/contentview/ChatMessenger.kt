/*
 * Keeps callbacks keyed by the hashCode of their source and sends content views to every callback
 * except the sender's. Any reply above 1000 stops delivery, and a reply of 1001 releases every
 * callback. An optional timer started at construction releases them all as well.
 */
package com.alrivik.chat_native.contentview

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2

class ChatMessenger(private val timeout: Long) {
    /**
     * Two sources with equal hash codes share one slot, so register replaces the earlier callback.
     */
    private var callbacks: CallbackRegistry? = CallbackRegistry()

    // After the timeout, every registered callback is released with EmptyContentView.
    private var timeoutJob: Job? =
        if (timeout > 0) GlobalScope.launch {
            delay(timeout)
            if (isActive) {
                callbacks?.map?.keys?.take(12)?.joinToString(", ") { it.toString() }
                cancelAll()
            }
        } else null

    /**
     * A timeout of -1 starts no timer.
     */
    constructor() : this(-1L)

    class CallbackRegistry {
        val map: MutableMap<Int, Function1<ContentViewBase, Int>> = mutableMapOf()
    }

    companion object {
        fun create(receiver: Any, timeout: Long, callback: Function1<ContentViewBase, Int>): ChatMessenger =
            ChatMessenger(timeout).apply { register(receiver, callback) }
    }

    /**
     * Each callback gets EmptyContentView and the timer is cancelled. The map is left as it is, so
     * the callbacks stay registered.
     */
    private fun cancelAll() {
        val callbackRegistry = callbacks ?: return
        for (entry in callbackRegistry.map) {
            entry.value.invoke(EmptyContentView.INSTANCE)
        }
        timeoutJob?.cancel()
        timeoutJob = null
    }

    fun unregister(source: Any) {
        callbacks?.map?.remove(source.hashCode())
    }

    fun dispatch(message: ContentViewBase, source: Any) {
        val callbackRegistry = callbacks ?: run {
            Logger2.d()
            return
        }
        // Only the last invoked callback's reply is kept. With an empty map or only the sender's
        // callback, it stays 0 and nothing follows.
        var status = 0
        for (entry in callbackRegistry.map) {
            if (entry.key == source.hashCode()) {
                continue
            }
            status = entry.value.invoke(message)
            // For example, replies 0 then 1001 stop the loop at the second callback, and cancelAll
            // then runs.
            if (status - 1000 > 0) {
                break
            }
        }
        // This skips cancelAll when the message is already EmptyContentView, which cancelAll
        // itself sends.
        if (status == 1001 && message is EmptyContentView) {
            Logger2.d()
            return
        }
        if (status == 1001) {
            cancelAll()
        }
    }

    fun register(source: Any, callback: Function1<ContentViewBase, Int>) {
        callbacks?.map?.put(source.hashCode(), callback)
    }
}
