/*
 * Collects startup tracing into one trace registered as doodle_trace, keyed by a single UUID
 * traceId held for the lifetime of this object. Task start and end events that arrive before a
 * "start" event is reported are buffered in startTasks and endTasks. reportStartup marks the trace
 * started, initialises and registers it once, and replays the buffered pairs. It then emits its
 * own event as an immediate start and end. After that, recordTaskStart and recordTaskEnd forward
 * straight to StartupTraceUtils. Everything is skipped when the remote switch
 * cms_doodle_trace_enable is off; it defaults to on and is read once.
 */
package doodle.trace

import cms.CmsConfig
import com.efs.tracing.p_2
import com.alrivik.feature.trace.StartupTraceUtils
import com.alrivik.feature.trace.TraceFactory
import com.alrivik.ui.resource.ResourceUtil
import java.util.UUID

/**
 * 打点工具类：统一生成 Doodle Trace 所需的 traceId、dim_1 以及公共参数
 */
object BookStatParams {
    // 全局唯一 traceId
    @Volatile
    private var traceId: String? = null

    /**
     * The trace is created lazily on the first call and tagged with the current theme. Later calls
     * return the same instance whatever arguments they pass, and traceName must be non-null on
     * that first call.
     */
    @JvmStatic
    fun getTrace(
        traceName: String?,
        extra: String?
    ): p_2? {
        if (trace == null) {
            trace = TraceFactory.createTrace(traceName!!, 1.0, "")
            try {
                // The transparent theme takes precedence over night mode. A failure while reading
                // either leaves the trace without a theme value.
                val theme =
                    if (ResourceUtil.isTransparentTheme()) "transparent" else if (ResourceUtil.isNightMode()) "night" else "day"
                trace?.d("theme", theme)
            } catch (_: java.lang.Exception) {

            }
        }
        return trace
    }

    // Doodle 全链路 trace
    @Volatile
    private var trace: p_2? = null


    /**
     * Guards the one-time initTrace and registerTrace pair, which either reportStartup or
     * recordTaskStart may perform.
     */
    @Volatile
    private var startupTraced: Boolean = false   // 是否已经初始化 doodle_trace


    // 是否已收到 start 事件
    @Volatile
    private var traceStarted: Boolean = false

    // 启动前缓存的任务是否已回放
    @Volatile
    private var endTasksFlushed: Boolean = false

    /**
     * Null until first read, after which it holds the config value for the lifetime of this
     * object, so later changes to the switch are not seen.
     */
    private var traceEnabled: Boolean? = null // 开关，默认开启，

    // 启动前缓存积压
    private val startTasks = mutableListOf<TaskStartInfo>()
    /**
     * These lists are filled only while traceStarted is false. reportStartup reads them and then
     * clears them.
     */
    private val endTasks = mutableListOf<TaskEndInfo>()

    /** 获取（并缓存）全局唯一 traceId（用UUID生成） */
    fun getTraceId(): String {
        if (traceId == null) {
            traceId = UUID.randomUUID().toString()
        }
        return traceId!!
    }

    private fun isTraceEnabled(): Boolean {
        if (traceEnabled == null) {
            traceEnabled = CmsConfig.getBoolean("cms_doodle_trace_enable", true)
        }
        return (traceEnabled)!!
    }

    /**
     * 构造场景信息参数： dim_1 ：场景信息
     */
    fun buildDimMap(dim1: String): MutableMap<String, String> {
        // Returns a new mutable map on each call, so callers can add more keys. For example,
        // buildDimMap("home") gives {dim_1=home}.
        val dims: MutableMap<String, String> = HashMap()
        dims["dim_1"] = dim1
        return dims
    }

    // ——— 统一打点入口 ———
    fun reportStartup(event: String?, pushOnly: Map<String, Any?>?) {
        val traceStart = System.currentTimeMillis()
        try {
            // When the switch is off, this returns before any flag is set, so nothing is buffered
            // or emitted.
            if (!isTraceEnabled()) return
            // 1. 收到 start 事件时标记 trace 已开始；若尚未初始化 doodle_trace，先初始化
            if (event == "start") {
                // Only the literal event "start" opens the trace. Other events still initialise it
                // but leave buffering in place.
                traceStarted = true;
            }
            if (!startupTraced) {
                StartupTraceUtils.initTrace(getTraceId(), true)
                StartupTraceUtils.registerTrace("doodle_trace", BookInfoTask())
                startupTraced = true
            }
            // 2. 回放启动前缓存的任务并清空积压（仅首次）
            if (traceStarted && !endTasksFlushed) {
                if (startTasks.isNotEmpty()) {
                    // Setting the flag first makes the replay run only once. If no starts were
                    // buffered, the flag stays false and buffered ends wait for a later call.
                    endTasksFlushed = true;
                    // Snapshots are iterated because recordTaskStart and recordTaskEnd now see
                    // traceStarted as true and forward events rather than adding to these lists.
                    val preStarts = startTasks.toList()
                    val preEnds = endTasks.toList()
                    // 2.2⃣️ 逐个回放 task_start，并回放其同名 task_end
                    for (s in preStarts) {
                        val task = s.taskName;
                        recordTaskStart(task, s.extras, s.timestamp)
                        // 查找同名 end（若存在才回放）
                        val pair = preEnds.firstOrNull { it.taskName == task }
                        if (pair != null) {
                            recordTaskEnd(pair.taskName, pair.success, pair.msg, pair.extras, pair.timestamp)
                        }
                    }

                    // 2.3⃣️ 清空积压
                    startTasks.clear()
                    endTasks.clear()
                }
            }
        } catch (e: Exception) {
            // A failure in the block above returns here without emitting the event itself.
            e.toString()
            return;
        }

        try {
            // The event is started and ended immediately on the shared traceId with timestamp 0
            // and pushOnly as extras, whether or not buffering is still active.
            StartupTraceUtils.startTask(event, event, null, getTraceId(), "", "doodle_trace", 0, false, pushOnly);
            StartupTraceUtils.endTask(
                    event,
                    getTraceId(),
                    "doodle_trace",
                    null,
                    true,
                    null,
                    0,
                    pushOnly)
            val delta = System.currentTimeMillis() - traceStart

        } catch (e: Exception) {
            e.toString()

        }
    }

    // end 节点：收到 start 前先缓存，之后直接转发给 StartupTraceUtils
    fun recordTaskEnd(
        task: String?,
        success: Boolean?,
        msg: String?,
        extras: Map<String, Any?>?,
        timestamp: Long
    ) {
        val startTime = System.currentTimeMillis();
        if (!isTraceEnabled()) return
        // 1. traceStarted 为 false，先把 end 事件缓存起来；否则直接转发
        if (!traceStarted) {
            // The buffered entry stores the arrival time, not the caller's timestamp, and replay
            // later passes on that arrival time.
            endTasks.add(TaskEndInfo(task, success, msg, extras, startTime))
            return;
        }
        // A null success is reported as success; only an explicit false reports failure.
        StartupTraceUtils.endTask(task, getTraceId(), "doodle_trace", null, success != false, msg, timestamp, extras)
        val delta = System.currentTimeMillis() - startTime

    }

    // start 节点：收到 start 前先缓存，之后直接转发给 StartupTraceUtils
    fun recordTaskStart(
        taskName: String?,
        extras: Map<String, Any?>?,
        timestamp: Long,
    ) {
        val startTime = System.currentTimeMillis();
        if (!isTraceEnabled()) return

        // 1. traceStarted 为 false， 直接把 start 事件缓存起来
        if (!traceStarted) {
            // As with ends, the arrival time is stored in place of the caller's timestamp.
            startTasks.add(TaskStartInfo(taskName, extras, startTime))
            return
        }
        // 2. traceStarted 为 true，必要时先初始化 doodle_trace，再直接转发
        if (!startupTraced) {
            StartupTraceUtils.initTrace(getTraceId(), true)
            StartupTraceUtils.registerTrace("doodle_trace", BookInfoTask())
            startupTraced = true
        }
        StartupTraceUtils.startTask(taskName, taskName, null, getTraceId(), "", "doodle_trace", timestamp, false, extras)
        val delta = System.currentTimeMillis() - startTime
    }

    //  Data Class
    data class TaskStartInfo(val taskName: String?, val extras: Map<String, Any?>?, val timestamp: Long)
    /**
     * These are buffered records, and timestamp holds the arrival time captured when the event was
     * queued.
     */
    data class TaskEndInfo(val taskName: String?, val success: Boolean?, val msg:String?, val extras: Map<String, Any?>?, val timestamp: Long)

}
