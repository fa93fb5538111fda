/*
 * Each of the two public click methods differs only in its trace name and passes both flags to
 * reportEntry, so every click builds, records and closes its own span, and nothing is shared
 * between calls.
 */
package app.dorterio

import com.efs.tracing.SpanStatus
import com.alrivik.feature.trace.TraceFactory
import java.util.UUID

/**
 * 扫一扫入口点击埋点：每次点击上报一个 `clouddrive_meltabex_entry` 类 trace，
 * 维度 dim_1 / dim_2 取两个布尔参数（"1" / "0"）；上报过程中的异常静默忽略。
 */
internal object MeltaBexTracer {
    private fun reportEntry(traceName: String, dim1: Boolean, dim2: Boolean) {
        runCatching {
            // Each call gets a fresh random UUID string, so two clicks never reuse an id.
            val spanBuilder = TraceFactory.createSpanBuilder(
                traceName,
                UUID.randomUUID().toString(),
                "clouddrive_meltabex_entry",
                1.0
            )
            spanBuilder.a("dim_1", if (dim1) "1" else "0")
            spanBuilder.a("dim_2", if (dim2) "1" else "0")
            val span = spanBuilder.k()
            // The try/finally sits inside runCatching, so if l throws, b still runs before the
            // exception is swallowed.
            try {
                span.l(SpanStatus.SpanStatusCode.ok, "")
            } finally {
                // 无论状态是否写入成功都结束 span
                span.b()
            }
        }
    }

    /** 金刚区文件扫描入口点击 */
    @JvmStatic
    fun reportKingkongFileScanClick(dim1: Boolean, dim2: Boolean) =
        reportEntry("kingkong_file_scan_click", dim1, dim2)

    /** 搜索框拍照入口点击 */
    @JvmStatic
    fun reportSearchBarCameraClick(dim1: Boolean, dim2: Boolean) =
        reportEntry("search_bar_camera_click", dim1, dim2)
}
