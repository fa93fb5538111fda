package com.alrivik.chat.keepalive

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat pages that asked to be kept alive (a reply still streaming in the background), each
 * until its time-out runs out or it stops.
 */
object KeepAliveStore {

    private class Entry(val until: Long, val title: String?)

    private val entries = ConcurrentHashMap<Int, Entry>()

    /** Keeps the page alive for timeOut ms (0 or less: until stopped). */
    fun start(webId: Int, timeOut: Long, title: String?) {
        val until = if (timeOut > 0) SystemClock.elapsedRealtime() + timeOut else Long.MAX_VALUE
        entries[webId] = Entry(until, title)
    }

    fun stop(webId: Int) {
        entries.remove(webId)
    }

    /** Drops the pages whose time ran out and tells whether any page is still kept alive. */
    fun hasAlive(): Boolean {
        val now = SystemClock.elapsedRealtime()
        entries.entries.removeIf { it.value.until <= now }
        return entries.isNotEmpty()
    }

    /** The titles of the pages kept alive. */
    fun aliveTitles(): List<String> = entries.values.mapNotNull { it.title }
}
