package com.alrivik.startup.trace

/**
 * Run by ActivePromotionTrace when the web part of the start has finished: reports the span that
 * marks it.
 */
class DeleteButtonVisibilityListener : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        ActivePromotionTrace.newTracer("web_start_finish").k().b()
    }
}
