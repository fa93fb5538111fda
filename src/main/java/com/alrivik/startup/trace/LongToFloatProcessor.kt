package com.alrivik.startup.trace

/**
 * Run by ActivePromotionTrace when the page's URL is about to be loaded: reports the span that
 * marks the moment.
 */
class LongToFloatProcessor : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        ActivePromotionTrace.newTracer("set_load_url").k().b()
    }
}
