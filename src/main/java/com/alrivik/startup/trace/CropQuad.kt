package com.alrivik.startup.trace

/**
 * Run by ActivePromotionTrace when the main activity is ready: reports the span that marks it,
 * with the start timings known at that moment.
 */
class CropQuad : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        val span = ActivePromotionTrace.newTracer("main_activity_ready").k()
        for ((key, value) in ActivePromotionTrace.collectTimings()) {
            span.i(key, value)
        }
        span.b()
    }
}
