package com.alrivik.startup.trace

/**
 * Run by ActivePromotionTrace when tracing has just been turned on (an activation link or a
 * normal start in the foreground): reports the span that opens the trace, saying how it started.
 */
class AddMorePageData : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        val span = ActivePromotionTrace.newTracer("trace_start").k()
        span.i("start_type", if (ActivePromotionTrace.isBwActive()) "bw" else "normal")
        span.b()
    }
}
