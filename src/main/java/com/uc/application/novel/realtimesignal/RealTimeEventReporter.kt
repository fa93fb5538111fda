/*
 * Collects tracked events in a concurrent queue and uploads them in batches as a JSON object whose
 * "logs" array holds one entry per event, sent through the network service from the service
 * locator. trackEvent stamps each event with the current time and copies its params; a full batch,
 * or a repeating timer coroutine, calls triggerReport. An atomic flag lets only one performReport
 * coroutine run at a time. performReport removes up to batchSize events, builds the body and
 * passes it to upload, whose callback decodes the reply or logs the error. The switch, batch size
 * and interval are read once, when the single instance is built.
 */
package com.uc.application.novel.realtimesignal

import android.util.Base64
import android.util.Log
import device.DeviceInfo2
import cms.CmsConfig
import app.service.api.NetworkService
import locator.ServiceLocator
import app.network.callback.RequestCallback
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 实时事件上报器
 * 用于收集和批量上报实时消耗事件
 * 采用单例模式，支持批量上报和定时上报两种策略
 */
class RealTimeEventReporter private constructor() : CoroutineScope {

    // CMS启用开关
    private var enabled = true

    // 协程作用域，用于异步执行上报任务
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO + CoroutineName("RealTimeEventReporter")

    // 事件数据类，包含事件ID、业务参数和时间戳
    private data class EventData(
        val eventId: String, // 事件唯一标识
        val bizParams: Map<String, String>?, // 业务参数
        val timestamp: Long, // 事件发生时间戳
        var retryCount: Int = 0 // 重试次数（当前未使用）
    )

    // 等待上报的事件队列
    private val eventQueue = ConcurrentLinkedQueue<EventData>()

    // 上报任务是否已安排的原子标志
    private val reportScheduled = AtomicBoolean(false)

    // 批量上报触发数量（从CMS配置获取，默认20个）
    private var batchSize =
        CmsConfig.getInt("cms_novel_consume_report_count", 20)

    // 定时上报间隔（毫秒，从CMS配置获取，默认5秒）
    private var intervalMs =
        CmsConfig.getInt("cms_novel_consume_report_interval", 5) * 1000L

    /**
     * The switch is read only here, so a later config change has no effect on an instance that
     * already exists.
     */
    init {
        val switchEnabled = CmsConfig.getBoolean("cms_novel_consume_report_switch", true)
        enabled = switchEnabled

        if (enabled) {
            // 启动循环定时上报任务
            launch {
                // 初始化时启动第一次定时上报
                if (isActive) {
                    // The first report runs a full interval after start; with the default of 5 the
                    // wait is 5 * 1000 = 5000 ms.
                    delay(intervalMs)

                    // 循环执行上报任务
                    while (true) {
                        // 执行上报任务
                        if (eventQueue.isNotEmpty()) {
                            triggerReport()
                        } else {
                            Log.d("RealTimeEventReporter", "startReportingLoop: 队列为空")
                        }

                        // 检查协程是否仍然活跃
                        if (isActive) {
                            // Each tick calls triggerReport only when the queue holds events, so
                            // an idle queue only writes the debug log.
                            delay(intervalMs)
                        } else {
                            // 协程被取消，退出循环
                            break
                        }
                    }
                }
            }
        }
    }

    companion object {
        @Volatile
        private var instance: RealTimeEventReporter? = null

        /**
         * 获取单例实例
         */
        @JvmStatic
        fun getInstance(): RealTimeEventReporter =
            instance ?: synchronized(this) {
                // The second null check, made under the lock, stops two threads that both saw null
                // from each building an instance.
                instance ?: RealTimeEventReporter().also { instance = it }
            }

        /**
         * 构建日志JSON对象
         * @param events 事件数据列表
         * @return JSON字符串
         */
        private fun buildLogsJson(events: List<EventData>): String {
            val root = JSONObject()
            val logsArray = JSONArray()
            events.forEach { eventData ->
                val logObj = JSONObject().apply {
                    put("event_id", eventData.eventId)
                    // A null params map becomes an empty JSON object, so every log entry carries
                    // the "biz_params" key.
                    put(
                        "biz_params",
                        eventData.bizParams?.let { JSONObject(it) } ?: JSONObject())
                    // The millisecond timestamp is sent as a string, not as a number.
                    put("report_ts", eventData.timestamp.toString())
                }
                logsArray.put(logObj)
            }
            root.put("logs", logsArray)
            return root.toString()
        }
    }

    /**
     * 跟踪事件
     * 将事件添加到上报队列中，如果队列达到批量大小则触发上报
     *
     * @param eventId 事件唯一标识
     * @param bizParams 业务参数
     */
    fun trackEvent(
        eventId: String,
        bizParams: Map<String, String>?
    ) {
        // 检查开关是否开启
        if (!enabled) {
            // When disabled, events are dropped without being queued.
            return
        }

        // 检查 eventId 是否有效
        if (eventId.isBlank()) {
            // Blank covers both the empty string and strings of only whitespace.
            return
        }

        // 创建事件对象，复制传入的业务参数
        val event = EventData(
            eventId = eventId,
            bizParams = bizParams?.toMutableMap(),
            timestamp = System.currentTimeMillis()
        )

        // 将事件加入队列
        eventQueue.offer(event)

        // 检查是否达到批量大小，触发批量上报
        if (eventQueue.size >= batchSize) {
            // If a report is already running, the flag check in triggerReport ignores this call,
            // and the events wait for a later event or the next timer tick.
            triggerReport()
        }
    }

    /**
     * 触发上报任务
     * 确保同一时间只有一个上报任务在执行
     */
    private fun triggerReport() {
        // 如果当前没有上报任务在执行，则启动新的上报任务
        if (reportScheduled.compareAndSet(false, true)) {
            launch {
                try {
                    // The finally block clears the flag even when performReport throws; otherwise
                    // every later trigger would be ignored.
                    performReport()
                } finally {
                    // 上报任务完成后重置标志，允许下次触发
                    reportScheduled.set(false)
                }
            }
        }
    }

    /**
     * 执行实际的上报操作
     * 从队列中取出事件并发送到服务器
     */
    private suspend fun performReport() {
        // 从队列中取出最多batchSize个事件
        val events = mutableListOf<EventData>()
        // The loop always runs batchSize times: with 7 events queued and batchSize 20, it collects
        // 7 events and the last 13 polls return null. With 45 queued, it takes 20 and leaves 25
        // for a later trigger.
        for (i in 0 until batchSize) {
            val event = eventQueue.poll()
            if (event != null) {
                events.add(event)
            }
        }

        // 如果没有事件需要上报，直接返回
        if (events.isEmpty()) return

        try {
            // 使用IO调度器进行网络操作
            withContext(Dispatchers.IO) {
                // Events are already removed from the queue here, so anything that fails below is
                // not put back.
                try {
                    // 构建请求体
                    val jsonBody = buildLogsJson(events)

                    // 选择上报主机
                    val hostOrToken = if (ServiceLocator.get(NetworkService::class.java).isConnected()) {
                        "https://novel-log-access.example"
                    } else {
                        // When the service reports no connection, its token is passed in the host
                        // argument instead.
                        ServiceLocator.get(NetworkService::class.java).getToken()
                    }

                    // 发送网络请求
                    ServiceLocator.get(NetworkService::class.java).upload(
                        jsonBody,
                        hostOrToken,
                        "/reader/novel/api/v1/client/ut_action/report",
                        object : RequestCallback {
                            override fun onSuccess(data: ByteArray, code: Int) {
                                if ((data.isNotEmpty())) {
                                    // An encryption mode of 0 uses the reply bytes as they are;
                                    // any other mode Base64-decodes them and then decrypts them.
                                    val decodedEvent = when (DeviceInfo2.encryptionMode()) {
                                        0 -> data
                                        else -> DeviceInfo2.decrypt(
                                            Base64.decode(
                                                data,
                                                Base64.NO_WRAP
                                            )
                                        )
                                    }

                                    String(decodedEvent, Charsets.UTF_8)
                                }
                            }

                            // Upload failures are only logged; the events in this batch are not
                            // queued again.
                            override fun onError(errorCode: Int, errorMsg: String) {
                                // 记录网络请求失败
                                Log.e(
                                    "RealTimeEventReporter",
                                    "uploadEvents: 网络请求失败 - $errorCode - $errorMsg"
                                )
                            }
                        })
                    true
                } catch (e: Exception) {
                    // 捕获异常并记录
                    Log.e("RealTimeEventReporter", "uploadEvents: 网络请求异常", e)
                    false
                }
            }
        } catch (e: Exception) {
            // 上报失败的事件直接丢弃，不重试
        }
    }
}
