/*
 * Runs a background HandlerThread whose delayed messages check whether a download has stalled at
 * zero speed and trigger periodic speed summaries. startMonitorThread must run first, because
 * every other method is a no-op while handler is null. Each zero-speed message carries a
 * DownloadZeroSpeedModel. When it fires, the handler compares the model's updateTime with now and,
 * if no update came in time, passes a listener to FileDownloadServiceConnector. A second
 * foreground check is queued only while ZeroSpeedMonitor.foreZeroSwitch is on.
 */
package clouddrive.download2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector
import download.zerospeed.ZeroSpeedMonitor

/**
 * 下载零速监控
 */
class DownloadSpeedMonitor {

    /**
     * Its looper backs handler, so every message and posted Runnable runs serially on this one
     * thread.
     */
    private var thread: HandlerThread? = null
    private var handler: MonitorHandler? = null

    /**
     * 启动监控线程
     */
    fun startMonitorThread() {
        val newThread = HandlerThread("DownloadSpeedMonitorThread")
        thread = newThread
        newThread.start()
        val looper = newThread.looper
        // Assigned last, so a call made before this point finds handler null and does nothing.
        handler = MonitorHandler(looper)
    }

    /**
     * 投递任务
     */
    fun postTask(r: Runnable) {
        handler?.post(r)
    }

    /**
     * 移除任务
     */
    fun removeTask(r: Runnable) {
        handler?.removeCallbacks(r)
    }

    fun postTaskDelayed(delayMillis: Long, r: Runnable) {
        handler?.postDelayed(r, delayMillis)
    }

    /**
     * 起一个定时器检查下载任务是否零速
     */
    fun scheduleZeroSpeedCheck(data: DownloadZeroSpeedModel?) {
        handler?.apply {
            // The model itself is the message obj, so later writes to its updateTime are seen when
            // the message fires.
            val msg = obtainMessage(MSG_DLSPEED_HAS_ZERO_SPEED, data)
            sendMessageDelayed(msg, ZeroSpeedMonitor.zeroCheckTimeout)
        }
        // The foreground check is queued in addition to the normal one, not instead of it.
        if (RuntimeSettings.sIsForeground) {
            scheduleForegroundMessage(data)
        }
    }

    /**
     * 起一个定时器触发网速统计，先移除未处理的同类消息
     */
    fun scheduleSummaryReport(interval: Long) {
        val h = handler ?: return
        // Dropping a pending summary first keeps at most one queued; e.g. calls at 0 and 3000 ms
        // with interval 5000 fire once, at 8000 ms.
        h.removeMessages(MSG_DLSPEED_SUMMARY)
        val msg = h.obtainMessage(MSG_DLSPEED_SUMMARY)
        h.sendMessageDelayed(msg, interval)
    }

    /**
     * 重置定时器
     */
    fun resetZeroSpeedTimer(data: DownloadZeroSpeedModel?) {
        val addMore = ZeroSpeedMonitor
        if (!addMore.foreZeroSwitch || data == null) {
            return
        }
        val recordId = data.recordId
        if (ZeroSpeedMonitor.foreZeroSwitch) {
            handler?.removeMessages(
                MSG_DLSPEED_HAS_ZERO_SPEED_FOREGROUND,
                ZeroSpeedMonitor.getMonitor(recordId)
            )
        }
        // Removing and then re-sending restarts the foreground window from now, so a download that
        // keeps updating keeps pushing its check out.
        scheduleForegroundMessage(data)
    }

    /**
     * 取消定时器
     */
    fun cancelZeroSpeedMessages(recordId: String) {
        // Matches on both what and obj, so only messages whose obj is the instance getMonitor
        // returns for recordId are removed.
        handler?.removeMessages(
            MSG_DLSPEED_HAS_ZERO_SPEED,
            ZeroSpeedMonitor.getMonitor(recordId)
        )
        if (ZeroSpeedMonitor.foreZeroSwitch) {
            handler?.removeMessages(
                MSG_DLSPEED_HAS_ZERO_SPEED_FOREGROUND,
                ZeroSpeedMonitor.getMonitor(recordId)
            )
        }
    }

    /**
     * 判断是否还有待处理的任务
     */
    fun hasPendingMessage(msgId: Int): Boolean {
        // Returns false also when the thread was never started.
        return handler?.hasMessages(msgId) ?: false
    }

    private fun scheduleForegroundMessage(data: DownloadZeroSpeedModel?) {
        val addMore = ZeroSpeedMonitor
        if (!addMore.foreZeroSwitch) {
            return
        }
        handler?.also { handler ->
            val msg = handler.obtainMessage(
                MSG_DLSPEED_HAS_ZERO_SPEED_FOREGROUND,
                data
            )
            handler.sendMessageDelayed(msg, addMore.zeroCheckTimeout)
        }
    }

    inner class MonitorHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            when (msg.what) {

                MSG_DLSPEED_HAS_ZERO_SPEED -> {

                    val data = msg.obj as? DownloadZeroSpeedModel

                    data?.let {
                        val now = System.currentTimeMillis()
                        // The 1000 ms slack tolerates small timing drift; e.g. with a 10000 ms
                        // timeout, an update 3000 ms after scheduling leaves 7000 ms elapsed,
                        // below 9000, so nothing happens.
                        if (now - it.updateTime >= ZeroSpeedMonitor.zeroCheckTimeout - 1000) {
                            val sessionId = it.sessionID
                            ULog.i(
                                TAG,
                                "[${it.recordId}] handleZeroSpeedMessage, ${it.updateType}, ${it.updateTime}, ${now}, ${System.identityHashCode(data)}"
                            )
                            FileDownloadServiceConnector.getInstance()
                                .whenServiceReady(WriteDownloadListener(sessionId, it))
                        }
                    }
                }

                // Fully qualified because a class in download.speed shares this class's simple
                // name.
                MSG_DLSPEED_SUMMARY -> download.speed.DownloadSpeedMonitor.reportSpeedTest()

                MSG_DLSPEED_HAS_ZERO_SPEED_FOREGROUND -> {

                    val data = msg.obj as? DownloadZeroSpeedModel

                    data?.let {
                        val now = System.currentTimeMillis()
                        // Same test with only 500 ms of slack, so the foreground path needs a
                        // slightly longer silence.
                        if (now - it.updateTime >= ZeroSpeedMonitor.zeroCheckTimeout - 500) {
                            val sessionId = it.sessionID
                            ULog.i(
                                TAG,
                                "[${it.recordId}] handle foreground ZeroSpeedMessage, ${it.updateType}, ${it.updateTime}, ${now}, ${System.identityHashCode(data)}"
                            )
                            FileDownloadServiceConnector.getInstance()
                                .whenServiceReady(ExtraWriteDownloadListener(sessionId, it))
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "DlSpeedMonitorHandlerThread"
        private const val MSG_DLSPEED_HAS_ZERO_SPEED = 131074
        private const val MSG_DLSPEED_SUMMARY = 131075
        private const val MSG_DLSPEED_HAS_ZERO_SPEED_FOREGROUND = 131076
    }
}
