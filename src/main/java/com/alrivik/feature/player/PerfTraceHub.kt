/*
 * Holds one optional trace delegate, volatile so it is visible across threads; openTrace returns
 * null unless a delegate is set and enabled, so callers must null-check.
 */
package com.alrivik.feature.player

object PerfTraceHub {

    interface TraceDelegate {
        fun startTrace(): AutoCloseable
        fun isEnabled(): Boolean
    }

    @Volatile
    private var delegate: TraceDelegate? = null

    fun setDelegate(delegate: TraceDelegate) {
        this.delegate = delegate
    }

    fun isDelegateEnabled(): Boolean = delegate?.isEnabled() == true

    fun openTrace(): AutoCloseable? {
        return delegate?.takeIf { it.isEnabled() }?.startTrace()
    }
}
