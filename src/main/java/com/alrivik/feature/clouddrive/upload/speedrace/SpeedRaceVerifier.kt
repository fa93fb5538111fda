/*
 * Tracks old/new host pairs after a host switch and judges, window by window, whether total upload
 * speed beats a base speed. addHostPair starts a run, checkRound takes one window's total at a
 * time and returns either a signal to reset the window or a final VerifyResult, and takeResult
 * ends a run early. Every final result clears the state, so the next addHostPair starts a fresh
 * run.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import com.uc.framework.fileupdown.upload.UploadLog

/**
 * 赛马验证器
 * 
 * 在赛马切换域名后，逐轮记录窗口的总速度，
 * 每轮速度都高于基准速度且达到总轮数才算成功，任一轮未提升即判定失败。
 */
class SpeedRaceVerifier {

    private val logger = UploadLog.getLogger("UploadSpeedRaceVerifier")

    data class HostPair(
        val oldHost: String,
        val oldIp: String,
        val newHost: String
    )

    /**
     * 验证结果
     * @param pairs 所有需要验证的Host对
     * @param success 验证是否成功
     * @param lastTotalSpeed 最后一轮的总速度
     */
    data class VerifyResult(
        val pairs: List<HostPair>,
        val success: Boolean,
        val lastTotalSpeed: Long
    )

    /**
     * 验证窗口检查结果
     * @param result 验证完成时的结果（成功或失败），未完成时为null
     * @param shouldResetWindow 是否需要重置窗口继续验证（验证未完成时为true）
     */
    data class VerifyCheckResult(
        val result: VerifyResult? = null,
        val shouldResetWindow: Boolean = false
    )

    private val hostPairs = mutableListOf<HostPair>()
    private var roundCount: Int = 0
    private var successRounds: Int = 0
    /**
     * Set only when the first pair of a run is added; reset leaves it unchanged.
     */
    private var totalRounds: Int = 3
    /**
     * -1 means no round has been checked yet in this run.
     */
    private var lastTotalSpeed: Long = -1L

    /**
     * 检查当前窗口的验证结果
     * 纯数据层，不涉及回调。
     */
    fun checkRound(currentTotalSpeed: Long, slowWindow: Int, baseTotalSpeed: Long): VerifyCheckResult {
        // With no pairs there is no run: nothing is counted and neither a result nor a window
        // reset is returned.
        if (hostPairs.isEmpty()) return VerifyCheckResult()
        
        // The round is counted first; a negative base speed counts as not improved, so the run
        // fails on that round.
        roundCount++
        val improved = if (baseTotalSpeed < 0) false else currentTotalSpeed > baseTotalSpeed
        lastTotalSpeed = currentTotalSpeed
        
        if (improved) {
            successRounds++
        }
        
        logger.logResult(
            "race_verify_round",
            if (improved) "improved" else "not_improved",
            "round", roundCount,
            "totalRound", totalRounds,
            "successRounds", successRounds,
            "pairCount", hostPairs.size,
            "baseTotalSpeed", baseTotalSpeed,
            "currentTotalSpeed", currentTotalSpeed,
            "slowWindow", slowWindow
        )
        
        logger.log(
            "race_verify_round_debug",
            "round", roundCount,
            "totalRound", totalRounds,
            "improved", improved,
            "baseTotalSpeed", baseTotalSpeed,
            "currentTotalSpeed", currentTotalSpeed,
            "successRounds", successRounds
        )
        
        // 本轮速度没有高于基准速度，立即判定验证失败
        if (!improved) {
            logger.logResult(
                "race_verify_done",
                "fail",
                "totalRound", totalRounds,
                "finishedRound", roundCount,
                "successRounds", successRounds,
                "pairCount", hostPairs.size,
                "baseTotalSpeed", baseTotalSpeed,
                "lastTotalSpeed", lastTotalSpeed
            )
            // Copy the pairs before reset clears the backing list, so the returned result keeps
            // them.
            val failResult = VerifyResult(hostPairs.toList(), success = false, lastTotalSpeed = lastTotalSpeed)
            reset()
            return VerifyCheckResult(result = failResult, shouldResetWindow = false)
        }
        
        // 本轮成功但还没到达目标轮数，需要重置窗口继续验证
        if (roundCount < totalRounds) {
            // With totalRounds 3 and base 100: speeds 120 and 130 return here for rounds 1 and 2,
            // 140 in round 3 succeeds, and 90 in any round fails.
            return VerifyCheckResult(result = null, shouldResetWindow = true)
        }
        
        logger.logResult(
            "race_verify_done",
            "success",
            "totalRound", totalRounds,
            "successRounds", successRounds,
            "pairCount", hostPairs.size,
            "baseTotalSpeed", baseTotalSpeed,
            "lastTotalSpeed", lastTotalSpeed
        )
        val successResult = VerifyResult(hostPairs.toList(), success = true, lastTotalSpeed = lastTotalSpeed)
        reset()
        return VerifyCheckResult(result = successResult, shouldResetWindow = false)
    }

    /**
     * 获取当前验证结果并重置。
     * 纯数据层，不涉及回调。
     */
    fun takeResult(): VerifyResult? {
        // Ends a run early and always reports failure, with lastTotalSpeed still -1 if no round
        // was checked; returns null when no run is active.
        if (hostPairs.isEmpty()) return null
        val result = VerifyResult(hostPairs.toList(), success = false, lastTotalSpeed = lastTotalSpeed)
        reset()
        return result
    }

    /**
     * totalRounds is kept, since the next first addHostPair sets it again.
     */
    fun reset() {
        hostPairs.clear()
        roundCount = 0
        successRounds = 0
        lastTotalSpeed = -1L
    }

    /**
     * 添加一对需要验证的Host
     */
    fun addHostPair(oldHost: String, oldIp: String, newHost: String, totalRound: Int) {
        if (hostPairs.isEmpty()) {
            // The first pair of a run fixes the round count, and totalRound passed with later
            // pairs is ignored; a value of 1 or less makes the first improved round final.
            this.totalRounds = totalRound
            roundCount = 0
            successRounds = 0
            lastTotalSpeed = -1L
            logger.log("startVerify_started", "totalRound", totalRound)
        }
        
        // Duplicates are judged by old and new host only, so a pair that differs just in oldIp is
        // not added.
        if (hostPairs.any { it.oldHost == oldHost && it.newHost == newHost }) {
            logger.log("startVerify_pair_exists", "oldHost", oldHost, "newHost", newHost)
            return
        }
        
        hostPairs.add(HostPair(oldHost, oldIp, newHost))
        logger.log(
            "startVerify_pair_added",
            "oldHost", oldHost,
            "newHost", newHost,
            "totalPairs", hostPairs.size
        )
    }
}
