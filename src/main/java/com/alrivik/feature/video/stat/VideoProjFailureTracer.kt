package com.alrivik.feature.video.stat

import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2

/**
 * Holds the tracer that video projection (cast) results are reported to as "flutrace" spans,
 * such as "cast_seek_result". The tracer is built once, on first use.
 */
class VideoProjFailureTracer private constructor() {

    private val lazyTracer: p_2 by lazy {
        val config = s_2()
        config.d = 1.0
        config.e = 120000
        config.g.c = 30
        config.g.b = 300000
        val builder = t_2.a().c(TRACER_NAME)
        builder.b(TRACER_COMPONENT)
        builder.c(config)
        builder.a()
    }

    fun getTracer(): p_2 = lazyTracer

    companion object {
        private const val TRACER_NAME = "video_cast_trace"
        private const val TRACER_COMPONENT = "video_cast"

        private val INSTANCE: Lazy<VideoProjFailureTracer> = lazy { VideoProjFailureTracer() }

        /** The shared tracer holder, built on the first `value` read. */
        @JvmStatic
        fun lazyInstance(): Lazy<VideoProjFailureTracer> = INSTANCE
    }
}
