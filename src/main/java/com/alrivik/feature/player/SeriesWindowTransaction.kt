package com.alrivik.feature.player

import java.io.Closeable
import java.util.concurrent.atomic.AtomicInteger

/**
 * Brackets the window operations of opening or leaving the cloud series page: open() starts a
 * transaction and the returned token ends it when closed. Transactions nest; the count of open
 * ones is kept here.
 *
 * The tree names no remote key for the switch, so isEnabled() stays at its default (off) until
 * set, and callers take their plain path.
 */
object SeriesWindowTransaction {

    @Volatile
    var enabled: Boolean = false

    private val openCount = AtomicInteger(0)

    fun isEnabled(): Boolean = enabled

    /** Starts a transaction; null when the switch is off. Closing the token twice ends it once. */
    fun open(): Closeable? {
        if (!enabled) return null
        openCount.incrementAndGet()
        return object : Closeable {
            private var closed = false

            override fun close() {
                if (closed) return
                closed = true
                openCount.decrementAndGet()
            }
        }
    }
}
