package com.alrivik.startup.trace

/**
 * Run by ActivePromotionTrace when the first frame is on screen: reports the first-frame span
 * with the start timings known at that moment.
 */
class AssetStatTask : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        val span = ActivePromotionTrace.newTracer("first_frame").k()
        for ((key, value) in ActivePromotionTrace.collectTimings()) {
            span.i(key, value)
        }
        span.b()
    }
}
