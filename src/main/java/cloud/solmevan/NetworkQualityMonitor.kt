/*
 * Aggregates network samples reported by callers into one quality level plus a snapshot of the
 * metrics behind it. The public record methods only filter input and post work to a one-thread
 * executor, so the windows, throughput history, failure history, level and reason are all changed
 * on that thread; the per-path latency maps are instead guarded by locks on their own references.
 * Each sample handler ends in recomputeQuality, which grades RTT, loss and throughput separately,
 * keeps the worst grade, applies a two-level hysteresis, rebuilds the volatile snapshot, reports
 * level changes and starts or stops periodic probing. Probe results come back through the same
 * executor and can force or lift the UNREACHABLE level.
 */
package cloud.solmevan

import android.util.Log
import com.efs.tracing.SpanStatus
import com.efs.tracing.l_2
import com.efs.tracing.v_2
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.network.monitor.NetworkQualityLevel
import com.ucweb.common.util.network.NetworkUtil
import appcontext.AppContextHolder
import clouddrive.upload2.UploadTraceManager
import net.alletec.NetworkProbe
import app.scheduler.NamedThreadPoolExecutor
import net.lanvotro.NetStateNotifier
import z01.VpnDetector
import java.util.ArrayDeque
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs

/**
 * 网络质量监控单例，维护滑动窗口采样和质量评分算法。
 *
 * - RTT/DNS/Connect/Request 耗时使用滑动平均窗口统计
 * - 吞吐量在 10 秒滑动窗口内按传输区间的并集计算，并做指数平滑
 * - 失败率统计最近 50 次请求的结果
 *
 * 所有写操作投递到 "cloud-net-quality" 单线程队列，保证线程安全无需额外锁。
 * 质量降到 VERY_POOR 及以下时开始定时探测网络。
 */
object NetworkQualityMonitor {

    private const val SLIDING_WINDOW_SIZE = 20
    /**
     * Passed only to the RTT window, as its second constructor argument.
     */
    private const val MIN_SAMPLE_COUNT = 30
    /**
     * Entries whose end lies more than this many milliseconds before the newest entry's end are
     * pruned, so the cutoff follows sample times, not the wall clock.
     */
    private const val THROUGHPUT_WINDOW_MS = 10_000L
    /**
     * A computed rate above this is discarded without touching the EWMA or recomputing quality.
     */
    private const val MAX_THROUGHPUT_MBPS = 10_000.0
    /**
     * Weight of the newest rate: with a previous EWMA of 4.0 and a new rate of 10.0 the result is
     * 0.3*10 + 0.7*4 = 5.8.
     */
    private const val EMA_ALPHA = 0.3
    /**
     * How long an explicit error reason stays in qualityReason before updateWindows may replace it
     * with a derived one.
     */
    private const val ERROR_REASON_TTL_MS = 10_000L
    private const val FAILURE_WINDOW = 50

    private val rttWindow = MovingAverageWindow(SLIDING_WINDOW_SIZE, MIN_SAMPLE_COUNT)
    private val dnsWindow = MovingAverageWindow(SLIDING_WINDOW_SIZE)
    private val connectWindow = MovingAverageWindow(SLIDING_WINDOW_SIZE)
    private val requestWindow = MovingAverageWindow(SLIDING_WINDOW_SIZE)

    /**
     * Kept in arrival order, not start order, which is why recordThroughput sorts a copy before
     * merging intervals.
     */
    private val throughputHistory = ArrayDeque<ThroughputEntry>()
    /**
     * 0.0 means no rate yet: the first valid rate seeds it directly, and recomputeQuality grades
     * it as EXCELLENT.
     */
    private var throughputEwma: Double = 0.0

    /**
     * Each element is true for a failure, since recordFailure stores the negation of success.
     */
    private val failureHistory = ArrayDeque<Boolean>(FAILURE_WINDOW)
    private var lossRate: Double = 0.0

    /**
     * Volatile because it is replaced on the executor thread but read by getSnapshot and
     * getSnapshotMap from any thread.
     */
    @Volatile
    private var snapshot = BookStatParams()
    private var qualityReason = "none"
    /**
     * Zero means no explicit error reason is active.
     */
    private var lastErrorTime: Long = 0

    private var networkClass: String = "unknown"

    private var qualityLevel = NetworkQualityLevel.EXCELLENT
    /**
     * Atomic so getChangeCount can read it from other threads; it rises by one on each change of
     * qualityLevel.
     */
    private val changeCount = AtomicInteger(0)

    /**
     * Each map is swapped whole when drained; the lock on the AtomicReference object covers both
     * the swap and every increment, so no increment lands in a map after it has been handed out.
     */
    private val apiStatsA = AtomicReference<HashMap<String, ApiStat>>(HashMap())
    private val apiStatsB = AtomicReference<HashMap<String, ApiStat>>(HashMap())

    private data class ThroughputEntry(
        val startTime: Long,
        val endTime: Long,
        val bytes: Long
    )

    /**
     * Read and written only on the executor thread, including by the scheduled tick, which hops
     * onto that executor before checking it.
     */
    private var pollingActive = false
    private var pollFuture: ScheduledFuture<*>? = null
    /**
     * Created on the first poll start; removeOnCancelPolicy drops a cancelled task from its queue
     * at once.
     */
    private val pollExecutor by lazy {
        ScheduledThreadPoolExecutor(1).apply {
            removeOnCancelPolicy = true
        }
    }

    /**
     * Evaluated once, on first use, so later changes to either flag are not seen.
     */
    private val statsEnabled: Boolean by lazy {
        PlatformCapabilities.isSolmeVanPerfEnabled && UploadTraceManager.getInstance().isEnabled
    }
    /**
     * One thread over an unbounded queue runs handlers one at a time in submission order, which is
     * what lets the state above go without locks.
     */
    private val executor = NamedThreadPoolExecutor(
        "cloud-net-quality", 1, 1, 0L, TimeUnit.MILLISECONDS,
        LinkedBlockingQueue<Runnable>()
    )

    private val networkCallback = object : NetStateNotifier.NetStateListener {
        override fun onNetStateChanged(connected: Boolean, isAvailableChanged: Boolean) {
            onNetworkChanged(connected, isAvailableChanged)
        }
    }

    data class ApiStat(var count: Int = 0, var totalRttMs: Long = 0)

    fun getSnapshot(): BookStatParams = snapshot

    fun getChangeCount(): Int = changeCount.get()

    fun isEnabled(): Boolean = statsEnabled

    /**
     * Drained maps are read outside the lock, which holds because addLatencyA fetches the current
     * map inside the same lock and so never writes to a map after it has been swapped out.
     */
    fun drainApiStatsA(): Map<String, Map<String, Number>> {
        val oldMap = synchronized(apiStatsA) { apiStatsA.getAndSet(HashMap()) }
        return toStatsMap(oldMap)
    }

    fun drainApiStatsB(): Map<String, Map<String, Number>> {
        val oldMap = synchronized(apiStatsB) { apiStatsB.getAndSet(HashMap()) }
        return toStatsMap(oldMap)
    }

    /**
     * The network class is read on the calling thread but applied on the executor, like every
     * later change.
     */
    init {
        val networkClassName = NetworkUtil.getNetworkClassName()
        executor.execute { setNetworkClass(networkClassName) }
        NetStateNotifier.getInstance().addListener(networkCallback, false)

        NetworkProbe.probeListener = { result -> onProbeResult(result) }
    }

    /**
     * The average uses integer division: 3 calls totalling 1000 ms give 333. Entries with a zero
     * count are skipped, which also guards that division.
     */
    private fun toStatsMap(stats: Map<String, ApiStat>): Map<String, Map<String, Number>> {
        val result = LinkedHashMap<String, Map<String, Number>>()
        for ((path, stat) in stats) {
            if (stat.count > 0) {
                val avgRtt = (stat.totalRttMs / stat.count).toInt()
                result[path] = mapOf("count" to stat.count, "avg_rtt_ms" to avgRtt)
            }
        }
        return result
    }

    fun recordLatencyA(path: String, rttMs: Long) {
        // Calls with an empty path are dropped before anything is queued.
        if (path.isEmpty()) return
        executor.execute { addLatencyA(path, rttMs) }
    }

    fun recordLatencyB(path: String, rttMs: Long) {
        if (path.isEmpty()) return
        executor.execute { addLatencyB(path, rttMs) }
    }

    fun setErrorMsg(errorMsg: String) {
        executor.execute { setErrorReason(errorMsg) }
    }

    fun recordThroughputSample(startTime: Long, endTime: Long, bytes: Long) {
        // Empty or inverted intervals are dropped up front, so the interval union never sees a
        // zero-length or negative span.
        if (bytes <= 0 || endTime <= startTime) return
        executor.execute { recordThroughput(startTime, endTime, bytes) }
    }

    fun recordWindowSamples(dns: Long, connect: Long, rtt: Long, request: Long) {
        // A negative value marks a missing phase; updateWindows skips just that window.
        executor.execute { updateWindows(dns, connect, rtt, request) }
    }

    fun recordNetworkFailure(success: Boolean) {
        executor.execute { recordFailure(success) }
    }

    private fun onNetworkChanged(connected: Boolean, isAvailableChanged: Boolean) {
        // A disconnect is recorded as "no_network" instead of querying the class.
        val type = if (connected) NetworkUtil.getNetworkClassName() else "no_network"
        executor.execute { setNetworkClass(type) }
    }

    private fun onProbeResult(result: NetworkProbe.ProbeResult) {
        executor.execute { onPingResult(result) }
    }

    private fun addLatencyA(path: String, rttMs: Long) = synchronized(apiStatsA) {
        val map = apiStatsA.get()
        val stat = map.getOrPut(path) { ApiStat() }
        stat.count++
        stat.totalRttMs += rttMs
    }

    private fun addLatencyB(path: String, rttMs: Long) = synchronized(apiStatsB) {
        val map = apiStatsB.get()
        val stat = map.getOrPut(path) { ApiStat() }
        stat.count++
        stat.totalRttMs += rttMs
    }

    /**
     * While an explicit reason is younger than ERROR_REASON_TTL_MS it is kept; after that the
     * reason is derived from the averages with priority dns, then connect, then rtt, e.g. DNS 600
     * and RTT 2500 give "dns_slow".
     */
    private fun updateWindows(dns: Long, connect: Long, rtt: Long, request: Long) {
        if (dns >= 0) dnsWindow.add(dns)
        if (connect >= 0) connectWindow.add(connect)
        if (rtt >= 0) rttWindow.add(rtt)
        if (request >= 0) requestWindow.add(request)
        // 最近设置的错误原因在有效期内保持不变
        val errorReasonActive = lastErrorTime > 0 &&
            System.currentTimeMillis() - lastErrorTime < ERROR_REASON_TTL_MS
        if (!errorReasonActive) {
            // Resetting to zero lets later calls skip the age check.
            if (lastErrorTime > 0) {
                lastErrorTime = 0
            }
            qualityReason = when {
                dnsWindow.value() > 500 -> "dns_slow"
                connectWindow.value() > 1500 -> "connect_slow"
                rttWindow.value() > 2000 -> "rtt_slow"
                else -> "none"
            }
        }
        recomputeQuality()
    }

    private fun recordThroughput(startTime: Long, endTime: Long, bytes: Long) {
        throughputHistory.addLast(ThroughputEntry(startTime, endTime, bytes))

        val cutoff = endTime - THROUGHPUT_WINDOW_MS
        // Pruning stops at the first head entry inside the cutoff, so an older entry queued behind
        // it stays until that head entry goes.
        while (throughputHistory.isNotEmpty() && throughputHistory.peekFirst().endTime < cutoff) {
            throughputHistory.removeFirst()
        }

        // A single entry never yields a rate.
        if (throughputHistory.size >= 2) {
            // Gaps between merged intervals are subtracted: [0,1000] with 1,000,000 bytes and
            // [3000,4000] with 500,000 bytes give a 2000 ms gap, 2000 ms of transfer and 6.0 Mbps;
            // overlapping intervals are counted only once.
            val sorted = throughputHistory.sortedBy { it.startTime }
            val unionStart = sorted[0].startTime
            var unionEnd = sorted[0].endTime
            var totalBytes = sorted[0].bytes
            var gapMs = 0L

            for (i in 1 until sorted.size) {
                val e = sorted[i]
                totalBytes += e.bytes
                // 区间之间的空隙不计入传输时长
                if (e.startTime > unionEnd) {
                    gapMs += e.startTime - unionEnd
                }
                if (e.endTime > unionEnd) {
                    unionEnd = e.endTime
                }
            }

            val unionMs = unionEnd - unionStart - gapMs
            if (unionMs > 0) {
                // Bits per millisecond divided by 1000 gives megabits per second.
                val mbps = (totalBytes * 8.0) / (unionMs * 1000.0)
                if (mbps > MAX_THROUGHPUT_MBPS) return
                throughputEwma = if (throughputEwma == 0.0) mbps else EMA_ALPHA * mbps + (1 - EMA_ALPHA) * throughputEwma
                String.format("%.2f", mbps)
                String.format("%.2f", throughputEwma)
                recomputeQuality()
            }
        }
    }

    private fun onPingResult(result: NetworkProbe.ProbeResult) {
        // A probe with status 2 forces UNREACHABLE; any other status only lifts UNREACHABLE back
        // to VERY_POOR. Only the level in the snapshot is changed through copy, and polling is
        // left as it is, because recomputeQuality is not called.
        if (result.status == 2) {
            val prev = qualityLevel
            if (prev != NetworkQualityLevel.UNREACHABLE) {
                qualityLevel = NetworkQualityLevel.UNREACHABLE
                changeCount.incrementAndGet()
                snapshot = snapshot.copy(qualityLevel)
                if (abs(NetworkQualityLevel.UNREACHABLE.value - prev.value) >= 2) {
                    reportQualityChange(prev, NetworkQualityLevel.UNREACHABLE, pendingUploadCount = 0)
                }
            }
        } else if (qualityLevel == NetworkQualityLevel.UNREACHABLE) {
            qualityLevel = NetworkQualityLevel.VERY_POOR
            changeCount.incrementAndGet()
            snapshot = snapshot.copy(qualityLevel)
            if (abs(NetworkQualityLevel.UNREACHABLE.value - NetworkQualityLevel.VERY_POOR.value) >= 2) {
                reportQualityChange(NetworkQualityLevel.UNREACHABLE, NetworkQualityLevel.VERY_POOR, pendingUploadCount = 0)
            }
        }
    }

    private fun setErrorReason(reason: String) {
        // The timestamp is what keeps this reason alive in updateWindows for ERROR_REASON_TTL_MS.
        qualityReason = reason
        lastErrorTime = System.currentTimeMillis()
        recomputeQuality()
    }

    private fun setNetworkClass(type: String) {
        val old = networkClass
        networkClass = type
        // Recomputing only on an actual change avoids needless snapshot rebuilds.
        if (old != type) {
            recomputeQuality()
        }
    }

    private fun recordFailure(success: Boolean) {
        failureHistory.addLast(!success)
        // Only the last 50 outcomes count; 3 failures among 50 give a loss rate of 0.06, graded
        // POOR.
        if (failureHistory.size > FAILURE_WINDOW) {
            failureHistory.removeFirst()
        }
        val failures = failureHistory.count { it }
        lossRate = if (failureHistory.isNotEmpty()) failures.toDouble() / failureHistory.size else 0.0
        recomputeQuality()
    }

    private fun recomputeQuality() {
        // Example: an RTT average of 250 gives GOOD, loss of 0.06 gives POOR and no throughput
        // data gives EXCELLENT, so the candidate level is POOR.
        val rtt = rttWindow.value()
        val rttLevel = when {
            rtt < 100 -> NetworkQualityLevel.EXCELLENT
            rtt < 300 -> NetworkQualityLevel.GOOD
            rtt < 500 -> NetworkQualityLevel.FAIR
            rtt < 1000 -> NetworkQualityLevel.POOR
            else -> NetworkQualityLevel.VERY_POOR
        }

        val lossLevel = when {
            lossRate < 0.01 -> NetworkQualityLevel.EXCELLENT
            lossRate < 0.03 -> NetworkQualityLevel.GOOD
            lossRate < 0.05 -> NetworkQualityLevel.FAIR
            lossRate < 0.1 -> NetworkQualityLevel.POOR
            else -> NetworkQualityLevel.VERY_POOR
        }

        val throughputLevel = when {
            // Without a measured rate, throughput never worsens the candidate level.
            throughputEwma == 0.0 -> NetworkQualityLevel.EXCELLENT
            throughputEwma >= 10.0 -> NetworkQualityLevel.EXCELLENT
            throughputEwma >= 5.0 -> NetworkQualityLevel.GOOD
            throughputEwma >= 2.0 -> NetworkQualityLevel.FAIR
            throughputEwma >= 0.5 -> NetworkQualityLevel.POOR
            else -> NetworkQualityLevel.VERY_POOR
        }

        // 取三项中 value 最大（最差）的等级
        var newLevel = if (rttLevel.value > lossLevel.value) rttLevel else lossLevel
        if (throughputLevel.value > newLevel.value) {
            newLevel = throughputLevel
        }
        val prev = qualityLevel
        // 与当前等级相差至少 2 级才切换
        val levelChanged = abs(newLevel.value - prev.value) >= 2

        // A move between neighbouring levels is ignored, so the stored level only jumps when the
        // candidate is two or more levels away.
        if (levelChanged) {
            qualityLevel = newLevel
            changeCount.incrementAndGet()

            String.format("%.2f", lossRate * 100)
            String.format("%.2f", throughputEwma)
        }

        // Rebuilt on every call, even without a level change, so the metric fields stay current
        // while the level field carries the held level, not newLevel.
        snapshot = BookStatParams(
            qualityLevel,
            networkClass,
            rttWindow.value(),
            lossRate,
            throughputEwma,
            dnsWindow.value(),
            connectWindow.value(),
            requestWindow.value(),
            qualityReason,
            VpnDetector.detect(AppContextHolder.get())
        )

        if (levelChanged) {
            reportQualityChange(prev, newLevel, pendingUploadCount = 0)
        }

        // Polling starts once the held level reaches VERY_POOR: first tick after 15 s, then 30 s
        // after each tick ends. Each tick rechecks pollingActive on the executor, so a tick queued
        // before cancellation does nothing.
        if (qualityLevel.value >= NetworkQualityLevel.VERY_POOR.value) {
            if (!pollingActive) {
                pollingActive = true
                pollFuture = pollExecutor.scheduleWithFixedDelay(
                    { executor.execute { if (pollingActive) NetworkProbe.maybeProbe() } },
                    15_000L, 30_000L, TimeUnit.MILLISECONDS
                )
            }
        } else {
            if (pollingActive) {
                qualityLevel.name
                pollingActive = false
                // Passing false lets a tick that is already running finish instead of interrupting
                // it.
                pollFuture?.cancel(false)
                pollFuture = null
            }
        }
    }

    private fun reportQualityChange(
        fromLevel: NetworkQualityLevel,
        toLevel: NetworkQualityLevel,
        pendingUploadCount: Int
    ) {
        val fromVal = fromLevel.value
        val toVal = toLevel.value
        // Equal values count as "improve".
        val direction = if (toVal > fromVal) "degrade" else "improve"
        val tags = getSnapshotMap()
        // With stats disabled getSnapshotMap is empty, so neither the event nor the trace is sent.
        if (tags.isEmpty()) return

        val extras = HashMap<String, String>()
        extras["ev_ac"] = "upload"
        extras["action"] = "quality_change"
        extras["from_level"] = fromVal.toString()
        extras["to_level"] = toVal.toString()
        extras["quality_direction"] = direction
        extras["active_upload_count"] = pendingUploadCount.toString()
        // Snapshot tags are added last and overwrite any extras key with the same name.
        extras.putAll(tags)
        CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, extras)

        // Each call in this file passes zero for pendingUploadCount.
        val utm = UploadTraceManager.getInstance()
        if (utm.isEnabled) {
            try {
                val traceId = v_2.a()
                val tracer = utm.tracer
                val builder = l_2("adaptive_monitor_quality_change", tracer)
                builder.b("adaptive_monitor_quality_change")
                builder.j(traceId)
                builder.h(System.currentTimeMillis())
                builder.a("dim_0", "1")
                builder.a("dim_1", "0")
                builder.a("dim_2", fromVal)
                builder.a("dim_3", toVal)
                builder.a("dim_4", direction)
                builder.a("indavg_0", pendingUploadCount)
                for ((key, value) in extras.entries) {
                    builder.a(key, value)
                }
                val span = builder.k()
                UploadTraceManager.addCommonTags(span)
                span.l(SpanStatus.SpanStatusCode.ok, "")
                span.c(System.currentTimeMillis())
            } catch (e: Exception) {
                // Trace failures are logged and swallowed; the event above has already been
                // reported.
                Log.e("CloudDriveStats", "Failed to report quality_change trace", e)
            }
        }
    }

    fun getSnapshotMap(): HashMap<String, String> {
        // Gives an empty map when stats are disabled; otherwise it converts the current volatile
        // snapshot, so any thread may call it.
        if (!statsEnabled) return HashMap()
        return snapshot.toStringMap()
    }
}
