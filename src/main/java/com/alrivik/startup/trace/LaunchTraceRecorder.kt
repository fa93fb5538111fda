/*
 * Lazily creates a NoOpTracer and returns it from getTracer for any action; putAttribute does
 * nothing and the state stays INIT.
 */
package com.alrivik.startup.trace

import perftrace.Tracer

class LaunchTraceRecorder {
    private val tracer = lazy {
        return@lazy NoOpTracer()
    }

    private val secondaryTracer = lazy {
        return@lazy NoOpTracer()
    }

    private var currentState: State = State.INIT

    fun putAttribute(key: String, value: Any) {
    }

    fun getTracer(action: String?): Tracer {
        return tracer.value
    }

    private enum class State {
        INIT
    }
}
