/*
 * Reports page-exposure trace spans for the scanning home and camera pages. Each report creates a
 * "page_expose" span under a fresh random session id, marks it ok and ends it at once. Any
 * throwable is swallowed, so tracing never reaches the caller.
 */
package app.bradalin

import com.efs.tracing.SpanStatus
import com.bririlin.scank.ScankHolder
import com.alrivik.feature.trace.TraceHelper
import java.util.UUID

object MeltaBexTracer {

    /**
     * 扫描王首页曝光埋点
     */
    @JvmStatic
    fun traceScanningHome() {
        reportPageExpose("meltabex_home")
    }

    /**
     * 扫描王相机页曝光埋点
     */
    @JvmStatic
    fun traceScanningCamera() {
        reportPageExpose("meltabex_camera")
    }

    private fun reportPageExpose(pageName: String) {
        try {
            // 为空时抛出异常，跳过上报
            ScankHolder.getInstance().getConfig().javaClass
            val traceSessionId = UUID.randomUUID().toString()
            val span = TraceHelper.newSpan(
                "page_expose",
                traceSessionId,
                pageName,
                1.0,
                false
            ).start()
            // The span is ended in finally, so it is closed even if setting the status throws.
            try {
                span.setStatus(SpanStatus.SpanStatusCode.ok, "")
            } finally {
                span.end()
            }
        } catch (t: Throwable) {
        }
    }
}
