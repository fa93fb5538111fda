package com.alrivik.push.monitor

import android.content.Context
import android.util.Log
import com.alrivik.business.stat.StatAgent
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import stat.StatEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Sends the notification permission trace as custom stat events: the observation and settings
 * events queued in MonitorStore, and the daily summaries NotificationDailySummaryStore finalizes.
 * An event leaves its queue only once sent. Errors are sent at once and never queued.
 */
object NotificationPermissionTracer {
    private const val CATEGORY = "notification_permission"

    @Volatile
    private var initialized = false
    private val flushPosted = AtomicBoolean(false)

    @JvmStatic
    fun init(context: Context?) {
        initialized = true
        scheduleFlush()
    }

    fun isInitialized(): Boolean = initialized

    /** An event in the queue's form: id, span name, creation time and its attributes. */
    fun buildEvent(spanName: String, eventId: String, attributes: JSONObject): JSONObject =
        JSONObject()
            .put("event_id", eventId)
            .put("span_name", spanName)
            .put("created_at_ms", System.currentTimeMillis())
            .put("attributes", attributes)

    fun enqueueEvent(event: JSONObject) {
        if (!MonitorStore.appendEvent(event)) {
            reportError("persist_failed", event.optString("span_name"), "")
        }
        scheduleFlush()
    }

    fun reportError(code: String, stage: String, trigger: String) {
        send("error", mapOf("error_code" to code, "stage" to stage, "trigger" to trigger))
    }

    /** Posts one flush to the worker thread; calls made while one is waiting join it. */
    fun scheduleFlush() {
        if (!initialized || !flushPosted.compareAndSet(false, true)) return
        ThreadManager.post(ThreadManager.THREAD_WORK) {
            flushPosted.set(false)
            flush()
        }
    }

    private fun flush() {
        if (!NotificationPermissionMonitor.isReadyToReport()) return
        for (event in MonitorStore.loadRecentEvents()) {
            if (send(event)) MonitorStore.removePendingEvent(event.optString("event_id"))
        }
        for (event in NotificationDailySummaryStore.drainPendingJson(System.currentTimeMillis())) {
            if (send(event)) NotificationDailySummaryStore.tryMarkDelivered(event.optString("event_id"))
        }
    }

    private fun send(event: JSONObject): Boolean {
        val values = HashMap<String, String>()
        event.optJSONObject("attributes")?.let { attributes ->
            attributes.keys().forEach { key -> values[key] = attributes.optString(key) }
        }
        values["event_id"] = event.optString("event_id")
        values["created_at_ms"] = event.optLong("created_at_ms").toString()
        return send(event.optString("span_name"), values)
    }

    private fun send(spanName: String, values: Map<String, String>): Boolean = try {
        StatAgent.logEventWithId(StatAgent.EVENT_CUSTOM, StatEvent.create(null, spanName, null, CATEGORY), values)
        true
    } catch (t: Throwable) {
        Log.e("NotifyPermissionTrace", "send failed: ${t.message}", t)
        false
    }
}
