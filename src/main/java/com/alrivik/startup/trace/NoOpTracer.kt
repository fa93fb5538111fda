/*
 * Implements Tracer with no effect: each chaining method returns the same instance, markTime only
 * passes the current time to addTag, which discards it, and triggerFlag does nothing.
 */
package com.alrivik.startup.trace

import android.view.View
import com.ucweb.common.util.stat.NativeT2Trigger
import perftrace.Tracer

/**
 * An empty tracer that do nothing.
 */
internal class NoOpTracer : Tracer {
    override fun markTime(key: String): Tracer {
        return addTag(key, System.currentTimeMillis())
    }

    override fun addTag(key: String, value: Any): Tracer {
        return this
    }

    override fun attachView(view: View): Tracer {
        return this
    }

    override fun addFlags(flagList: List<NativeT2Trigger>): Tracer {
        return this
    }

    override fun triggerFlag(flag: NativeT2Trigger) {
    }

}
