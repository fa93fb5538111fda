/*
 * Watches each video cast request on the main looper and reports a TV-no-response failure when it
 * is not stopped before a configurable deadline. startProjection posts a delayed failure message,
 * plus an earlier retry message under an auto-retry strategy, both keyed by the record id;
 * stopProjectionBadMonitoring and stopProjectionMonitor cancel them. When the retry message fires
 * it sets a flag and asks the callback to retry, and a startProjection arriving while that flag is
 * set and before the root deadline inherits the remaining time instead of restarting the clock.
 * The handler acts only if the record id still matches the service's current transaction.
 */
package com.uc.mirror.monitor

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.uc.mirror.CastMediaInfo
import com.uc.mirror.Log2
import com.uc.mirror.ProjManager
import com.uc.mirror.ProjectionTransaction
import com.uc.mirror.StatFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * 视频投屏失败监控
 * 监听所有视频投屏，20秒-未成功流转-报错
 *
 */
class VideoCastFailureMonitor private constructor() {

    /**
     * Only the callback from the latest startProjection is kept, so it receives the events for
     * every pending record.
     */
    interface DelayCallback {
        fun onVideoDelay(recordId: String)

        fun onVideoTimeoutRetry(recordId: String)
    }

    /**
     * Bound to the main looper, so handleMessage and its state changes run on the main thread.
     */
    private val monitorHandler by lazy { MonitorHandler(Looper.getMainLooper()) }
    private val activeRecords = ConcurrentHashMap<String, Any>()
    /**
     * Set when the retry message fires; together with rootStartMs it decides whether the next
     * startProjection is a retry handoff.
     */
    private var timeoutRetryTriggered = false
    private var timeoutRetryTriggeredAtMs = 0L
    /**
     * Zero means no root deadline is running; otherwise it is the start time that all handoffs
     * measure their deadline from.
     */
    private var rootStartMs = 0L
    private var rootRecordId: String? = null
    private var delayCallback: DelayCallback? = null
    private var lastRecordId: String? = null

    init {
        // Writes the shared companion timeoutMs; a config value that is not numeric makes toInt
        // throw while the instance is being created.
        timeoutMs = ProjManager.getInstance().configReader.getParamConfig(
            "timeout_cast_fail_report",
            20000.toString()
        ).toInt()
    }

    companion object {
        private const val MSG_START_PROJECTION_BAD_MONITORING = 135169
        private const val MSG_START_PROJECTION_TIMEOUT_RETRY = 135170
        private var timeoutMs = 20000
        const val NO_VALUE = 0
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { VideoCastFailureMonitor() }
    }

    /**
     * Matching ignores case and surrounding spaces, so " Auto_Downgrade " becomes "auto_downgrade"
     * and returns true.
     */
    private fun isAutoRetryStrategy(): Boolean {
        val strategy = ProjManager.getInstance().configReader
            .getParamConfig("cms_cast_proj_retry_strategy", "")
            ?.trim()
            ?.lowercase() ?: ""
        return strategy == "auto_downgrade" || strategy == "auto_same_quality"
    }

    fun buildCastInfoMap(castInfo: CastMediaInfo): Map<String, String> {
        val map = mutableMapOf<String, String>()
        // The stat entries are copied first, so the fixed keys below overwrite any stat entry with
        // the same name.
        map.putAll(castInfo.stat)
        map["deviceId"] = castInfo.mediaId
        map["title"] = castInfo.title ?: ""
        map["format"] = castInfo.format ?: ""
        map["is_cloud_oblenex"] = castInfo.isCloud.toString()
        map["is_local_video"] = castInfo.isLocal.toString()
        map["is_enhance"] = if (castInfo.enhanceInfo?.isCastEnabled == true) "1" else "0"
        map["cast_url_type"] = castInfo.urlType.toString()
        return map
    }

    fun startProjection(req: ProjectionTransaction, delayCallback: DelayCallback) {
        lastRecordId = req.recordId
        this.delayCallback = delayCallback
        val now = System.currentTimeMillis()
        val retryStrategy = isAutoRetryStrategy()
        var isRetryHandoff = false
        // For example, with a root start at 1000 and timeoutMs 20000, the retry fires at 11000; a
        // new start at 12000 is below 21000, so it counts as a handoff.
        if (timeoutRetryTriggered && rootStartMs > 0L) {
            val endMs = rootStartMs + timeoutMs
            if (now < endMs) {
                isRetryHandoff = true
            }
        }
        if (rootStartMs <= 0L && isRetryHandoff) {
            Log2.logger.d(
                "VideoCastFailureMonitor",
                "startProjection fallback: rootStart <= 0 while isRetryHandoff=true, mRootRecordId=$rootRecordId, mTimeoutRetryTriggered=$timeoutRetryTriggered, mTimeoutRetryTriggeredAtMs=$timeoutRetryTriggeredAtMs, newRecordId=${req.recordId}"
            )
            rootStartMs = now
            rootRecordId = req.recordId
            timeoutRetryTriggered = false
            timeoutRetryTriggeredAtMs = 0L
            val badMsg = monitorHandler.obtainMessage(MSG_START_PROJECTION_BAD_MONITORING, req.recordId)
            monitorHandler.sendMessageDelayed(badMsg, timeoutMs.toLong())
        } else if (rootStartMs > 0L && isRetryHandoff) {
            // A retry after a timeout keeps the original deadline of the root projection
            val endMs = rootStartMs + timeoutMs
            // Continuing the example, remaining is 21000 - 12000 = 9000 ms. The retry flag is left
            // set and no new retry message is posted, so a root gets at most one timeout retry.
            val remaining = (endMs - now).coerceAtLeast(0L)
            rootRecordId?.let { existingRecordId ->
                monitorHandler.removeMessages(MSG_START_PROJECTION_BAD_MONITORING, existingRecordId)
                monitorHandler.removeMessages(MSG_START_PROJECTION_TIMEOUT_RETRY, existingRecordId)
            }
            rootRecordId = req.recordId
            val msgBad = monitorHandler.obtainMessage(MSG_START_PROJECTION_BAD_MONITORING, req.recordId)
            monitorHandler.sendMessageDelayed(msgBad, remaining)
        } else {
            // A fresh projection cancels both pending messages of the previous root, then starts a
            // full deadline from now.
            rootRecordId?.let { oldRecordId ->
                monitorHandler.removeMessages(MSG_START_PROJECTION_BAD_MONITORING, oldRecordId)
                monitorHandler.removeMessages(MSG_START_PROJECTION_TIMEOUT_RETRY, oldRecordId)
            }
            rootStartMs = now
            rootRecordId = req.recordId
            timeoutRetryTriggered = false
            timeoutRetryTriggeredAtMs = 0L
            val badMsg = monitorHandler.obtainMessage(MSG_START_PROJECTION_BAD_MONITORING, req.recordId)
            monitorHandler.sendMessageDelayed(badMsg, timeoutMs.toLong())
            if (retryStrategy) {
                val retryMsg = monitorHandler.obtainMessage(MSG_START_PROJECTION_TIMEOUT_RETRY, req.recordId)
                // The retry delay is a fixed 10 s and does not follow the configured timeoutMs.
                monitorHandler.sendMessageDelayed(retryMsg, 10000)
            }
        }
        Log2.logger.i("VideoCastFailureMonitor", "startProjection recordId: $lastRecordId")
    }

    /**
     * Cancels only the failure report; the retry message and the root state stay in place.
     */
    fun stopProjectionBadMonitoring(recordId: String?) {
        recordId?.let {
            monitorHandler.removeMessages(MSG_START_PROJECTION_BAD_MONITORING, it)
        }
        Log2.logger.i("VideoCastFailureMonitor", "stopProjectionBadMonitoring recordId: $recordId")
    }


    /**
     * Full teardown for a record; the root state is cleared only when this record is the current
     * root.
     */
    fun stopProjectionMonitor(recordId: String?) {
        recordId?.let {
            activeRecords.remove(it)
            monitorHandler.removeMessages(MSG_START_PROJECTION_BAD_MONITORING, it)
            monitorHandler.removeMessages(MSG_START_PROJECTION_TIMEOUT_RETRY, it)
            if (rootRecordId == it) {
                rootRecordId = null
                rootStartMs = 0L
                timeoutRetryTriggered = false
                timeoutRetryTriggeredAtMs = 0L
            }
        }
        Log2.logger.i("VideoCastFailureMonitor", "stopProjectionMonitor recordId: $recordId")
    }


    inner class MonitorHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START_PROJECTION_BAD_MONITORING -> {
                    val recordId = msg.obj as? String
                    Log2.logger.i(
                        "VideoCastFailureMonitor",
                        "handleMessage MSG_START_PROJECTION_BAD_MONITORING recordId: $recordId"
                    )
                    val service = ProjManager.getInstance().getService()
                    val req = service?.transaction
                    // Messages for a record that is no longer the service's current transaction
                    // are dropped without reporting.
                    if (recordId == null || req == null || req.recordId != recordId) {
                    } else {
                        // When ucp_d_pos is "1" the failure is not reported, but the delay
                        // callback still runs.
                        if (req.extras["ucp_d_pos"] != "1") {
                            StatFactory.reportCastResult(
                                req,
                                false,
                                CastFailureType.VideoCastError_TVNoResponse.errorCode,
                                "quark"
                            )
                        }
                        delayCallback?.onVideoDelay(recordId)
                        // Clearing the root here makes the next startProjection take the
                        // fresh-start branch.
                        if (rootRecordId == recordId) {
                            rootRecordId = null
                            rootStartMs = 0L
                            timeoutRetryTriggered = false
                            timeoutRetryTriggeredAtMs = 0L
                        }
                    }
                }

                MSG_START_PROJECTION_TIMEOUT_RETRY -> {
                    val recordId = msg.obj as? String
                    Log2.logger.i(
                        "VideoCastFailureMonitor",
                        "handleMessage MSG_START_PROJECTION_TIMEOUT_RETRY recordId: $recordId"
                    )
                    val service = ProjManager.getInstance().getService()
                    val req = service?.transaction
                    if (recordId == null || req == null || req.recordId != recordId) {
                    } else {
                        // The strategy is read again when the message fires, so a config change
                        // after posting cancels the retry.
                        if (!isAutoRetryStrategy()) return
                        // With ucp_d_pos "1", any playback progress above zero means the cast is
                        // under way, so no retry is requested.
                        if (req.extras["ucp_d_pos"] == "1" && ProjManager.getInstance().progress > 0) return
                        // Only the first trigger time is recorded; later retry messages leave it
                        // unchanged.
                        if (!timeoutRetryTriggered) {
                            timeoutRetryTriggered = true
                            timeoutRetryTriggeredAtMs = System.currentTimeMillis()
                        }
                        delayCallback?.onVideoTimeoutRetry(recordId)
                    }
                }
            }
        }
    }


}
