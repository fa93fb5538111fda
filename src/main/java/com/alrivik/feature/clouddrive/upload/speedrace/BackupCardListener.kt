/*
 * Measures upload throughput in one-second buckets over a sliding window, both globally and per
 * host/IP block, for slow-network detection and speed reporting. The progress callbacks advance
 * the window, spread each byte delta across the buckets its time span overlaps, and credit the
 * same bytes to the block for the segment's host and IP. recordPartResult then adds request
 * counts, RTT and error type to that block and drops the segment's state. The readers turn bucket
 * values into kB/s and treat -1 as a second with no sample. All state lives in plain mutable
 * collections with no locking, and reset returns the object to its unstarted state.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import android.os.SystemClock
import com.uc.framework.fileupdown.upload.UploadLog
import org.json.JSONArray
import org.json.JSONObject
import download.speed.SpeedHistory
import download.speed.sum
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 上传网络数据监听。滑动窗口 + 按区块(host/ip)记录，用于慢速检测与测速数据上报。
 * 速度单位：bytes/s（上行）。每个窗口桶为 1 秒，窗口大小可配置。
 */
class BackupCardListener(private val windowSeconds: Int) {
    /**
     * Time at which bucket 0 begins, so bucket i covers [startTimeMs + i*1000, startTimeMs +
     * (i+1)*1000). advanceWindow moves it forward as old buckets slide out. Times passed in are
     * mixed with SystemClock.elapsedRealtime(), so callers must use that same clock.
     */
    private var startTimeMs: Long = 0L
    /**
     * Number of buckets currently in the window, never above windowSeconds; block deques are
     * resized to match it.
     */
    private var windowSize: Int = 0
    /**
     * Set by every progress update and cleared by flushPending. While it is set,
     * getSlowDetectAvgSpeed first fills idle seconds up to now.
     */
    private var hasPending = false
    /**
     * End of the last span that was recorded or treated as a baseline. fillGapBuckets starts its
     * idle gap here, and 0 means nothing has been recorded yet.
     */
    private var lastEndTimeMs: Long = 0L
    /**
     * Per-segment cursor (last time, last byte count) that drives the global speedWindow, separate
     * from each block's UploadSegment cursor.
     */
    private val segmentWindows: MutableMap<String, PartProgress> = mutableMapOf()
    /**
     * IP remembered per segment from recordPartResult, preferred over the ip argument when a later
     * progress update resolves the block.
     */
    private val segmentIps: MutableMap<String, String> = mutableMapOf()
    private val logger = UploadLog.createLogger("UploadSpeedTimeWindow")

    // 状态变量，全局窗口
    private var started = false
    /**
     * Global per-second byte counts across all hosts, oldest first, with -1 marking a second that
     * has no sample.
     */
    private val speedWindow = SpeedHistory()

    // 关键区块列表
    private val blocks: MutableList<UploadBlock> = mutableListOf()

    // 仅滑动窗口内的区块参与计算
    private fun evictExpiredBlocks() {
        // Blocks whose blockLastUpdateTime is still 0 are kept. Any other block not updated within
        // the last windowSeconds is removed, together with its counters.
        val cutoffMs = SystemClock.elapsedRealtime() - windowSeconds * 1000L
        val iterator = blocks.iterator()
        while (iterator.hasNext()) {
            val block = iterator.next()
            if (block.blockLastUpdateTime > 0L && block.blockLastUpdateTime < cutoffMs) {
                iterator.remove()
            }
        }
    }

    // 窗口统计
    fun getWindowStats(slowDetectWindowSeconds: Int): SlowDetectWindowObserveSummary? {
        // avgBps is the mean of the non-negative buckets divided by 1024, so it is in kB/s, or -1
        // when no bucket is valid. For example, buckets [2048, -1, 0, 4096] give
        // (2048+0+4096)/3/1024 = 2. The summary also carries elapsed time since bucket 0, the
        // unavailable and zero bucket counts, and the idle time since lastEndTimeMs.
        if (!started) return null
        val now = SystemClock.elapsedRealtime()
        val requestWindow = min(windowSize, slowDetectWindowSeconds).coerceAtLeast(0)
        val buckets = if (requestWindow > 0) speedWindow.latest(requestWindow) else emptyList()
        val valid = buckets.filter { it >= 0 }
        val avgBps = if (valid.isNotEmpty()) valid.sum() / valid.size / 1024 else -1L
        val lastInputTime = lastEndTimeMs
        val idleMs = if (lastInputTime > 0L) now - lastInputTime else -1L
        return SlowDetectWindowObserveSummary(
            avgBps,
            slowDetectWindowSeconds,
            now - startTimeMs,
            windowSize,
            requestWindow,
            valid.size,
            buckets.count { it < 0 },
            buckets.count { it == 0L },
            idleMs,
            hasPending
        )
    }

    // 区块速度测试信息
    fun getHostSpeedSummary(host: String, slowDetectWindowSeconds: Int): UploadSpeedSummary? {
        // Merges all blocks of the host into one bucket list and divides only positive values by
        // 1024, so -1 and 0 pass through unchanged. A positive slowDetectWindowSeconds keeps only
        // that many newest buckets.
        if (!started) return null
        evictExpiredBlocks()
        val byHost = blocks.filter { it.host == host }
        if (byHost.isEmpty()) return null
        val bucketSpeeds = bucketSpeeds(byHost).map { if (it > 0) it / 1024 else it }
        val totalDataSizeKb = totalBytes(byHost) / 1024
        val totalPv = byHost.sumOf { it.totalPv }
        val connectsPv = byHost.sumOf { it.connectsPv }
        return if (slowDetectWindowSeconds > 0) {
            UploadSpeedSummary(
                totalSize = totalDataSizeKb,
                totalPv = totalPv,
                successPv = connectsPv,
                speedList = bucketSpeeds.takeLast(slowDetectWindowSeconds)
            )
        } else {
            UploadSpeedSummary(
                totalSize = totalDataSizeKb,
                totalPv = totalPv,
                successPv = connectsPv,
                speedList = bucketSpeeds
            )
        }
    }

    // 供查找和获取区块ip
    fun getIpForHost(host: String): String {
        // Returns the first resolved IP for the host, skipping pending placeholders, or "unknow"
        // when none has resolved yet.
        val block = blocks.find { it.host == host && !it.ip.startsWith(PENDING_IP_PREFIX) }
        return block?.ip ?: "unknow"
    }

    /**
     * 供慢网检测场景获取平均上传速速。
     * 成功接口返回均速（kB/s去整），失败接口返回 -1
     */
    fun getSlowDetectAvgSpeed(slowDetectWindowSeconds: Int, minSamples: Int): Long {
        // Returns -1 when not started, when the window holds fewer buckets than requested, or when
        // too few buckets are valid. Before checking, it brings the window and the idle gap up to
        // the current time, so quiet seconds count as 0 rather than -1.
        if (!started) {
            logger.log(
                "getSlowDetectAvgSpeed_invalid",
                "reason", "window_not_started",
                "recentSeconds", slowDetectWindowSeconds,
                "minSamples", minSamples
            )
            return -1
        }
        val nowMs = SystemClock.elapsedRealtime()
        advanceWindow(nowMs)
        if (hasPending) fillGapBuckets(nowMs)
        if (windowSize < slowDetectWindowSeconds) {
            logger.log(
                "getSlowDetectAvgSpeed_invalid",
                "reason", "window_not_full",
                "recentSeconds", slowDetectWindowSeconds,
                "currentWindowSize", windowSize,
                "minSamples", minSamples
            )
            return -1
        }
        val buckets = speedWindow.latest(slowDetectWindowSeconds)
        val valid = buckets.filter { it >= 0 }
        // At least 80% of the requested seconds must hold a sample, rounded up: 10 needs 8, and 3
        // needs ceil(2.4) = 3.
        val requiredMinSamples = ceil(slowDetectWindowSeconds * 0.8).toInt()
        if (valid.size < requiredMinSamples) {
            logger.log(
                "getSlowDetectAvgSpeed_invalid",
                "reason", "valid_samples_not_enough",
                "recentSeconds", slowDetectWindowSeconds,
                "buckets", buckets.size,
                "validCount", valid.size,
                "unavailableCount", buckets.count { it < 0 },
                "minRequiredSamples", requiredMinSamples
            )
            return -1
        }
        val avgSpeedBytes = valid.sum() / valid.size
        // 上报值单位为 kB/s（整数）
        return avgSpeedBytes / 1024
    }

    /**
     * 上活跃分片一次完整记录，调用后移除该分片索引以释放内存。
     */
    fun recordPartResult(
        host: String,
        ip: String,
        segmentId: String,
        success: Boolean,
        rtt: Long,
        errorType: String
    ) {
        // Lookup order is the block that already holds this segment, then an exact host/IP match,
        // then any block of the same host. Merging afterwards folds the chosen block into an
        // existing block with the same host and IP, if there is one.
        if (ip.isNotEmpty()) segmentIps[segmentId] = ip
        val block = blocks.find { it.host == host && it.findSegmentById(segmentId) != null }
            ?: findBlock(host, ip)
            ?: blocks.find { it.host == host }
        if (block == null) {
            logger.log(
                "recordPartResult_block_not_found",
                "host", host,
                "ip", ip,
                "segmentId", segmentId,
                "blocks", blocks.size
            )
            // 异常场景兜底清理，避免segment记录泄漏。
            removeSegment(segmentId)
            return
        }
        val targetBlock = mergeBlockOnIp(block, host, ip)
        targetBlock.totalPv += 1
        if (success) targetBlock.connectsPv += 1
        if (rtt > 0L) {
            targetBlock.totalRtt += rtt
            targetBlock.rttCount += 1
        }
        if (errorType.isNotEmpty()) targetBlock.lastErrorType = errorType
        // Drops the segment from both maps and every block, so a later progress call with this id
        // starts over as a new segment.
        removeSegment(segmentId)
    }

    // 分片进度回调：首次出现的分片先以开始时间补记 0 字节，再转发给 updateSegmentProgress。
    fun recordSegmentProgress(
        host: String,
        ip: String,
        segmentId: String,
        bytesSent: Long,
        startMs: Long,
        nowMs: Long
    ) {
        // Non-positive byte counts or times are ignored. An invalid start time is replaced by
        // nowMs - 1, so the first reported bytes are spread over one millisecond.
        if (bytesSent <= 0L || nowMs <= 0L) return
        val safeStartTime = if (startMs > 0 && startMs < nowMs) startMs else nowMs - 1
        // Seeding with 0 bytes at the start time makes that call only create the baseline, because
        // a zero count fails isValidSpeed. The next call then counts the whole bytesSent over
        // [start, now].
        if (!segmentWindows.containsKey(segmentId)) {
            updateSegmentProgress(host, ip, segmentId, 0L, safeStartTime, safeStartTime)
        }
        updateSegmentProgress(host, ip, segmentId, bytesSent, nowMs, nowMs)
    }

    /**
     * 分片上传进度入口：负责时间窗口推进、区块速度分配。
     */
    fun updateSegmentProgress(
        host: String, ip: String, segmentId: String, bytesSent: Long, nowMs: Long, startMs: Long
    ) {
        // Note the parameter order (bytesSent, nowMs, startMs). For an already known segment,
        // waitStartTime stays nowMs and startMs is not used to place the bytes.
        var waitStartTime = nowMs
        // 开始更新
        if (!segmentWindows.containsKey(segmentId)) {
            waitStartTime = if (isValidSpeed(bytesSent, nowMs, startMs)) {
                startMs
            } else {
                nowMs
            }
        }
        // 初始化参数
        if (!started) {
            started = true
            windowSize = 0
            startTimeMs = waitStartTime
        }

        // 滑动窗口
        advanceWindow(nowMs)
        hasPending = true

        // 初始化当前分片信息，有效速度时从开始时间起继续记录本次字节
        var recordNow = true
        // New segment with a valid start: the cursor begins at startMs with 0 bytes, so all of
        // bytesSent is spread over [startMs, nowMs]. Otherwise the reported bytes become a
        // baseline that is never counted, and recordNow skips this update.
        if (segmentWindows[segmentId] == null) {
            if (isValidSpeed(bytesSent, nowMs, waitStartTime)) {
                segmentWindows[segmentId] = PartProgress(startMs, 0)
                lastEndTimeMs = startMs
            } else {
                segmentWindows[segmentId] = PartProgress(nowMs, bytesSent)
                lastEndTimeMs = nowMs
                recordNow = false
            }
        }

        // 立即记录速度
        if (recordNow) segmentWindows[segmentId]?.let { part ->
            if (bytesSent < part.lastBytesSent) {
                // 异常情况不处理
                part.lastBytesSent = bytesSent
                part.lastProgressTime = nowMs
                lastEndTimeMs = nowMs
            } else {
                val delta = bytesSent - part.lastBytesSent
                if (delta > 0) {
                    // Idle seconds since the last recorded span are marked 0 before the new bytes
                    // are spread, so they are not left as -1.
                    fillGapBuckets(nowMs)
                    distributeBytes(speedWindow, part.lastProgressTime, nowMs, delta)
                    lastEndTimeMs = nowMs
                }
                part.lastProgressTime = nowMs
                part.lastBytesSent = bytesSent
            }
        }

        // 获取时已有ip信息 ,获取区块
        val resolvedIp = segmentIps[segmentId].orEmpty()
            .takeIf { it.isNotEmpty() }
            ?: ip.takeIf { it.isNotEmpty() }
            ?: "$PENDING_IP_PREFIX$segmentId"
        // Searching by segment is only done for a real IP. A pending placeholder is found through
        // findBlock, because the placeholder already names the segment.
        var block = (if (resolvedIp.isNotEmpty() && !resolvedIp.startsWith(PENDING_IP_PREFIX)) blocks.find {
            it.host == host && it.findSegmentById(segmentId) != null
        } else null) ?: findBlock(host, resolvedIp) ?: UploadBlock(
            host = host,
            ip = resolvedIp,
            blockStartTime = waitStartTime,
            lastWindowStartTime = startTimeMs
        ).also { blocks.add(it) }

        // 合并同host下的ip的区块占位符
        block = mergeBlockOnIp(block, host, resolvedIp)

        // 移动同步区块窗口
        val currentBlockSize = block.speedDeque.size
        // New blocks start with an empty deque, so they are padded with placeholders up to
        // windowSize. This keeps index i aligned with the global window for the distributeBytes
        // offsets.
        if (currentBlockSize != windowSize) {
            if (currentBlockSize > windowSize) {
                block.speedDeque.dropOldest(currentBlockSize - windowSize)
            } else {
                block.speedDeque.addPlaceholders(windowSize - currentBlockSize)
            }
            block.lastWindowStartTime = startTimeMs
        }
        val segment = block.findSegmentById(segmentId) ?: UploadSegment(
            segmentId, if (!isValidSpeed(bytesSent, nowMs, waitStartTime)) bytesSent else 0,
            if (isValidSpeed(bytesSent, nowMs, waitStartTime)) startMs else nowMs
        ).also { block.segments.add(it) }

        // 更新区块时间
        // 区块已有更新时间或分片更新时间有变化，且当前时间晚于区块开始时间
        if ((block.blockLastUpdateTime != 0L || segment.lastUpdateTime != nowMs) && nowMs > block.blockStartTime) {
            // 更新区块（使用分片的开始结束时间用于计算）
            if (bytesSent < segment.lastPos) {
                segment.lastPos = bytesSent
                segment.lastUpdateTime = nowMs
            } else {
                if (bytesSent - segment.lastPos > 0) {
                    distributeBytes(
                        block.speedDeque,
                        segment.lastUpdateTime,
                        nowMs,
                        bytesSent - segment.lastPos
                    )
                    segment.lastPos = bytesSent
                    segment.lastUpdateTime = nowMs
                }
            }
        }
        // blockLastUpdateTime only moves forward, and evictExpiredBlocks compares it to the window
        // cutoff right after.
        block.blockLastUpdateTime = max(block.blockLastUpdateTime, nowMs)
        block.lastWindowStartTime = startTimeMs
        evictExpiredBlocks()
    }

    /**
     * 构建上报 JSON。
     * 速度单位：KB/s。
     */
    fun buildStatsJson(): JSONArray? {
        // Output is an array of {host, ips} objects. ips maps each resolved IP, or "unknow" for
        // empty and pending ones, to data_size in kB, pv counts, per-second kB/s speeds,
        // loss_rate, average rtt and the last error type.
        if (!started) return null
        evictExpiredBlocks()
        if (blocks.isEmpty()) return null
        val rootArray = JSONArray()
        val blocksByHost = blocks.groupBy { it.host }
        blocksByHost.forEach { (host, hostBlocks) ->
            val hostObj = JSONObject()
            hostObj.put("host", host)
            val ipsObj = JSONObject()
            hostObj.put("ips", ipsObj)
            hostBlocks.groupBy { it.ip.takeIf { ip -> ip.isNotEmpty() && !ip.startsWith(PENDING_IP_PREFIX) } ?: "unknow" }
                .forEach { (ip, ipBlocks) ->
                    val totalPv = ipBlocks.sumOf { it.totalPv }
                    val connectsPv = ipBlocks.sumOf { it.connectsPv }
                    val totalRtt = ipBlocks.sumOf { it.totalRtt }
                    val rttCount = ipBlocks.sumOf { it.rttCount }
                    val lastErrorType = ipBlocks.lastOrNull { it.lastErrorType.isNotEmpty() }?.lastErrorType ?: ""
                    // Loss rate is the fraction of unsuccessful parts: 10 total and 8 successful
                    // give 0.2. With no parts it is 0.0.
                    val lossRate = if (totalPv > 0) (totalPv - connectsPv).toDouble() / totalPv else 0.0
                    val avgRtt = if (rttCount > 0) totalRtt / rttCount else 0L
                    val obj = JSONObject()
                    // Only bytes still inside the window count, because totalBytes sums the deque
                    // buckets rather than a running total.
                    obj.put("data_size", totalBytes(ipBlocks) / 1024L)
                    obj.put("tot_pv", totalPv)
                    obj.put("succ_pv", connectsPv)
                    val rawSpeeds = bucketSpeeds(ipBlocks)
                    val speeds =
                        rawSpeeds.map { if (it > 0L) it / 1024L else it }.let { JSONArray(it) }
                    obj.put("speed", speeds)
                    obj.put("loss_rate", lossRate)
                    obj.put("rtt", avgRtt)
                    obj.put("error", lastErrorType)
                    ipsObj.put(ip, obj)
                }
            rootArray.put(hostObj)
        }
        return rootArray
    }

    /**
     * After this the next progress call starts a new window. The first log line records the
     * already cleared window snapshot.
     */
    fun reset() {
        speedWindow.clear()
        startTimeMs = 0L
        windowSize = 0
        started = false
        hasPending = false
        lastEndTimeMs = 0L
        logger.log("resetSlowDetectWindow", "windowSize", windowSize, "slowWindow", speedWindow.snapshot())
        segmentWindows.clear()
        segmentIps.clear()
        blocks.clear()
        logger.log("resetSpeedRaceWindow", "windowSize", windowSize)
    }

    /**
     * Closes the trailing idle gap so the seconds since the last progress read 0. When nothing is
     * pending or the window has not started, it only clears the flag.
     */
    fun flushPending() {
        if (!hasPending || !started) {
            hasPending = false
            return
        }
        val nowMs = SystemClock.elapsedRealtime()
        advanceWindow(nowMs)
        fillGapBuckets(nowMs)
        hasPending = false
    }

    private fun advanceWindow(nowMs: Long) {
        // Buckets needed to cover the time since bucket 0, rounded up: 2500 ms needs 3. When this
        // exceeds windowSeconds, the oldest buckets are dropped and startTimeMs moves forward by
        // that many seconds. For example, windowSeconds 10, windowSize 8 and required 12 drop 2,
        // add 4 and shift the start by 2000 ms.
        val requiredSize = ceil((nowMs - startTimeMs).toDouble() / 1000).toInt()
        val bucketDelta = requiredSize - windowSize
        if (bucketDelta <= 0) return
        if (requiredSize > windowSeconds) {
            val dropCount = requiredSize - windowSeconds
            if (bucketDelta in 1 until windowSeconds) {
                speedWindow.dropOldest(dropCount)
                speedWindow.addPlaceholders(bucketDelta)
                blocks.forEach { block ->
                    block.speedDeque.dropOldest(dropCount)
                    block.speedDeque.addPlaceholders(bucketDelta)
                }
            } else {
                speedWindow.clear()
                speedWindow.addPlaceholders(windowSeconds)
                blocks.forEach { block ->
                    block.speedDeque.clear()
                    block.speedDeque.addPlaceholders(windowSeconds)
                }
            }
            startTimeMs += (requiredSize - windowSeconds) * 1000L
        } else {
            speedWindow.addPlaceholders(bucketDelta)
            blocks.forEach { block ->
                block.speedDeque.addPlaceholders(bucketDelta)
            }
        }
        windowSize = min(requiredSize, windowSeconds)
    }

    /**
     * Any bucket still at -1 that overlaps (lastEndTimeMs, nowMs] becomes a zero sample, so idle
     * seconds count as 0 kB/s instead of unavailable. Buckets that already hold a value are left
     * unchanged.
     */
    private fun fillGapBuckets(nowMs: Long) {
        val lastEndTime = lastEndTimeMs
        if (lastEndTime == 0L || nowMs <= lastEndTime) {
            return
        }
        val gapStartOffset = lastEndTime - startTimeMs
        val gapEndOffset = nowMs - startTimeMs
        for (index in 0 until speedWindow.size) {
            val bucketStart = index * 1000L
            val bucketEnd = bucketStart + 1000L
            if (bucketStart >= gapEndOffset) {
                break
            }
            // 左开右闭
            if (bucketEnd > gapStartOffset && speedWindow.sampleAt(index) == -1L) {
                speedWindow.addToSample(index, 1L)
            }
        }
    }

    /**
     * A -1 bucket first gets 1 added so it counts as a sample before the bytes are added. With
     * addBytes at 0 or below, only that marking happens.
     */
    private fun fillBucket(history: SpeedHistory, index: Int, addBytes: Long) {
        if (addBytes <= 0L) {
            if (history.sampleAt(index) == -1L) history.addToSample(index, 1L)
            return
        }
        if (history.sampleAt(index) == -1L) history.addToSample(index, 1L)
        history.addToSample(index, addBytes)
    }

    // 更新区块分段加权好的速度
    private fun distributeBytes(
        history: SpeedHistory, startTime: Long, nowMs: Long, bytesDelta: Long
    ) {
        // Splits bytesDelta across the buckets overlapping [startTime, nowMs] in proportion to the
        // milliseconds overlapped. For example, 1000 bytes over offsets 500 to 2500 ms give 250,
        // 500 and 250.
        if (nowMs <= startTime) return
        val startOffset = startTime - startTimeMs
        val endOffset = nowMs - startTimeMs
        val duration = endOffset - startOffset
        if (duration <= 0) return
        var remaining = bytesDelta
        var lastIndex = -1
        for (index in 0 until history.size) {
            val bucketStart = index * 1000L
            val bucketEnd = bucketStart + 1000L
            if (bucketStart > endOffset) {
                break
            }
            if (bucketEnd <= startOffset) {
                continue
            }
            val overlapStart = max(bucketStart, startOffset)
            val overlapEnd = min(bucketEnd, endOffset)
            val overlapMs = overlapEnd - overlapStart
            if (overlapMs <= 0) continue
            val amount = bytesDelta * (overlapMs.toDouble() / duration)
            val allocated = amount.toLong()
            fillBucket(history, index, allocated)
            remaining -= allocated
            lastIndex = index
        }
        // Truncation leftovers, and any share that fell before bucket 0 or past the last bucket,
        // go to the last overlapped bucket, so the buckets together take the full delta.
        if (remaining > 0 && lastIndex >= 0) {
            fillBucket(history, lastIndex, remaining)
        }
    }

    private fun findBlock(host: String, ip: String): UploadBlock? {
        return blocks.find { it.host == host && it.ip == ip }
    }

    // 合并 同IP区块
    private fun mergeBlockOnIp(block: UploadBlock, host: String, ip: String): UploadBlock {
        // With no other block for this host and IP, the block takes the IP, which turns a pending
        // block into a resolved one. Otherwise its buckets, segments, time bounds and counters are
        // added into the existing block, and the block itself is removed from the list.
        if (ip.isEmpty()) return block
        val existing = blocks.find { it !== block && it.host == host && it.ip == ip } ?: run {
            block.ip = ip
            return block
        }
        val existingSpeeds = existing.speedDeque.snapshot()
        val currentSpeeds = block.speedDeque.snapshot()
        val maxSize = maxOf(existingSpeeds.size, currentSpeeds.size)
        if (maxSize > 0) {
            // Buckets are merged index by index. Two valid values are summed, a single valid value
            // is kept, and -1 stays only where both sides are -1.
            val mergedSpeeds = MutableList(maxSize) { -1L }
            for (index in 0 until maxSize) {
                val left = existingSpeeds.getOrElse(index) { -1L }
                val right = currentSpeeds.getOrElse(index) { -1L }
                mergedSpeeds[index] = sumValid(left, right)
            }
            existing.speedDeque.clear()
            existing.speedDeque.addPlaceholders(maxSize)
            mergedSpeeds.forEachIndexed { index, value ->
                if (value >= 0L) {
                    fillBucket(existing.speedDeque, index, value)
                }
            }
        }
        block.segments.forEach { seg ->
            if (existing.findSegmentById(seg.segmentId) == null) {
                existing.segments.add(seg)
            }
        }
        existing.blockStartTime = minOf(existing.blockStartTime, block.blockStartTime)
        existing.blockLastUpdateTime = maxOf(existing.blockLastUpdateTime, block.blockLastUpdateTime)
        existing.lastWindowStartTime = maxOf(existing.lastWindowStartTime, block.lastWindowStartTime)
        existing.totalPv += block.totalPv
        existing.connectsPv += block.connectsPv
        existing.totalRtt += block.totalRtt
        existing.rttCount += block.rttCount
        if (block.lastErrorType.isNotEmpty()) existing.lastErrorType = block.lastErrorType
        blocks.remove(block)
        logger.log(
            "mergeBlockOnIpResolved",
            "host", host,
            "ip", ip,
            "targetSegments", existing.segments.size,
            "targetSpeed", existing.speedDeque.snapshot()
        )
        return existing
    }

    /**
     * Removes every trace of the segment: both cursor maps and its UploadSegment in all blocks.
     */
    private fun removeSegment(segmentId: String) {
        segmentWindows.remove(segmentId)
        segmentIps.remove(segmentId)
        blocks.forEach { it.segments.removeAll { s -> s.segmentId == segmentId } }
    }

    /**
     * True only when there are bytes and a positive start strictly before the update time, which
     * means the bytes can be placed over a real time span.
     */
    private fun isValidSpeed(
        lastBytes: Long,
        lastUpdateTime: Long,
        startTime: Long
    ): Boolean = lastBytes > 0L && startTime > 0L && startTime < lastUpdateTime

    // 合并两个桶值，-1 表示无效
    private fun sumValid(a: Long, b: Long): Long = when {
        a >= 0L && b >= 0L -> a + b
        a >= 0L -> a
        b >= 0L -> b
        else -> -1L
    }

    // 按当前窗口大小合并各区块每秒字节数
    // 前提：blocks 已在 buildStatsJson / getHostSpeedSummary 入口处 evict，保证仅含窗口内块。
    private fun bucketSpeeds(blocks: List<UploadBlock>): List<Long> {
        // The result always has windowSize entries. A block whose deque is shorter adds nothing at
        // the missing indexes, so an index with no valid value in any block stays -1.
        val out = MutableList(windowSize) { -1L }
        for (index in 0 until windowSize) {
            blocks.forEach { block ->
                if (block.speedDeque.size > index) {
                    out[index] = sumValid(out[index], block.speedDeque.sampleAt(index))
                }
            }
        }
        return out
    }

    // 纯转换：区块所有速度相加
    // 前提：blocks 已在 buildStatsJson / getHostSpeedSummary 入口处 evict，保证仅含窗口内块。
    private fun totalBytes(blocks: List<UploadBlock>): Long {
        // Total in bytes, skipping -1 placeholders. A zero sample adds nothing.
        return blocks.sumOf { block ->
            block.speedDeque.snapshot().filter { it >= 0L }.sum()
        }
    }

    companion object {
        /**
         * Prefix for per-segment placeholder IPs. getIpForHost and buildStatsJson never report
         * these as a real IP.
         */
        private const val PENDING_IP_PREFIX = "__pending_ip__:"
    }
}
