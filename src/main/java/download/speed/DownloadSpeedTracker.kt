/*
 * Measures download throughput in one-second slots over a sliding window: one overall window and a
 * per-block deque for each record, host and IP. updateRecord and updateBlockStatus first advance
 * the window through updateWindow. They then spread the bytes downloaded since the previous update
 * across the slots, in proportion to how much of each slot's time that interval covers. The JSON
 * builders, the summary and window-speed getters and reportSpeed read those slots back. start must
 * run first; until then windowStartTime is 0 and the query and report methods return null, zero or
 * nothing. Anything last touched before windowStartTime is purged as the window slides.
 */
package download.speed

import android.os.SystemClock
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.cms.CMSService
import org.json.JSONArray
import org.json.JSONObject
import switchsource.DownloadStatusInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * All state lives in copy-on-write collections, so each iteration or filter here walks a snapshot
 * even if another call modifies the list meanwhile.
 */
class DownloadSpeedTracker {
    /**
     * Set once by start; it gates every query and report method, but not the two update methods.
     */
    private var started = false
    private val records = CopyOnWriteArrayList<DownloadSpeedItem>()
    /**
     * One DownloadBlock per distinct (recordId, host, ip) combination, each holding its own
     * per-second speedDeque.
     */
    private val hosts = CopyOnWriteArrayList<DownloadBlock>()
    /**
     * Completion timestamps in elapsedRealtime milliseconds; because it is a set, two completions
     * in the same millisecond count once.
     */
    private val completedTimes = CopyOnWriteArraySet<Long>()
    /**
     * Files seen by updateRecord, used by reportSpeed for running-file count, size and resolution.
     */
    private val runningFiles = CopyOnWriteArrayList<DownloadRunningInfoSummary>()

    private val logger = DownloadLog.createLogger("SpeedTimeWindow")

    private val reporter = DownloadSpeedReporter()

    /**
     * Upper bound on window length in seconds; 120 until start replaces it with the configured
     * value.
     */
    var maxWindowSize = 120
        private set

    /**
     * Number of one-second slots currently in window, never above maxWindowSize.
     */
    private var windowSize = 0
    private val window = SpeedHistory()
    /**
     * Elapsed-realtime origin of slot 0; it moves right once the window would exceed
     * maxWindowSize.
     */
    private var windowStartTime = 0L

    /**
     * Integer bytes-to-KB for positive values only, so the -1 no-data marker and 0 survive
     * unchanged; 2047 becomes 1.
     */
    private fun b2k(value: Long): Long {
        if (value > 0) {
            return value / 1024
        }
        return value
    }

    /**
     * Drops completions older than the window, so completedCount covers only the current window.
     */
    private fun removeComplete() {
        val purgeCompleteList = completedTimes.filter { it < windowStartTime }
        if (purgeCompleteList.isNotEmpty()) {
            completedTimes.removeAll(purgeCompleteList)
        }
    }

    /**
     * Drops blocks whose last status update predates the window start.
     */
    private fun removeBlock() {
        val purgeBlockList = hosts.filter { it.blockLastUpdateTime < windowStartTime }
        if (purgeBlockList.isNotEmpty()) {
            hosts.removeAll(purgeBlockList)
        }
    }

    /**
     * Grows window to ceil(elapsed seconds) slots; e.g. 2.5 s after windowStartTime gives 3 slots.
     */
    private fun updateWindow(ts: Long) {
        //赋值第几秒
        val expectedWindowSize = Math.ceil(((ts - windowStartTime) / 1000.0)).toInt()
        //需要扩大的值
        val expandWindowSize = expectedWindowSize - windowSize

        // Example with max 120 and windowSize 120: at 122.3 s expected is 123 and expand is 3, so
        // the origin moves 3000 ms, 3 old slots go and 3 new ones are added.
        if (expectedWindowSize > maxWindowSize) {
            //如果expectedWindowSize大于系统设置的最大值，那么就将windowStartTime向右偏移
            windowStartTime += ((expectedWindowSize - maxWindowSize) * 1000)
            // Here windowSize never exceeds maxWindowSize while expected does, so expand is at
            // least 1; a jump of a whole window or more rebuilds it from scratch.
            if (expandWindowSize in 1..<maxWindowSize) {
                window.dropOldest(expectedWindowSize - maxWindowSize)
                //表示曾计算的窗口大小比windowSize大，但依然在合理的范围内
                window.addPlaceholders(expectedWindowSize - windowSize)
            } else if (expandWindowSize >= maxWindowSize) {
                //表示曾计算的窗口大小比windowSize大出了太多
                window.clear()
                window.addPlaceholders(maxWindowSize)
            }
        } else {
            // Within the limit only new placeholder slots are appended.
            window.addPlaceholders(expandWindowSize)
        }

        // Records the clamped length that the slot loops and latest() offsets depend on.
        windowSize = expectedWindowSize.coerceAtMost(maxWindowSize)

        logger.logInfo("updateWindow", "expectedWindowSize", expectedWindowSize, "expandWindowSize", expandWindowSize, "windowStartTime", windowStartTime, "curWindowSize", windowSize)
    }

    /**
     * Clears only records and blocks; window, completions, running files and started are left as
     * they are.
     */
    fun reset() {
        records.clear()
        hosts.clear()
    }

    /**
     * Returns null before start or when the record has no blocks.
     */
    fun getRecordSpeedJson(recordId: String): JSONObject? {
        if (!started) {
            return null
        }
        // Only blocks of this record contribute.
        val blocks = hosts.filter { it.recordId == recordId }
        if (blocks.isEmpty()) {
            logger.logErrorIds(recordId, "getDlSiteWithTargetFileInfo", "no_download_blocks")
            return null
        }
        val jObject = JSONObject()
        val siteJson = jObject
        // Each host group writes its host and ips keys into the one returned object.
        val group1 = blocks.groupBy { it.host }
        group1.forEach { (host1, blockList) ->
            siteJson.put("host", host1)

            val ipJson = JSONObject().also { siteJson.put("ips", it) }
            val group2 = blockList.groupBy { block2 -> block2.ip }
            for ((ip2, block3) in group2) {
                val ipJson2 = JSONObject()
                ipJson.put(ip2, ipJson2)
                ipJson2.put("data_size", sumTotalSpeed(block3) / 1024)
                ipJson2.put("succ_pv", sumConnectsPv(block3))
                // Keeps at most the last 30 per-second sums for this IP.
                val sumSpeedList = sumSpeedPerSecond(block3, windowSize).takeLast(30).toMutableList()
                val lastSpeed = sumSpeedList.takeLast(10)
                // all() is true on an empty list; when the last up-to-10 seconds have no data they
                // are shown as 0 instead of -1.
                val needFixZero = lastSpeed.all { x -> x == -1L }
                if (needFixZero) {
                    val size = sumSpeedList.size
                    val subSpeeds = sumSpeedList.subList(size - 10.coerceAtMost(size), size)
                    for (index in subSpeeds.indices) {
                        sumSpeedList[size - subSpeeds.size + index] = 0L
                    }
                }
                // Speeds are reported in KB, with -1 kept for seconds still lacking data.
                ipJson2.put("speed", JSONArray(sumSpeedList.map { value -> b2k(value) }))
            }
        }
        return jObject
    }

    /**
     * Sums window slots covering the last seconds; result holds bytes of slots with data and how
     * many such slots there were.
     */
    fun getWindowSpeed(seconds: Int): PeriodDownloadStat {
        if (!started) {
            return PeriodDownloadStat(0, 0)
        }
        // Whole seconds from window start to the period start; e.g. start t0, now t0+60.4 s,
        // seconds 10 gives 50, and windowSize 61 leaves 11 slots.
        val offsetSeconds = ((SystemClock.elapsedRealtime() - (1000 * seconds)) - windowStartTime) / 1000
        val offset = windowSize - offsetSeconds
        val periodSpeed = window.latest(offset.toInt())
        if (periodSpeed.isEmpty()) {
            return PeriodDownloadStat(0, 0)
        }

        // Slots still at -1 count neither toward time nor size.
        val validTime = periodSpeed.count { it > -1 }
        val totalSpeed = periodSpeed.filter { it > -1 }.sum()
        return PeriodDownloadStat(totalSpeed, validTime)
    }

    /**
     * Purges stale completions before counting, so each read reflects the current window start.
     */
    val completedCount: Int
        get() {
            removeComplete()
            return completedTimes.size
        }

    /**
     * Counts seconds in the window with data across all blocks; b2k keeps signs, so it does not
     * change the count.
     */
    val validBlockCount: Int
        get() {
            return sumSpeedPerSecond(hosts, windowSize).map { value -> b2k(value) }.count { it > -1 }
        }

    /**
     * Per-block counterpart of updateRecord: advances the window, counts the connection, then
     * spreads the segment's new bytes over the block's slots.
     */
    fun updateBlockStatus(statusInfo: DownloadStatusInfo) {
        // Block identity is record, host and IP together.
        var block = hosts.find { it.recordId == statusInfo.recordId && it.host == statusInfo.host && it.ip == statusInfo.ip }
        if (block == null) {
            // A missing IP is stored as an empty string; blockLastUpdateTime starts at 0, which
            // marks the first update.
            block = DownloadBlock(
                statusInfo.recordId,
                statusInfo.host,
                statusInfo.ip ?: "",
                blockStartTime = windowStartTime,
                lastWindowStartTime = SystemClock.elapsedRealtime(),
            )
            hosts.add(block)
        }
        val ts = SystemClock.elapsedRealtime()
        // The window must be advanced before slot offsets are computed against windowStartTime.
        updateWindow(ts)
        block.connectsPv += 1

        // A newly seen segment starts at its current size, so only bytes after this call are
        // counted.
        var segmentDlInfo = block.findSegmentById(statusInfo.segmentId)
        if (segmentDlInfo == null) {
            segmentDlInfo = SegmentDlInfo(statusInfo.segmentId).also { info ->
                info.lastPost = statusInfo.downloadedSize
                info.segmentLastUpdateTime = ts

                block.apply { segmentDlInfoList.add(info) }
            }
        }

        // 新建的block首次更新，只记录时间，不计算速度
        if (block.blockLastUpdateTime == 0L) {
            // First update of a new block only sets timestamps further down.
            logger.logEventIds(statusInfo.recordId, "updateBlock_return", "id", statusInfo.segmentId)
        } else if (ts > block.blockStartTime) {
            // Seconds from the window start stored at the previous update to now; the deque grows
            // by the difference from its current size.
            val currentUpdateTimeSeconds = Math.ceil(((ts - block.lastWindowStartTime) / 1000.0)).toInt()
            val blockUpdateD = currentUpdateTimeSeconds - block.speedDeque.size

            // 已达到窗口最大值时先丢弃最旧的数据
            if (block.speedDeque.size >= maxWindowSize) {
                // At full size the deque loses as many old slots as it is about to gain, keeping
                // its length at the limit.
                block.speedDeque.dropOldest(blockUpdateD)
            }

            block.speedDeque.addPlaceholders(blockUpdateD)

            // Zero or negative progress adds no bytes and leaves the segment's last post
            // unchanged.
            val offset = statusInfo.downloadedSize - segmentDlInfo.lastPost
            if (offset > 0) {
                //描述从分段上次更新上报时间到整个ts的时间
                val segmentUpdateTime = segmentDlInfo.segmentLastUpdateTime - windowStartTime
                // Both ends of the interval are made relative to windowStartTime so they line up
                // with slot index times 1000 ms.
                val totalUpdateTime = ts - windowStartTime
                // Interval length used as the denominator for proportional sharing.
                val totalLen = totalUpdateTime - segmentUpdateTime
                val totalSize = statusInfo.downloadedSize - segmentDlInfo.lastPost
                // Example: segment last at 1.5 s, now 3.2 s, 3400 bytes: slot 0 is skipped, slot 1
                // gets 500 ms or 1000 bytes, slot 2 gets 2000, slot 3 gets 400, and slot 4 stops
                // the loop.
                for (index in 0..<block.speedDeque.size) {
                    val curBlockStart = index * 1000L
                    val curBlockEnd = (index + 1) * 1000L

                    if (curBlockStart > totalUpdateTime) {//没到位置
                        break
                    }
                    if (curBlockEnd < segmentUpdateTime) {//在分段上次更新之前
                        continue
                    }

                    var validDuration: Long
                    var validSize: Long
                    when {
                        // Interval starts and ends inside this slot.
                        curBlockStart <= segmentUpdateTime && segmentUpdateTime < curBlockEnd && totalUpdateTime <= curBlockEnd -> {
                            validDuration = totalUpdateTime - segmentUpdateTime
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        // Interval starts inside this slot and runs past its end.
                        curBlockStart <= segmentUpdateTime && segmentUpdateTime < curBlockEnd -> {
                            validDuration = curBlockEnd - segmentUpdateTime
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        // Slot lies wholly inside the interval.
                        curBlockStart > segmentUpdateTime && curBlockEnd < totalUpdateTime -> {
                            validDuration = curBlockEnd - curBlockStart
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        // Interval ends inside this slot after starting in an earlier one.
                        curBlockStart + 1 <= totalUpdateTime && totalUpdateTime <= curBlockEnd -> {
                            validDuration = (totalUpdateTime - curBlockStart)
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        else -> {
                            // A validDuration of 0 means the slot is left untouched.
                            validDuration = 0
                            validSize = -1
                        }
                    }
                    if (validDuration > 0) {
                        // A slot still reading -1 is raised by 1 first so the added bytes count
                        // from zero; toLong truncation can leave the total a few bytes short.
                        if (block.speedDeque.sampleAt(index) == -1L) block.speedDeque.addToSample(index, 1L)
                        block.speedDeque.addToSample(index, validSize)
                    }
                    logger.logInfo("updateBlockSpeed", "block", index, "validTime", validDuration, "validSize", validSize)
                }

                // Advances the segment baseline only after its bytes have been distributed.
                segmentDlInfo.lastPost = statusInfo.downloadedSize
                segmentDlInfo.segmentLastUpdateTime = ts

                logger.logInfo("updateBlock_end", "blockTotalSize",block.getSpeedSum())
            }
        } else {
            logger.logErrorMsg("updateBlock", "不应该出现更新时间小于block时间")
        }

        // Stores this call's window start, which the next call uses to size the deque.
        block.blockLastUpdateTime = ts
        block.lastWindowStartTime = windowStartTime

        // Stale blocks are pruned after every status update.
        removeBlock()
    }

    /**
     * A completed finish adds a timestamp counted by completedCount until it falls out of the
     * window.
     */
    fun finishRecord(recordId: String, isComplete: Boolean) {
        removeRecord(recordId)
        if (isComplete) {
            completedTimes.add(SystemClock.elapsedRealtime())
        }
    }

    /**
     * Overall counterpart of updateBlockStatus, also tracking suggestion, speed-race flag and
     * running file per record.
     */
    fun updateRecord(record: FileDownloadRecord) {
        var item = records.firstOrNull { it.recordId == record.recordId }
        if (item == null) {
            // The record's start time is taken now, and its options are then kept in step with
            // each later call.
            item = DownloadSpeedItem(record.recordId, SystemClock.elapsedRealtime(), dlSuggestion = record.dlSuggestion)
            records.add(item)
            item.hasSpeedRace = record.hasSpeedRace
        }
        if (item.dlSuggestion != record.dlSuggestion) {
            item.dlSuggestion = record.dlSuggestion
        }
        if (item.hasSpeedRace != record.hasSpeedRace) {
            item.hasSpeedRace = record.hasSpeedRace
        }

        val ts = SystemClock.elapsedRealtime()

        updateWindow(ts)

        // Skips distribution when lastUpdateTime is 0, the first-update case; only growth in
        // downloadedSize is spread.
        if (item.lastUpdateTime != 0L) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime > item.startTime && record.downloadedSize > item.lastUpdateSize) {
                // Same slot-splitting as in updateBlockStatus, but into window and bounded by
                // windowSize.
                val totalUpdateTime = elapsedRealtime - windowStartTime

                val lastWindowUpdateTime = item.lastUpdateTime - windowStartTime
                val totalLen = totalUpdateTime - lastWindowUpdateTime
                val totalSize = record.downloadedSize - item.lastUpdateSize
                for (index in 0..<windowSize) {
                    val curBlockStart = index * 1000L
                    val curBlockEnd = (index + 1) * 1000L
                    if (curBlockStart > totalUpdateTime) {//没到位置
                        break
                    }

                    if (curBlockEnd < lastWindowUpdateTime) {//在上次更新之前
                        continue
                    }

                    var validDuration: Long
                    var validSize: Long
                    when {
                        // Interval fully inside this slot.
                        curBlockStart <= lastWindowUpdateTime && lastWindowUpdateTime < curBlockEnd && totalUpdateTime <= curBlockEnd -> {
                            validDuration = totalUpdateTime - lastWindowUpdateTime
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        curBlockStart <= lastWindowUpdateTime && lastWindowUpdateTime < curBlockEnd && totalUpdateTime > curBlockEnd -> {
                            validDuration = curBlockEnd - lastWindowUpdateTime
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        curBlockStart > lastWindowUpdateTime && curBlockEnd < totalUpdateTime -> {
                            validDuration = curBlockEnd - curBlockStart
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        curBlockStart + 1 <= totalUpdateTime && totalUpdateTime <= curBlockEnd -> {
                            validDuration = (totalUpdateTime - curBlockStart)
                            validSize = ((validDuration.toDouble() / totalLen) * totalSize).toLong()
                        }

                        else -> {
                            validDuration = 0
                            validSize = -1
                        }
                    }
                    if (validDuration > 0) {
                        // A slot reading -1 is first raised by 1 so it starts counting from zero
                        // bytes.
                        if (window.sampleAt(index) == -1L) window.addToSample(index, 1L)
                        window.addToSample(index, validSize)
                    }
                }
            }
        }
        // Baseline for the next call's byte difference.
        item.lastUpdateTime = ts
        item.lastUpdateSize = record.downloadedSize

        // Records idle since before the window start are dropped, but not running files or blocks.
        val purgeList = records.filter { it.lastUpdateTime < windowStartTime }
        if (purgeList.isNotEmpty()) {
            records.removeAll(purgeList)
        }

        // Completions are also pruned here, not only when completedCount is read.
        removeComplete()

        // Running file entries keep their first totalSize and resolution; later calls only refresh
        // the time.
        val runningFile = runningFiles.firstOrNull { it.recordId == record.recordId }
        if (runningFile == null) {
            runningFiles.add(DownloadRunningInfoSummary(record.recordId, record.totalSize, SystemClock.elapsedRealtime(), record.resolution))
        } else {
            runningFile.lastUpdateTime = SystemClock.elapsedRealtime()
        }

        // Running files idle since before the window start are dropped.
        val purgeFileList = runningFiles.filter { it.lastUpdateTime < windowStartTime }
        if (purgeFileList.isNotEmpty()) {
            runningFiles.removeAll(purgeFileList)
        }
    }

    /**
     * Before start returns null; otherwise one object per host, with per-IP KB totals, connection
     * counts and the full per-second KB list.
     */
    fun getSpeedJsonArray(): JSONArray? {
        if (!started) {
            return null
        }
        // Stale blocks are pruned so output covers only the current window.
        removeBlock()
        val jArray = JSONArray()
        val siteGroups = hosts.groupBy { block -> block.host }
        for ((host, blocks) in siteGroups) {
            val siteJson = JSONObject()
            jArray.put(siteJson)
            siteJson.put("host", host)

            val ipJson = JSONObject().also { siteJson.put("ips", it) }
            val group2 = blocks.groupBy { it.ip }
            for ((ip, block2) in group2) {
                val ipJson2 = JSONObject()
                ipJson.put(ip, ipJson2)
                ipJson2.put("data_size", sumTotalSpeed(block2) / 1024)
                ipJson2.put("succ_pv", sumConnectsPv(block2))
                ipJson2.put("speed", JSONArray(sumSpeedPerSecond(block2, windowSize).map { value -> b2k(value) }))
            }
        }
        return jArray
    }

    /**
     * Totals across all blocks; a cropLastSeconds of 0 or less keeps every second.
     */
    fun getSpeedSummary(cropLastSeconds: Int): DownloadSummary? {
        if (!started) {
            return null
        }
        removeBlock()
        val data_size = sumTotalSpeed(hosts) / 1024
        val speedList = sumSpeedPerSecond(hosts, windowSize).map { value -> b2k(value) }
        val succ_pv = sumConnectsPv(hosts).toInt()
        if (cropLastSeconds > 0) {
            return DownloadSummary(data_size, succ_pv, speedList.takeLast(cropLastSeconds))
        }
        return DownloadSummary(data_size, succ_pv, speedList)
    }

    /**
     * Reports overall speed for the last period seconds, then per-host and per-IP speeds, only if
     * at least 5 s of that period had data.
     */
    fun reportSpeed(period: Int, finishTaskCnt: Int) {
        if (!started) {
            return
        }
        val ts = SystemClock.elapsedRealtime()
        // Period start on the elapsed-realtime clock.
        val nowStartTime = ts - (period * 1000)
        val offsetSeconds = (nowStartTime - windowStartTime) / 1000
        // Number of trailing window slots inside the period, computed as in getWindowSpeed.
        val windowOffset = windowSize - offsetSeconds

        // Files idle since before the period start are removed permanently, not just excluded.
        val purgeList = runningFiles.filter { it.lastUpdateTime < nowStartTime }
        if (purgeList.isNotEmpty()) {
            runningFiles.removeAll(purgeList)
        }

        val periodSpeed = window.latest(windowOffset.toInt())
        if (periodSpeed.isNotEmpty()) {
            // Despite the name, this counts empty seconds, which are subtracted from the run time
            // below.
            val validTime = periodSpeed.count { it == -1L }
            val totalSpeed = periodSpeed.filter { it > -1L }.sum()
            // Example: period 60 with the window covering it gives about 60000 ms from period
            // start to window end; 10 empty seconds leave 50000.
            val totalRunTime = windowStartTime + windowSize * 1000 - nowStartTime - validTime * 1000

            // Records updated within period plus one second.
            val tmpRecords = records.filter { it.lastUpdateTime >= ts - (period + 1) * 1000 }
            // Type 1 when none of these records switched source or raced, 2 when some did, 3 when
            // all did; no records at all gives 1.
            val swCount = tmpRecords.count { it.dlSuggestion == "sw_c" || it.dlSuggestion == "sw_f" || it.dlSuggestion == "sw_l" || it.hasSpeedRace }
            val channelOptType = if (swCount == 0) {
                1
            } else if (swCount < tmpRecords.size) {
                2
            } else {
                3
            }

            val speedRaceCount = tmpRecords.count { it.hasSpeedRace }
            val hasSpeedRaceType = if (speedRaceCount == 0) {
                1
            } else if (speedRaceCount < tmpRecords.size) {
                2
            } else {
                3
            }

            // Strictly after the period start, so files updated exactly at it are left out.
            val tmpRunningFiles = runningFiles.filter { it.lastUpdateTime > nowStartTime }

            val runningFileCount = tmpRunningFiles.size
            val runningFileTotalSize = tmpRunningFiles.sumOf { it.taskTotalSize }

            // Checks every remaining running file, not only those counted above.
            val hasResolution = runningFiles.any { it.videoResolution.isNullOrEmpty().not() }

            // Periods with 5000 ms of data or less report nothing.
            if (totalRunTime > 5000) {
                //上报总速度
                reporter.reportSpeed(totalSpeed, totalRunTime.toDouble(), finishTaskCnt, channelOptType, hasSpeedRaceType, runningFileCount, runningFileTotalSize, hasResolution)
                logger.logEvent("outPutUserDownloadSpeedOverTime", "totalDownloadSize", totalSpeed / 1024, "finishTaskCnt", finishTaskCnt, "totalRuntime", totalRunTime, "channelOptType", channelOptType, "runningFileCount", runningFileCount, "runningFileTotalSize", runningFileTotalSize / 1024)

                //上报主机状态
                if (started) {
                    // Offset recomputed from a fresh clock reading, so it can differ slightly from
                    // windowOffset above.
                    val startTsOffset = (SystemClock.elapsedRealtime() - (period * 1000) - windowStartTime) / 1000
                    val windowOffset = windowSize - startTsOffset
                    if (windowOffset > 0) {
                        val groupList = hosts.groupBy { it.host }
                        for ((host, blocks) in groupList) {
                            // Blocks with an empty host are left out of host reports.
                            if (host.isEmpty()) {
                                continue
                            }
                            // Sums all of the host's blocks per second, then keeps the seconds
                            // inside the period.
                            val postList = sumSpeedPerSecond(blocks, windowSize).takeLast(windowOffset.toInt())
                            val validPostList = postList.filter { it > -1L }
                            val totalValidTime = validPostList.size
                            val totalValidSize = validPostList.sum()
                            // Hosts with no data in the period are not reported.
                            if (totalValidTime <= 0 || totalValidSize <= 0) {
                                continue
                            }
                            // IPs without data are dropped and an empty IP is reported as
                            // "unknown".
                            val ipGroups = blocks.groupBy { it.ip }
                            val ips = ipGroups.mapNotNull { (ip, blocks) ->
                                val p = sumSpeedPerSecond(blocks, windowSize).takeLast(windowOffset.toInt())
                                val valP = p.filter { it > -1L }
                                val validTime = valP.size
                                val validSize = valP.sum()
                                if (validTime > 0 && validSize > 0L) {
                                    IpSpeedInfo(if (ip.isEmpty()) "unknown" else ip, validSize, validTime)
                                } else {
                                    null
                                }
                            }
                            // One host report per host that had data, carrying only IPs that had
                            // data.
                            reporter.reportHostSpeed(HostSpeedInfo(host, totalValidSize, totalValidTime, ips))
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first item with this id.
     */
    fun removeRecord(recordId: String) {
        val speedItem = records.find { it.recordId == recordId }
        if (speedItem != null) {
            records.remove(speedItem)
        }
    }

    /**
     * Idempotent: later calls neither restart the window nor reread the configuration.
     */
    fun start() {
        if (!started) {
            started = true
            // Slot 0 begins at this moment.
            windowStartTime = SystemClock.elapsedRealtime()

            // Window length comes from remote configuration, defaulting to 120; a value that is
            // not an integer makes toInt throw.
            val strDuration = CMSService.getInstance().getParamConfig("clouddrive_download_speed_test_duration", 120.toString())
            maxWindowSize = strDuration.toInt()

            logger.logEvent("startWindow", "windowStartTime", windowStartTime)
        }
    }
}
