/*
 * Lazily created singleton that reads the zero-check switch from CMS and builds the named tracer
 * on which ZeroSpeedMonitor opens its "zero_speed" spans, one per trace id.
 */
package download.zerospeed

import com.efs.tracing.k_2
import com.efs.tracing.l_2
import com.efs.tracing.p_2
import com.efs.tracing.s_2
import com.efs.tracing.t_2
import com.uc.sdk.cms.CMSService
import com.alrivik.webcore.WebCoreInit
import app.flutter.clouddisk.CloudDiskConfig

class ZeroSpeedTracer private constructor() {

    /**
     * Set only inside buildChecker, which the constructor runs, and true when the config is
     * missing since the default is "1".
     */
    private var enabled = false

    private var tracer: p_2? = buildChecker()

    private fun buildChecker(): p_2 {
        WebCoreInit.init()
        enabled = "1" == CMSService.getInstance()
            .getParamConfig("cms_cloud_download_zero_check", "1")
        val tracerConfig: s_2 = s_2().apply {
            b = CloudDiskConfig.appName
            // 全局采样率
            d = 1.0
            e = 2 * 60 * 1000  // 2min
            g.c = 50
            g.b = 5 * 60 * 1000  // 5min
        }
        return t_2.a().c("download_speed_checker").apply {
            c(tracerConfig)
        }.a()
    }

    fun startSpan2(traceId: String): k_2 {
        return l_2("zero_speed", tracer ?: buildChecker()).apply {
            j(traceId)
            g(traceId)
        }.k()
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    companion object {
        /**
         * Kotlin lazy is synchronized by default, so the constructor and its buildChecker call run
         * once even on concurrent first access.
         */
        private val instanceLazy = lazy { ZeroSpeedTracer() }
        val instance by instanceLazy
    }
}
