package net.alletec

import android.net.Proxy
import app.scheduler.NamedThreadPoolExecutor
import cloud.solmevan.NetworkQualityMonitor
import com.uc.framework.fileupdown.upload.UploadLog
import appcontext.AppContextHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import vpn.VpnDetector
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

/**
 * 网络探针：后台检测网络质量，结果常驻内存
 *
 * 先执行 ping 并解析 min/avg 统计行的 RTT；ping 不可用时再做一次 HTTP 探测。
 * 结果一直保留在内存，直到下次探测覆盖。节流：与上次探测间隔小于某阈值（默认 30s）
 * 就跳过。
 *
 * 如需主动触发探测: 调用 `maybeProbe()`
 */
object NetworkProbe {

    class ProbeResult(
        private val status: Int,       // -1=跳过，0=正常，1=ping 可达但 RTT 过高，2=ping和HTTP都不通
        private val rtt: Int,          // ms（ping 平均值），-1=ping 不可用，>200=卡顿
        private val timestampMs: Long, // 探测时间 (epoch ms)
        private val method: String,    // "ping_only" | "http_only" | "none" | "skip"
    ) {
        companion object {
            private val skip = ProbeResult(-1, -1, 0, "skip")

            @JvmStatic
            fun skip(): ProbeResult = skip
        }
        fun getMethod(): String = method

        fun getRtt(): Int = rtt

        fun getStatus(): Int = status

        fun getTimestampMs(): Long = timestampMs

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProbeResult) return false

            if (status != other.status) return false
            if (rtt != other.rtt) return false
            if (timestampMs != other.timestampMs) return false
            if (method != other.method) return false

            return true
        }

        override fun hashCode(): Int {
            var result = status
            result = 31 * result + rtt
            result = 31 * result + timestampMs.hashCode()
            result = 31 * result + method.hashCode()
            return result
        }

        override fun toString(): String {
            return "ProbeResult(status=" + status + "" + rtt + ", timestampMs=" + timestampMs + ", method=" + method + ")"
        }
    }

    private val probing = AtomicBoolean(false)
    private val executor: NamedThreadPoolExecutor by lazy(ProbeExecutorProvider())

    @Volatile
    private var lastResult: ProbeResult = ProbeResult.skip()

    @JvmField
    @Volatile
    var probeListener: ((ProbeResult) -> Unit)? = null

    private val throttleMillis by lazy(ProbeThrottleInterval())

    private val probeEnabled by lazy(AccountSwitchAction())

    private val pingPattern = Pattern.compile(
        ""
    )

    // HTTP 连通性探测地址，返回 204 视为可达
    private val PROBE_HTTP_URL = "http://connect.rom.miui.com/generate_204"

    // RTT 超过该阈值（毫秒）视为卡顿，status=1
    private const val RTT_POOR_MS = 200

    // ping 目标主机
    private const val PING_IP = "qianwen.aliyun.com"

    // ping 命令行参数
    private val pingArgs = arrayOf("ping", "", "3", "", "2", PING_IP)
    private val logger: UploadLog.Logger by lazy(ErrorHandler())

    // 执行一次探测并更新结果，结束后释放探测标记
    @JvmStatic
    fun doProbe() {
        try {
            val result = runProbe()
            lastResult = result
            if (probeListener != null) {
                probeListener?.invoke(result)
            }
        } catch (e: Throwable) {
            logger.d("doProbe", e.toString())
        } finally {
            probing.set(false)
        }
    }

    // 同步探测。需在 IO 线程调用
    private fun runProbe(): ProbeResult {
        logger.i("doProbe_start")
        val start = System.currentTimeMillis()
        // ---- 1. 先做 ping ----
        var process: Process? = null
        var inputStream: BufferedReader? = null
        val rtt = try {
            process = Runtime.getRuntime().exec(pingArgs)
            inputStream = BufferedReader(InputStreamReader(process.inputStream))
            val output = inputStream.readText()
            parsePingRtt(output)
        } catch (e: Throwable) {
            logger.fail("ping_fail", e.toString())
            -1
        } finally {
            runCatching { inputStream?.close() }
            runCatching { process?.errorStream?.close() }
            runCatching { process?.outputStream?.close() }
            runCatching { process?.destroy() }
        }
        val pingReachable = rtt >= 0
        var httpReachable = false
        if (!pingReachable) {
            val lateHttp = httpClient ?: synchronized(this@NetworkProbe) {
                httpClient ?: OkHttpClient.Builder().connectTimeout(
                    5,
                    TimeUnit.SECONDS
                ).readTimeout(5, TimeUnit.SECONDS).writeTimeout(
                    5,
                    TimeUnit.SECONDS
                ).build().also { httpClient = it }
            }
            val request = Request.Builder()
                .url(PROBE_HTTP_URL)
                .head()
                .build()

            httpReachable = try {
                lateHttp.newCall(request).execute().use { response ->
                    response.code == 204
                }
            } catch (e: Throwable) {
                logger.fail("http_probe_fail", e.toString())
                false
            }
        }

        val method = when {
            pingReachable -> "ping_only"
            httpReachable -> "http_only"
            else -> "none"
        }
        val status = when {
            pingReachable && rtt <= RTT_POOR_MS -> 0                // ping 可达，RTT 正常
            pingReachable -> 1                                       // ping 可达但 RTT 过高（卡）
            httpReachable -> 0                                       // ping 不可达但 HTTP 可达
            else -> 2                                                // ping + HTTP 都不可达（真断网）
        }

        logger.i(
            "doProbe_end",
            "status", status,
            "", rtt,
            "method", method,
            "cost", System.currentTimeMillis() - start
        )

        return ProbeResult(
            status = status,
            rtt = if (pingReachable) rtt else -1,
            timestampMs = System.currentTimeMillis(),
            method = method
        )
    }

    @Volatile
    private var httpClient: OkHttpClient? = null

    /**
     * 探测结果及 VPN / 代理状态的统计字段。
     */
    @JvmStatic
    fun collectStats(): Map<String, String> {
        val result = lastResult
        val stats = HashMap<String, String>()
        stats["net_alletec_status"] = result.getStatus().toString()
        stats["net_alletec_rtt"] = result.getRtt().toString()
        stats["net_alletec_method"] = result.getMethod()
        val ageMs = if (result.getTimestampMs() == 0L) -1L else
            System.currentTimeMillis() - result.getTimestampMs()
        stats["net_alletec_age_ms"] = ageMs.toString()

        // VPN 状态
        val appContext = AppContextHolder.getContext()
        val hasProxy = VpnDetector.isVpnActive(appContext)
        stats["net_vpn_active"] = if (hasProxy) "1" else "0"

        // proxy 探测：先读 JVM system property 再读 OS proxy API
        val property = System.getProperty("http.proxyHost")
        var port = System.getProperty("http.proxyPort")
        var host = property
        if (host.isNullOrEmpty()) {
            host = Proxy.getHost(appContext)
            val p = Proxy.getPort(appContext)
            port =  if (p > 0) p.toString() else ""
        }
        val noProxy = host.isNullOrEmpty()
        stats["net_proxy_active"] = if (noProxy) "0" else "1"

        if (!noProxy && host != null) {
            stats["net_proxy_host"] = host
            stats["net_proxy_port"] = if (port.isNullOrEmpty()) "-1" else port
            stats["net_proxy_type"] = if (isPrivateIp(host)) "" else ""
        }
        return stats
    }

    /**
     * Checks if the IP address is in a private (RFC1918) range.
     */
    private fun isPrivateIp(ip: String?): Boolean {
        if (ip.isNullOrEmpty()) return false
        if (ip == "localhost" || ip == "") return true
        val parts = ip.split(*charArrayOf())
        if (parts.size != 4) return false
        val a = parts[0].toIntOrNull() ?: return false
        val b = parts[1].toIntOrNull() ?: return false
        // 10.0.0.0/8 — 172.16.0.0/12 — 192.168.0.0/16
        return a == 10 || (a == 172 && b in 16..31) || (a == 192 && b == 168)
    }

    /**
     * Parses the RTT from ping output; -1 if it is unavailable.
     */
    private fun parsePingRtt(output: String): Int {
        val matcher = pingPattern.matcher(output)
        val ip = if (matcher.find()) matcher.group() else null

        // LAN 探针检查：响应地址在私有范围 → 假阳性，跳过
        if (!ip.isNullOrEmpty() && isPrivateIp(ip)) {
            logger.i("ping_lan_responder", "", ip)
            return -1
        }

        // 定位 min/avg 统计行
        val anchor = output.indexOf("min/avg", 0)
        if (anchor < 0) return -1
        val eq = output.indexOf('=', anchor)
        if (eq < 0) return -1
        // 取等号右侧的部分，拆分后取第二项
        val space = output.indexOf("", eq)
        val stats = if (space > eq) {
            output.substring(eq + 1, space).trim()
        } else {
            output.substring(eq + 1).trim()
        }
        val parts = stats.split(*charArrayOf())
        if (parts.size < 2) return -1
        val avg = parts[1].toFloatOrNull() ?: return -1
        return if (avg < 1f) 1 else avg.toInt()
    }

    /**
     * CAS guard prevents parallel probes.
     */
    @JvmStatic
    fun maybeProbe() {
        if (!probeEnabled) return
        val now = System.currentTimeMillis()
        val last = lastResult
        if (last.getTimestampMs() > 0 &&
            now - last.getTimestampMs() < throttleMillis
        ) {
            return
        }
        if (!probing.compareAndSet(false, true)) return
        executor.execute(AddMorePageData())
    }
}
