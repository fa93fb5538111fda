/*
 * Wraps one BackupCardListener built with the given window size and forwards every call to it one
 * to one, under different method names; the facade keeps no state of its own, so call order and
 * window rules are whatever the listener enforces.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import org.json.JSONArray

/**
 * 上传慢检测统计 facade，所有调用委托给 [BackupCardListener]（滑动窗口统计）。
 */
class SpeedRaceFacade(
    windowSizeInSeconds: Int
) {

    private val speedStats = BackupCardListener(windowSizeInSeconds)

    fun recordSegmentSpeed(
        host: String,
        ip: String,
        segmentId: String,
        bytesDelta: Long,
        totalBytes: Long,
        timestamp: Long
    ) {
        // Byte progress goes to the listener's recordSegmentProgress, while this class's
        // recordSegmentProgress below forwards RTT and speed to updateSegmentProgress.
        speedStats.recordSegmentProgress(host, ip, segmentId, bytesDelta, totalBytes, timestamp)
    }

    fun recordSegmentProgress(
        host: String,
        ip: String,
        segmentId: String,
        rtt: Long,
        currentSpeed: Long,
        timestamp: Long
    ) {
        speedStats.updateSegmentProgress(host, ip, segmentId, rtt, currentSpeed, timestamp)
    }

    /**
     * resetWindow calls the listener's flushPending, whereas startNewWindow below calls its reset.
     */
    fun resetWindow() {
        speedStats.flushPending()
    }

    fun startNewWindow() {
        speedStats.reset()
    }

    fun recordSegmentError(
        host: String,
        ip: String,
        segmentId: String,
        success: Boolean,
        totalBytes: Long,
        errorType: String
    ) {
        speedStats.recordPartResult(host, ip, segmentId, success, totalBytes, errorType)
    }

    fun getSpeedSum(startIndex: Int, endIndex: Int): Long {
        return speedStats.getSlowDetectAvgSpeed(startIndex, endIndex)
    }

    /**
     * The listener's nullable summary is passed back unchanged.
     */
    fun getRaceSummary(numWindows: Int): SlowDetectWindowObserveSummary? {
        return speedStats.getWindowStats(numWindows)
    }

    fun getHostSnapshot(host: String): String {
        return speedStats.getIpForHost(host)
    }

    fun exportJson(): JSONArray? {
        return speedStats.buildStatsJson()
    }

    fun getHostStats(host: String, rttWindowSize: Int): UploadSpeedSummary? {
        return speedStats.getHostSpeedSummary(host, rttWindowSize)
    }
}
