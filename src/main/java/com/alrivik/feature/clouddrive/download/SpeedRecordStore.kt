/*
 * Keeps download speed estimates for each session and each record in concurrent maps.
 * updateRecordSpeed creates or refreshes a record's entry from its downloaded byte count and
 * returns it only when a new speed was set. getTotalSpeed adds up the speeds of a session's
 * records. Entries stay until removeRecord or removeSession drops them.
 */
package com.alrivik.feature.clouddrive.download

import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

object SpeedRecordStore {
    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: SpeedRecordStore = this

    private val sessionRecords: ConcurrentHashMap<String, SessionRecordSpeeds> = ConcurrentHashMap<String, SessionRecordSpeeds>()

    fun removeSession(sessionId: String) {
        sessionRecords.remove(sessionId)
    }

    class SessionRecordSpeeds constructor(
        sessionId: String,
        val recordSpeeds: MutableMap<String, RecordSpeed> = ConcurrentHashMap<String, RecordSpeed>()
    ) {
        fun getRecordSpeed(recordId: String): RecordSpeed? {
            return this.recordSpeeds[recordId]
        }

        fun putRecordSpeed(recordId: String, recordSpeed: RecordSpeed) {
            this.recordSpeeds[recordId] = recordSpeed
        }
    }

    fun hasRecord(sessionId: String, recordId: String): Boolean {
        return sessionRecords[sessionId]?.recordSpeeds?.containsKey(recordId) ?: false
    }

    fun getRecord(sessionId: String, recordId: String): RecordSpeed? {
        return sessionRecords[sessionId]?.recordSpeeds?.get(recordId)
    }

    fun getTotalSpeed(sessionId: String): Long {
        return sessionRecords[sessionId]?.recordSpeeds?.values?.sumOf { it.speed } ?: 0
    }

    fun updateRecordSpeed(
        sessionId: String,
        recordId: String,
        downloaded: Long,
        startTime: Long
    ): RecordSpeed? {
        val now = SystemClock.uptimeMillis()
        // A session entry is created on the first update. The reading methods return false, null
        // or 0 for unknown sessions instead of creating one.
        val sessionSpeed = sessionRecords.getOrPut(sessionId) { SessionRecordSpeeds(sessionId) }
        val existed = sessionSpeed.getRecordSpeed(recordId)

        // Example: with 1,000,000 bytes stored, a report of 3,000,000 bytes 2,000 ms later gives a
        // delta of 2,000,000 over 2.0 s, so speed becomes 1,000,000 bytes per second. Calls less
        // than a second apart return null and leave the baseline unchanged. A delta of zero or
        // less moves the baseline but keeps the old speed, and also returns null.
        return if (existed != null) {
            val elapsed = now - existed.updateTime
            val downloadedDelta = downloaded - existed.downloadedBytes
            // speed is recalculated at most once per second
            if (elapsed > 1000) {
                existed.updateTime = now
                existed.downloadedBytes = downloaded
                if (downloadedDelta > 0) {
                    existed.speed = (downloadedDelta / (elapsed / 1000f)).toLong()
                    existed
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            RecordSpeed(now, downloaded).also {
                // first estimate is the average speed since the task started
                val elapsed = System.currentTimeMillis() - startTime
                if (elapsed > 0 && downloaded > 0) {
                    it.speed = (downloaded / (elapsed / 1000f)).toLong()
                }
                sessionSpeed.putRecordSpeed(recordId, it)
            }
        }
    }

    fun removeRecord(sessionId: String, recordId: String) {
        sessionRecords[sessionId]?.recordSpeeds?.remove(recordId)
        sessionRecords.remove(recordId)
    }

    class RecordSpeed constructor(var updateTime: Long, var downloadedBytes: Long, var speed: Long = 0)
}
