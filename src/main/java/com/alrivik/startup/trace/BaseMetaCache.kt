package com.alrivik.startup.trace

/** Run by ActivePromotionTrace.onTraceStop: turns the activation trace off. */
class BaseMetaCache : Runnable {
    override fun run() {
        ActivePromotionTrace.disable()
    }
}
