/*
 * Collects download speed data from record and segment events and turns it into periodic reports,
 * a global average speed and speed tests. loadConfig reads the CMS switches once and starts the
 * handler thread if any feature needs it. The record and segment callbacks post their work to that
 * handler, which feeds the DownloadSpeedTracker store. startMonitor sets the sampling mark and
 * schedules reports, while flushSpeedReport and stopMonitor fold elapsed windows into the global
 * totals. Once the download service has stopped, resetGlobalStats turns those totals into an
 * average for the listener. Many entry points do nothing unless a matching switch is on.
 */
package download.speed

import android.os.SystemClock
import app.clouddrive.speedtest.ReportSuccessCallback
import app.clouddrive.speedtest.SpeedTestClient
import app.clouddrive.speedtest.SpeedTestManager
import app.clouddrive.speedtest.SpeedTestTask
import app.download.speedrace.SpeedRaceReporter
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.ucweb.common.util.thread.ThreadManager
import clouddrive.download2.DownloadSpeedMonitor as SpeedHandler
import download.zerospeed.ZeroSpeedMonitor
import download.zerospeed.ZeroSpeedTracer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import switchsource.DownloadStatusInfo

object DownloadSpeedMonitor {
    // 缓存 CMS 配置
    var configLoaded = false
        /**
         * Set only at the end of loadConfig, after which later calls return early.
         */
        private set
    /**
     * Gates the record callbacks, reportSpeedTest and, together with the other switches,
     * reportSpeedSummary.
     */
    private var reportEnabled: Boolean = false
    /**
     * Report period in milliseconds, for example a CMS value of 30 gives 30000. It stays 0 until
     * loadConfig runs.
     */
    var reportIntervalMs: Int = 0
        private set
    /**
     * Together with the channel-opt switch, gates the block and JSON getters and segment updates.
     */
    var speedTestEnabled: Boolean = false
        private set

    // 用户态全局计数（上报后重置）
    private var totalSize: Long = 0
    /**
     * With totalSize, summed by accumulateStats and cleared only in resetGlobalStats.
     */
    private var effectiveTime: Int = 0
    /**
     * Elapsed-realtime mark of the last accumulation. A value of 0 means sampling has not started,
     * which makes accumulateStats a no-op and stops onRecordUpdate from posting reports.
     */
    private var lastSampleTime: Long = 0L
    /**
     * Set once the periodic report is scheduled. While it is true, every record update adds to
     * connectCount.
     */
    private var userDlMonitorStarted = false
    /**
     * Passed to store.reportSpeed and cleared only by resetMonitorState.
     */
    private var connectCount = 0

    // 速度采样统计
    private val store = DownloadSpeedTracker()

    /**
     * startMonitorThread is called only in loadConfig, and only when zero-speed tracing, reporting
     * or speed test is on.
     */
    private val handler = SpeedHandler()
    /**
     * Built on first use so that the same instance is posted by onRecordUpdate and removed by
     * onRecordRaced and onRecordSuccess.
     */
    private val reportRunnable = lazy {
        InitTask()
    }

    // 锁
    private val lock = Any()

    // CMS 固定ID
    private const val cms_clouddrive_report_download_speed_enable = "clouddrive_report_download_speed_enable"
    private const val cms_clouddrive_report_download_speed_interval = "clouddrive_report_download_speed_interval"
    private const val cms_clouddrive_download_speed_test_enable = "clouddrive_download_speed_test_enable"
    private const val cms_clouddrive_download_speed_test_duration = "clouddrive_download_speed_test_duration"

    // 日志
    private val logger = DownloadLog.createLogger("SpeedGather")

    // 用户态全局统计 listener
    @Volatile
    private var statsListener: DownloadSpeedListener? = null

    /**
     * Runs once under the lock. The defaults are report on, a 30 s interval and speed test off.
     * The interval is parsed with toInt, so a non-numeric value throws before configLoaded is set,
     * and a later call reads the config again.
     */
    fun loadConfig() {
        synchronized(lock) {
            if (configLoaded) return
            reportEnabled = CMSService.getInstance().getParamConfig(
                cms_clouddrive_report_download_speed_enable, "1"
            ) == "1"
            reportIntervalMs = CMSService.getInstance().getParamConfig(
                cms_clouddrive_report_download_speed_interval, "30"
            ).toInt() * 1000
            speedTestEnabled = CMSService.getInstance().getParamConfig(
                cms_clouddrive_download_speed_test_enable, "0"
            ) == "1"
            CMSService.getInstance().getParamConfig(
                cms_clouddrive_download_speed_test_duration, "120"
            ).toInt()
            // Starts the handler thread if any feature needs it. The zero-speed monitor is given
            // this same handler.
            if (ZeroSpeedTracer.instance.isEnabled() || reportEnabled || speedTestEnabled) {
                handler.startMonitorThread()
                if(ZeroSpeedTracer.instance.isEnabled()) {
                    ZeroSpeedMonitor.setHandlerThread(handler)
                }
            }
            configLoaded = true
            // The listener is assigned only here, so resetGlobalStats notifies no one before
            // loadConfig.
            statsListener = SpeedMonitor.INSTANCE
        }
    }

    /**
     * 下载服务未运行时，汇总全局下载大小与时长并通知 listener，然后重置计数
     */
    @JvmStatic
    fun resetGlobalStats() {
        // Totals are summed and cleared only after the download service is no longer alive.
        if (CloudDownloadServiceManager.getInstance().getServiceBlocking()
                .isServiceAlive()
        ) {
            return
        }
        // Folds the final window in before the totals are read.
        accumulateStats()
        // Copied to locals so the posted notification keeps these totals rather than the zeros
        // written below.
        val capturedSize = totalSize
        val capturedTime = effectiveTime
        // Needs at least 5 s of effective time and some bytes. For example, 10240000 bytes over 20
        // s gives 10000 / 20 = 500.0; the integer division by 1024 drops any remainder first.
        if (capturedTime >= 5 && capturedSize > 0) {
            val avgSpeed = (capturedSize / 1024).toDouble() / capturedTime
            ThreadManager.post(2) {
                notifyStatsListener(avgSpeed, capturedTime, capturedSize)
            }
        }
        // Cleared even when nothing was reported, so sessions under 5 s are dropped. Because
        // lastSampleTime goes back to 0, the next startMonitor begins a fresh mark.
        totalSize = 0
        effectiveTime = 0
        lastSampleTime = 0
        logger.logInfo("resetGlobalStats")
    }

    /**
     * 累积自上次采样以来的速度样本到全局统计
     */
    private fun accumulateStats() {
        if (lastSampleTime <= 0) return
        val now = SystemClock.elapsedRealtime()
        // Counts whole seconds only. Under one second it returns and keeps the mark, so the time
        // carries to the next call. At 2.7 s it uses 2 and moves the mark to now, so the extra 0.7
        // s is not counted.
        val sinceLast = ((now - lastSampleTime) / 1000).toInt()
        if (sinceLast <= 0) return
        val speed = store.getWindowSpeed(sinceLast)
        totalSize += speed.downloadSize
        effectiveTime += speed.effectiveTimeSeconds
        lastSampleTime = now
        logger.logInfo("accumulateGlobalStats", "sinceLastSeconds", sinceLast, "totalSize", totalSize, "effectiveTime", effectiveTime)
    }

    /**
     * 启动定时上报监控
     */
    @JvmStatic
    fun startMonitor() {
        // Only the first start sets the mark; later starts keep it so that the next accumulation
        // covers the whole gap.
        if (lastSampleTime == 0L) {
            lastSampleTime = SystemClock.elapsedRealtime()
        }
        store.start()
        startUserDlSpeedMonitor()
    }

    /**
     * 启动用户下载速度定时上报（已调度时跳过）
     */
    private fun startUserDlSpeedMonitor() {
        // Returns if a summary report is already pending, so repeated starts don't queue extra
        // reports.
        if (handler.hasPendingMessage(131075)) {
            return
        }
        // Before loadConfig the interval is 0, so the report is scheduled with a 0 ms delay.
        handler.scheduleSummaryReport(reportIntervalMs.toLong())
        userDlMonitorStarted = true
        logger.logInfo("startUserDlSpeedMonitor")
    }

    @JvmStatic
    fun stopMonitor() {
        // 累积最后的数据并重置采样
        if (lastSampleTime > 0) accumulateStats()
        // The final window has to be accumulated before the tracker is reset, or its samples are
        // lost.
        store.reset()
    }

    /**
     * 按上报间隔上报速度统计，并累积全局统计；下载服务仍在运行时继续定时上报
     */
    @JvmStatic
    fun flushSpeedReport() {
        // Passes the interval in seconds, for example 30000 ms gives 30.
        store.reportSpeed(reportIntervalMs / 1000, connectCount)
        // 累积速度样本到全局统计
        accumulateStats()
        handler.postTask(FlushTask())
        // The next report is scheduled only while the service is still alive.
        if (CloudDownloadServiceManager.getInstance().getServiceBlocking()
                .isServiceAlive()
        ) {
            startUserDlSpeedMonitor()
        }
    }

    /**
     * 重置用户下载速度监控状态
     */
    @JvmStatic
    fun resetMonitorState() {
        connectCount = 0
        userDlMonitorStarted = false
        logger.logInfo("resetDownloadSpeedMonitor")
    }

    /**
     * 通知全局统计结果给 listener
     */
    private fun notifyStatsListener(
        avgSpeed: Double,
        effectiveTimeSeconds: Int,
        totalSize: Long,
    ) {
        statsListener?.onAllTasksCompleted(avgSpeed, effectiveTimeSeconds, totalSize)
    }

    /**
     * This getter and the four below return null or 0 unless speed test or channel optimization is
     * on.
     */
    fun getBlock(index: Int): DownloadSummary? {
        if (!speedTestEnabled && !SpeedTestManager.isChannelOptEnabled()) {
            return null
        }
        return store.getSpeedSummary(index)
    }

    @Throws(JSONException::class)
    fun getSpeedJsonArray(): JSONArray? {
        if (!speedTestEnabled && !SpeedTestManager.isChannelOptEnabled()) {
            return null
        }
        return store.getSpeedJsonArray()
    }

    @Throws(JSONException::class)
    fun getRecordJson(recordId: String): JSONObject? {
        if (!speedTestEnabled && !SpeedTestManager.isChannelOptEnabled()) {
            return null
        }
        return store.getRecordSpeedJson(recordId)
    }

    fun getBlockCount(): Int {
        if (!speedTestEnabled && !SpeedTestManager.isChannelOptEnabled()) {
            return 0
        }
        return store.validBlockCount
    }

    fun getDequeCount(): Int {
        if (!speedTestEnabled && !SpeedTestManager.isChannelOptEnabled()) {
            return 0
        }
        return store.completedCount
    }

    /**
     * Not gated by the switches, unlike the counts above.
     */
    fun getSpeedSampleCount(): Int {
        return store.maxWindowSize
    }

    /**
     * Segment updates run on the handler thread, as the record callbacks do.
     */
    fun onSegmentUpdate(segmentInfo: DownloadStatusInfo) {
        if (speedTestEnabled || SpeedTestManager.isChannelOptEnabled()) {
            handler.postTask(Runnable {
                onSegmentInfo(segmentInfo)
            })
        }
    }

    /**
     * Measures the speed on the handler 6 s after the race ends.
     */
    fun onSpeedRaceEnd(record: FileDownloadRecord, raceType: String) {
        logger.logEventRecord(record, "onSpeedRaceEnd", "raceType", raceType)
        handler.postTaskDelayed(
            6 * 1000L
        ) { recordRaceSpeed(record, raceType) }
    }

    /**
     * Uses the value from getTaskSize as the speed. A negative value skips the race report but is
     * still logged.
     */
    fun recordRaceSpeed(record: FileDownloadRecord, raceType: String) {
        // 获取下载速度
        val speed: Long = FileDownloadManager.getInstance()
            .getTaskSize(record.getSessionId(), record.getRecordId())
        if (speed >= 0) {
            SpeedRaceReporter.traceRaceAfter(record, speed, raceType)
        }
        logger.logEventRecord(record, "onSpeedRaceAfter", "downloadSpeed", speed)
    }

    fun onRecordStart(record: FileDownloadRecord) {
        if (reportEnabled) {
            handler.postTask(Runnable {
                onRecordCreated(
                    record
                )
            })
        }
    }

    /**
     * Removes any pending delayed report before stopping the monitor on the handler.
     */
    fun onRecordRaced() {
        if (reportEnabled) {
            handler.removeTask(
                reportRunnable.value
            )
            handler.postTask(Runnable {
                stopMonitor()
            })
        }
    }

    fun onRecordIdUpdate(recordId: String, finish: Boolean) {
        if (reportEnabled) {
            handler.postTask(Runnable {
                onRecordUpdate(
                    recordId,
                    finish
                )
            })
        }
    }

    /**
     * Removes any pending delayed report before the record is removed from the tracker.
     */
    fun onRecordSuccess(record: FileDownloadRecord) {
        if (reportEnabled) {
            handler.removeTask(
                reportRunnable.value
            )
            handler.postTask(Runnable {
                onRecordStopped(
                    record
                )
            })
        }
    }

    fun onRecordEnd(record: FileDownloadRecord) {
        if (reportEnabled) {
            handler.postTask(Runnable {
                onRecordRemoved(
                    record
                )
            })
        }
    }

    /**
     * Runs if any one of the three switches is on.
     */
    fun reportSpeedSummary() {
        if (reportEnabled || speedTestEnabled || SpeedTestManager.isChannelOptEnabled()) {
            handler.postTask(SyncTask())
        }
    }

    fun reportSpeedTest() {
        // A speed test needs reporting on, at least 100 valid blocks and more than the interval
        // since the last test. Because getBlockCount returns 0 without speed test or channel
        // optimization, reporting alone never reaches 100. For example, with now 1000, last 400
        // and interval 500, the gap of 600 is over 500, so a test is posted.
        if (reportEnabled) {
            handler.postTask(ResetTask())
            // 有效块数达到 100 时，按上报间隔触发测速
            if (getBlockCount() >= 100) {
                val now = CloudDriveCookieModel.getInstance().serverTime
                val reportInterval = SpeedTestManager.getReportIntervalSeconds()
                val lastReport = SpeedTestClient.speedTestTimestamp
                if (now - lastReport > reportInterval) {
                    val client = SpeedTestClient()
                    ThreadManager.post(
                        1,
                        SpeedTestTask(client, "dl_st", ReportSuccessCallback(now))
                    )
                }
            }
        }
    }

    private fun onRecordCreated(record: FileDownloadRecord) {
        store.updateRecord(record)
    }

    /**
     * Every update counts toward connectCount while the user monitor runs, successful or not. A
     * successful one posts the shared report runnable after 500 ms, but only once sampling has
     * started.
     */
    private fun onRecordUpdate(recordId: String, success: Boolean) {
        store.finishRecord(recordId, success)
        if (userDlMonitorStarted) {
            connectCount++
        }
        if (lastSampleTime > 0 && success) {
            handler.postTaskDelayed(
                500,
                reportRunnable.value
            )
        }
    }

    private fun onRecordStopped(record: FileDownloadRecord) {
        store.removeRecord(record.getRecordId())
    }

    private fun onRecordRemoved(record: FileDownloadRecord) {
        store.updateRecord(record)
    }

    private fun onSegmentInfo(blockInfo: DownloadStatusInfo) {
        // 仅处理状态码为 1、2、4 的分片信息
        val statusCode = blockInfo.status
        if (statusCode == "1" || statusCode == "2" || statusCode == "4") {
            store.updateBlockStatus(blockInfo)
        }
    }
}
