package com.alrivik.startup.trace

import android.net.Uri

/**
 * Run by ActivePromotionTrace for a step of the activation link: reports the span of the step
 * with the link's URL, which arrives URL-encoded.
 */
class ToolPanelCallback(private val step: String?, private val encodedUrl: String?) : Runnable {
    override fun run() {
        if (!ActivePromotionTrace.isEnabled()) return
        if (step.isNullOrEmpty()) return
        val span = ActivePromotionTrace.newTracer("link_event").k()
        span.i("step", step)
        if (!encodedUrl.isNullOrEmpty()) {
            span.i("dim_0", Uri.decode(encodedUrl))
        }
        span.b()
    }
}
