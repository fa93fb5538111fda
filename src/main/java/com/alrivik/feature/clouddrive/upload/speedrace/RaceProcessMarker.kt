/*
 * Holds one slow-detection race record for an upload task and converts it to and from a flat JSON
 * object; parse reads exactly the keys toJson writes, so parse(toJson()) yields an equal marker.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import org.json.JSONObject

/**
 * 慢检测过程标记，可与 JSON 互相转换。
 */
data class RaceProcessMarker(
    /** 慢检测批次 ID */
    val raceId: String,

    /** 所属上传任务 ID */
    val taskId: String,

    /** 慢检测状态 */
    val raceState: String,

    /** 慢检测开始时间（elapsed 时间） */
    val raceStartElapsedTime: Long,

    /** 慢检测开始时的墙钟时间 */
    val raceStartWallTime: Long,

    /** 基准总速度 */
    val baseTotalSpeed: Long,

    /** 旧节点 host */
    val oldHosts: String,

    /** 旧节点 IP */
    val oldIps: String,

    /** 新分配节点 host */
    val newHosts: String,

    /** 新分配节点 IP */
    val newIps: String
) {

    companion object PARSER {
        /**
         * Missing keys fall back to defaults rather than failing: strings become empty, times
         * become 0 and base speed becomes -1, so an empty object yields a marker whose
         * baseTotalSpeed is -1.
         */
        fun parse(json: JSONObject): RaceProcessMarker {
            return RaceProcessMarker(
                raceId = json.optString("race_id", ""),
                taskId = json.optString("task_id", ""),
                raceState = json.optString("race_state", ""),
                raceStartElapsedTime = json.optLong("race_start_time", 0),
                raceStartWallTime = json.optLong("race_start_wall_time", 0),
                baseTotalSpeed = json.optLong("base_total_speed", -1),
                oldHosts = json.optString("old_hosts", ""),
                oldIps = json.optString("old_ips", ""),
                newHosts = json.optString("new_hosts", ""),
                newIps = json.optString("new_ips", "")
            )
        }
    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("race_id", raceId)
            put("task_id", taskId)
            put("race_state", raceState)
            // The elapsed start time is written under race_start_time, the same key parse reads it
            // from.
            put("race_start_time", raceStartElapsedTime)
            put("race_start_wall_time", raceStartWallTime)
            put("base_total_speed", baseTotalSpeed)
            put("old_hosts", oldHosts)
            put("old_ips", oldIps)
            put("new_hosts", newHosts)
            put("new_ips", newIps)
        }
    }

}
