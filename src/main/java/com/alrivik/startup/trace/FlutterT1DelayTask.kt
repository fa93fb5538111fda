package com.alrivik.startup.trace

/**
 * Posted by ActivePromotionTrace once the Flutter page of the activation link has reported its
 * T1: by the time it runs the start is over, so the trace is stopped.
 */
class FlutterT1DelayTask : Runnable {
    override fun run() {
        ActivePromotionTrace.onTraceStop()
    }
}
