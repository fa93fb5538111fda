/*
 * Records tracing spans for bitmap-to-Base64 conversion, Base64 injection, and the time a result
 * page stays open. Every public method first asks InstrumentAPI.support whether the companion's
 * surgeonFlag handles its string key. If it does, the arguments go to surgeon$dispatch and the
 * local body is skipped. Otherwise the two report methods build a span through createSpan and call
 * b() on it. The page methods both use the page id as the trace key under the same
 * "deepSeekBase64BpTrace" category.
 */
package base64.trace

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.efs.tracing.k_2
import camera.trace.TraceSpanFactory
import java.util.UUID

class Base64Trace {
    class TraceReporter {
        /**
         * Gives each call a fresh random UUID as its trace id, so spans from separate reports
         * share no trace. Writes dim_0 as "success" or "fail", dim_1 as the reason and dim_2 as
         * the source. It returns the span without calling b(); each caller does that.
         */
        private fun createSpan(name: String, success: Boolean, reason: String, source: String): k_2 {
            if (InstrumentAPI.support(surgeonFlag, "3")) {
                // The dispatched result is cast to k_2, so a surgeon result of any other type
                // throws ClassCastException here.
                return surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, name, success, reason, source)) as k_2
            } else {
                val traceId = UUID.randomUUID().toString()
                val span = TraceSpanFactory.createSpanBuilder(name, traceId, "deepSeekBase64BpTrace").k()
                span.i("dim_0", if (success) "success" else "fail")
                span.i("dim_1", reason)
                span.i("dim_2", source)
                return span
            }
        }

        fun reportBitmapToBase64(success: Boolean, reason: String, source: String) {
            if (InstrumentAPI.support(surgeonFlag, "1")) {
                surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, success, reason, source))
            } else {
                createSpan("BitmapToBase64", success, reason, source).b()
            }
        }

        fun reportBpBase64Inject(success: Boolean, reason: String, source: String) {
            if (InstrumentAPI.support(surgeonFlag, "2")) {
                surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, success, reason, source))
            } else {
                createSpan("BpBase64Inject", success, reason, source).b()
            }
        }

        /**
         * A null or empty pageId returns early, so nothing is recorded. Unlike createSpan, dim_0
         * holds the source here, and dim_1 holds the outcome as "1" or "0" rather than "success"
         * or "fail".
         */
        fun finishResultPageClose(pageId: String?, source: String, success: Boolean) {
            if (InstrumentAPI.support(surgeonFlag, "5")) {
                surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, pageId, source, success))
            } else {
                if (pageId == null || pageId.isEmpty()) {
                    return
                }
                val span = TraceSpanFactory.createChildSpan(pageId, "resultPageCreate2Close", "deepSeekBase64BpTrace")
                // createChildSpan can return null, and in that case this call records nothing.
                if (span != null) {
                    span.i("dim_0", source)
                    span.i("dim_1", if (success) "1" else "0")
                    span.b()
                }
            }
        }

        /**
         * Uses pageId itself as the trace id, which lets finishResultPageClose find it later with
         * the same id. The value returned by k() is discarded.
         */
        fun reportResultPageCreate2Close(pageId: String?) {
            if (InstrumentAPI.support(surgeonFlag, "4")) {
                surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, pageId))
            } else {
                if (pageId == null || pageId.isEmpty()) {
                    return
                }
                val builder = TraceSpanFactory.createSpanBuilder("resultPageCreate2Close", pageId, "deepSeekBase64BpTrace")
                builder.k()
            }
        }

        companion object {
            /**
             * This field is shared by every TraceReporter, and each method reads it before running
             * its own body.
             */
            @Transient
            private var surgeonFlag: ISurgeon? = null
        }
    }

    companion object {
        @JvmField
        val instance: Base64Trace.TraceReporter = TraceReporter()
    }
}
