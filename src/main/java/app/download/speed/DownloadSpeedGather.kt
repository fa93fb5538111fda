/*
 * Collects download speed statistics behind switches that are read from remote config. loadConfig
 * reads the CMS flags once, starts the dispatcher and installs the default listener. The post
 * methods only queue work on the dispatcher when their flag is on, so all store updates run as
 * posted tasks. startRace and reportAndFlush keep a summary report scheduled at reportIntervalMs
 * while downloads run. accumulateSpeed adds store.collect results to totalSize and totalConnects
 * until reportSpeed sends them to the listener and resets them.
 */
package app.download.speed

import android.os.SystemClock
import clouddrive.download2.AccountSwitchAction
import clouddrive.download2.DownloadSpeedMonitor
import clouddrive.download2.SpeedMonitorRegistry
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject
import segment.SegmentInfo
import speedtest.SpeedTestConfig
import speedtest.SpeedTestResult
import speedtest.SpeedTestState
import speedtest.SpeedTestTask

object DownloadSpeedGather {
    /**
     * Gates the record, block, flush and report posts. Segment posts and the summary getters check
     * speedTestEnabled or SpeedTestConfig.isEnabled() instead.
     */
    private var reportEnabled = false
    /**
     * The config value is in seconds and is multiplied by 1000, so the default "30" gives 30000.
     */
    private var reportIntervalMs = 0
    private var speedTestEnabled = false
    /**
     * Counts block events only while speedRaceStarted is set. The count is passed to store.report
     * and cleared by resetRace.
     */
    private var connectsPv = 0
    private var speedRaceStarted = false
    private var totalSize = 0L //统计的总大小byte
    /**
     * Adds up the effectiveTimeSeconds returned by store.collect. reportSpeed divides by it and
     * needs it to be at least 5.
     */
    private var totalConnects = 0
    /**
     * Holds the elapsedRealtime of the last accumulation. A value of 0 means no window is open, so
     * accumulateSpeed returns early and onBlockState schedules no flush.
     */
    private var lastTickTime = 0L
    /**
     * Only loadConfig synchronizes on this lock.
     */
    private val lock = Object()
    private val store = CropQuad()
    private val dispatcher = DownloadSpeedMonitor()
    private var configLoaded = false
    /**
     * A single instance, so removeTask can cancel the same object that onBlockState posted with a
     * delay.
     */
    private val flushTask: StatTaskFactory by lazy {
        StatTaskFactory()
    }

    /**
     * Volatile so the listener written inside loadConfig is seen by notifySpeed, which runs from a
     * ThreadManager post.
     */
    @Volatile
    private var speedListener: SpeedListener? = null

    /**
     * configLoaded is set at the end of this block, so later calls do nothing. If interval.toInt()
     * throws on a non-numeric value, configLoaded stays false and the next call reads the config
     * again.
     */
    fun loadConfig() {
        synchronized(lock) {
            if (!configLoaded) {
                var enabled = CMSService.getInstance()
                    .getParamConfig("clouddrive_report_download_speed_enable", "1")
                reportEnabled = enabled == "1"
                val interval = CMSService.getInstance()
                    .getParamConfig("clouddrive_report_download_speed_interval", "30")
                reportIntervalMs = interval.toInt() * 1000

                enabled = CMSService.getInstance()
                    .getParamConfig("clouddrive_download_speed_test_enable", "0")
                speedTestEnabled = enabled == "1"
                val duration = CMSService.getInstance()
                    .getParamConfig("clouddrive_download_speed_test_duration", "120")
                // the duration is parsed but its value is not used
                duration.toInt()
                // Starts the dispatcher if any of the three features is on. It is registered with
                // SpeedMonitorRegistry only when account switching is enabled.
                if (AccountSwitchAction.getInstance().isEnabled()
                    || reportEnabled
                    || speedTestEnabled
                ) {
                    dispatcher.start()
                    if (AccountSwitchAction.getInstance().isEnabled()) {
                        SpeedMonitorRegistry.register(dispatcher)
                    }
                }
                configLoaded = true
                speedListener = DefaultSpeedListener
            }
        }
    }

    fun postRecordEnd(record: FileDownloadRecord) {
        if (reportEnabled) {
            // Runs store.updateRecord on the dispatcher.
            dispatcher.postTask(Runnable { DownloadSpeedGather.onRecordAdded(record) })
        }
    }

    fun postRecordState(recordId: String, added: Boolean) {
        if (reportEnabled) {
            dispatcher.postTask(
                Runnable { DownloadSpeedGather.onBlockState(recordId, added) })
        }
    }

    fun postRecordRemove(record: FileDownloadRecord) {
        if (reportEnabled) {
            // Cancels any delayed flushTask before the removal is queued.
            dispatcher.removeTask(flushTask)
            dispatcher.postTask(Runnable { DownloadSpeedGather.removeRecord(record) })
        }
    }

    fun postRecordAdd(record: FileDownloadRecord) {
        if (reportEnabled) {
            // onRecordRemoved also only calls store.updateRecord.
            dispatcher.postTask(Runnable { DownloadSpeedGather.onRecordRemoved(record) })
        }
    }

    fun postSpeedTest() {
        if (reportEnabled) {
            dispatcher.postTask(SpeedReportTask())
            // getConnectCount returns 0 unless a speed-test flag is on, so a test starts only when
            // reporting and speed testing are both enabled, at least 100 connects exist and the
            // test interval has passed.
            if (getConnectCount() >= 100) {
                val nowTime = CloudDriveCookieModel.getInstance().getCurrentTime()
                val lastTime = SpeedTestState.getLastTestTime()
                if (nowTime - lastTime > SpeedTestConfig.getTestInterval()) {
                    val state = SpeedTestState()
                    val result = SpeedTestResult(nowTime)
                    ThreadManager.post(1, SpeedTestTask(state, "dl_st", result))
                }
            }
        }
    }

    fun postReport() {
        if (reportEnabled || speedTestEnabled || SpeedTestConfig.isEnabled()) {
            dispatcher.postTask(SpeedStopTask())
        }
    }

    fun postSegment(segmentInfo: SegmentInfo) {
        if (speedTestEnabled || SpeedTestConfig.isEnabled()) {
            dispatcher.postTask(Runnable { DownloadSpeedGather.onSegmentInfo(segmentInfo) })
        }
    }

    private fun onRecordAdded(record: FileDownloadRecord) {
        store.updateRecord(record)
    }

    /**
     * The race task runs 6000 ms later, and no flag gates it.
     */
    fun onSpeedRaceEnd(record: FileDownloadRecord, raceType: String) {
        ULog.i("CDDownloadSpeedGather", "onSpeedRaceEnd ")
        val raceTask = SpeedRaceTask(record,raceType)
        dispatcher.postTaskDelayed(6000,raceTask)
    }

    fun startRace() {

        // Opens a measuring window only if none is open, so calling startRace again keeps the
        // earlier start.
        if(lastTickTime==0L){
            lastTickTime = SystemClock.elapsedRealtime()
        }
        store.onDownloadStart()
        // 131075 is the message of the scheduled summary report
        if (!dispatcher.hasPendingMessage(131075)) {
            dispatcher.scheduleSummaryReport(reportIntervalMs.toLong())
            // The race counter is only switched on when this call scheduled a new report.
            speedRaceStarted = true
        }
    }

    fun resetRace() {
        connectsPv = 0
        speedRaceStarted = false
    }

    private fun onBlockState(recordId: String, connected: Boolean) {
        store.onBlockConnect(recordId,connected)
        if (speedRaceStarted) {
            connectsPv++
        }
        // A flush is queued 500 ms later only for connect events while a window is open.
        if(lastTickTime>0&&connected) {
            dispatcher.postTaskDelayed(500, flushTask)
        }
    }

    fun reportAndFlush() {
        // The interval is sent in seconds, so 30000 ms becomes 30. connectsPv is not cleared here.
        val timeWindow = reportIntervalMs/1000
        val pv = connectsPv
        store.report(timeWindow,pv)
        accumulateSpeed()
        dispatcher.postTask(SpeedFinishTask())
        if (FileDownloadServiceConnector.getInstance()
                .awaitService().hasRunningTask()
        ) {
            // Reschedules the next summary only while the service still has a running task.
            if (!dispatcher.hasPendingMessage(131075)) {
                dispatcher.scheduleSummaryReport(reportIntervalMs.toLong())
                speedRaceStarted = true
            }
        }

    }

    fun onStop(){
        // Captures any unaccumulated time before the store stops.
        if(lastTickTime>0){
            accumulateSpeed()
        }
        store.onStop()
    }

    fun reportSpeed(){
        // Only runs once no download is running, and the totals reset even if too few seconds were
        // collected to notify.
        if(!(FileDownloadServiceConnector.getInstance().awaitService().hasRunningTask())){
            accumulateSpeed()
            val size = totalSize
            val connects = totalConnects
            if(connects>=5&&size>0){
                // Integer division first. For example, 10485760 bytes over 20 seconds gives 10240
                // KB and 512.0 KB per second.
                val kbs = size/1024
                val speedKB = kbs.toDouble() / connects
                ThreadManager.post(2, Runnable { notifySpeed(speedKB, connects, size) })
            }
            totalSize = 0
            totalConnects = 0
            lastTickTime = 0
        }
    }

    private fun notifySpeed(speedKB: Double, connects: Int, size: Long) {
        speedListener?.onSpeedResult(speedKB, connects, size)
    }

    fun flushImmediate(){
        if(reportEnabled){
            dispatcher.removeTask(flushTask)
            // Drops a pending delayed flush and queues SpeedResetTask at once.
            dispatcher.postTask(SpeedResetTask())
        }
    }

    private fun removeRecord(record: FileDownloadRecord) {
        val recordId = record.recordId
        store.removeRecord(recordId)
    }

    private fun onRecordRemoved(record: FileDownloadRecord) {
        store.updateRecord(record)
    }

    private fun onSegmentInfo(seg: SegmentInfo) {
        // Only segments of type "1", "2" or "4" reach the store. Other types are ignored.
        val seg4 = if ("1" == seg.getType() || "2" == seg.getType() || "4" == seg.getType()) seg else null
        if (seg4 != null) {
            store.addSegmentInfo(seg)
        }
    }

    private fun accumulateSpeed() {
        if(lastTickTime<=0){
            return
        }
        val nowTime = SystemClock.elapsedRealtime()
        val duration = nowTime - lastTickTime

        // Example: a tick at 1000 and a now of 3500 give a duration of 2500 and a window of 2.
        // lastTickTime moves to 3500, so the 500 ms remainder is not counted.
        val timeWindow = (duration/1000).toInt()
        // With less than a second elapsed, it returns without moving lastTickTime, so the time
        // carries over to the next call.
        if(timeWindow<=0){
            return
        }
        val sum = store.collect(timeWindow)
        totalSize += sum.downloadSize
        totalConnects += sum.effectiveTimeSeconds.toInt()
        lastTickTime = nowTime
    }

    /**
     * Returns null when neither speed-test switch is on, as do the two JSON getters below.
     */
    fun getSummary(autoCreate:Int): DownloadSummary? {
        if (!speedTestEnabled && !SpeedTestConfig.isEnabled()) {
            return null
        }
        return store.getSummary(autoCreate)
    }

    fun getSummaryJson(): JSONArray? {
        if (!speedTestEnabled && !SpeedTestConfig.isEnabled()) {
            return null
        }
        return store.toJsonArray()
    }

    fun getRecordJson(recordId: String): JSONObject? {
        if (!speedTestEnabled && !SpeedTestConfig.isEnabled()) {
            return null
        }
        return store.getRecordJson(recordId)
    }

    fun getConnectCount():Int{
        if (!speedTestEnabled && !SpeedTestConfig.isEnabled()) {
            return 0
        }
        return store.getConnectCount()
    }

    fun getReportInterval() = this.reportIntervalMs

    fun isConfigLoaded() = this.configLoaded

    fun isSpeedTestEnabled() = this.speedTestEnabled

    fun getActiveBlockCount() = if(!speedTestEnabled && !SpeedTestConfig.isEnabled()) 0 else store.getActiveBlockCount()

    /**
     * Unlike the other store getters here, this one has no switch check.
     */
    fun getPendingCount() = store.getPendingCount()
}
