/*
 * Persists a single RaceProcessMarker as JSON under one fixed key in CloudGroupConfigStore; save
 * overwrites it, load parses it back and clear removes it. Every method catches and logs its
 * exceptions, so storage or parse failures show up as a missing marker rather than being thrown.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import groupconfig.CloudGroupConfigStore
import com.uc.framework.fileupdown.upload.UploadLog
import org.json.JSONObject

/**
 * SpeedRace 流程标记存储（持久化）
 *
 */
object SpeedRaceProcessMarkerStore {
    private const val TAG = "UploadSpeedRaceProcessMarker"
    private const val PROCESS_MARKER_KEY = "cloud_zallario_speed_race_process_marker"
    private val logger = UploadLog.create(TAG)

    fun clear() {
        try {
            CloudGroupConfigStore.remove(PROCESS_MARKER_KEY)
            logger.log("clear")
        } catch (e: Exception) {
            logger.log("clear_error", "errMsg", e.message)
        }
    }

    fun load(): RaceProcessMarker? {
        return try {
            val raw = CloudGroupConfigStore.getString(PROCESS_MARKER_KEY, "")
            // A null or empty stored value means no marker has been saved.
            if (raw.isNullOrEmpty()) return null
            RaceProcessMarker.parse(JSONObject(raw))
        } catch (e: Exception) {
            logger.log("load_error", "errMsg", e.message)
            null
        }
    }

    fun save(marker: RaceProcessMarker) {
        try {
            // Each save replaces the previous marker, so only the latest one is kept.
            CloudGroupConfigStore.putString(
                PROCESS_MARKER_KEY,
                marker.toJson().toString()
            )
            logger.log(
                "save",
                "raceId", marker.raceId,
                "taskId", marker.taskId,
                "raceState", marker.raceState
            )
        } catch (e: Exception) {
            logger.log("save_error", "errMsg", e.message)
        }
    }
}
