package com.alrivik.startup.trace

import android.content.Intent

/**
 * Run by ActivePromotionTrace when an intent reaches the app while tracing: reports the span of
 * the intent with the URL it carries. An intent without data is not reported.
 */
class BookShelfFeedLoadCallback(private val intent: Intent?) : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        val url = intent?.data?.toString()
        if (url.isNullOrEmpty()) return
        val span = ActivePromotionTrace.newTracer("on_intent").k()
        span.i("dim_0", url)
        span.b()
    }
}
