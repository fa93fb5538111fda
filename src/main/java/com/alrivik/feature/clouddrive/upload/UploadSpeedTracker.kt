/*
 * Tracks per-record upload byte counts and speeds, grouped by session id, in one process-wide
 * object. Callers feed cumulative byte counts through updateRecord or updateRecordWithExtras,
 * which turn them into a bytes-per-second speed no more than about once per second. getTotalSpeed
 * and getTotalBytes add up a session's records. pickNextRecord chooses one record and keeps
 * returning it on later calls until that record is removed from its session.
 */
package com.alrivik.feature.clouddrive.upload

import android.os.SystemClock
import app.clouddrive.upload3.UploadingFileSnapshot
import java.util.concurrent.ConcurrentHashMap

/**
 * 上传速度测量记录
 */
object UploadSpeedTracker {

    /**
     * These two fields hold the record chosen by pickNextRecord, and only one session's pick at a
     * time.
     */
    private var currentSessionId: String? = null
    private var currentRecordId: String? = null

    /** 保存每个 session 的数据 */
    private val sessions = ConcurrentHashMap<String, SessionSpeeds>()

    private fun getOrCreateSession(sessionId: String) =
        sessions[sessionId] ?: SessionSpeeds(sessionId).let {
            // putIfAbsent returns the instance another thread stored first, so callers that race
            // here all share one SessionSpeeds.
            sessions.putIfAbsent(sessionId, it) ?: it
        }

    fun removeSession(sessionId: String) {
        sessions.remove(sessionId)
    }

    fun containsRecord(sessionId: String, recordId: String) = sessions[sessionId]?.recordSpeeds?.containsKey(recordId) == true

    @Synchronized
    fun pickNextRecord(sessionId: String, watermark: Long): UploadingFileSnapshot? {
        // 先检查当前缓存与实施状态是否一致
        val currentSessionId = currentSessionId
        val currentRecordId = currentRecordId
        // Drops the remembered pick once its record is gone from its session, so a new one can be
        // chosen below.
        if (currentSessionId != null && currentRecordId != null && sessions[currentSessionId]?.recordSpeeds?.containsKey(currentRecordId) != true) {
            this.currentSessionId = null
            this.currentRecordId = null
        }

        // 如果当前记录还没有失效，继续使用
        this.currentRecordId?.let {
            // While a pick is held for another session, this session gets null.
            if (this.currentSessionId != sessionId) return null
            return sessions[sessionId]?.let { session ->
                session.getRecord(it)?.let { record ->
                    UploadingFileSnapshot(it, record.extraBytesOne, record.bytes)
                }
            }
        }

        // 下面从这个session记录中找到水位线不小于watermark中带宽最快的记录
        val session = sessions[sessionId] ?: return null
        var fastest: MutableMap.MutableEntry<String, RecordSpeed>? = null
        session.recordSpeeds.entries
            .filter { it.value.extraBytesOne >= watermark }
            .forEach {
                // The largest extraBytesTwo wins; the strict comparison keeps the first of several
                // equal records.
                if (fastest == null || fastest!!.value.extraBytesTwo < it.value.extraBytesTwo) {
                    fastest = it
                }
            }
        return fastest?.let {
            this.currentSessionId = sessionId
            this.currentRecordId = it.key
            UploadingFileSnapshot(it.key, it.value.extraBytesOne, it.value.bytes)
        }
    }

    fun getTotalSpeed(sessionId: String): Long {
        return sessions[sessionId]?.run {
            // Reads the speed getter, so records showing an estimated speed add 0.
            recordSpeeds.map { it.value.speed }.sum()
        } ?: 0L
    }

    fun getTotalBytes(sessionId: String): Long {
        return sessions[sessionId]?.run {
            recordSpeeds.map { it.value.bytes }.sum()
        } ?: 0L
    }

    fun getRecordSpeed(sessionId: String, recordId: String) = sessions[sessionId]?.getRecord(recordId)

    fun ensureRecord(sessionId: String, recordId: String) {
        getOrCreateSession(sessionId).apply {
            if (getRecord(recordId) == null) {
                // A timestamp of 0 marks a record with no baseline yet, so the next update only
                // stores bytes and time.
                putRecord(recordId, RecordSpeed(0L, 0L))
            }
        }
    }

    fun updateRecord(sessionId: String, recordId: String, bytes: Long, extraBytesOne: Long): RecordSpeed? {
        return updateRecordWithExtras(sessionId, recordId, bytes, extraBytesOne, 0L)
    }

    fun updateRecordWithExtras(sessionId: String, recordId: String, bytes: Long, extraBytesOne: Long, extraBytesTwo: Long): RecordSpeed? {
        val timeNow = SystemClock.uptimeMillis()
        val session = getOrCreateSession(sessionId)
        val record = session.getRecord(recordId)
        return if (record != null) {
            // Values of zero or less leave the stored extras unchanged.
            if (extraBytesOne > 0) {
                record.extraBytesOne = extraBytesOne
            }
            if (extraBytesTwo > 0) {
                record.extraBytesTwo = extraBytesTwo
            }
            if (record.timestamp > 0) {
                val interval = timeNow - record.timestamp
                val size = bytes - record.bytes
                // A speed needs more than one second and forward progress; otherwise the baseline
                // stays, so the interval keeps growing. Example: 500000 bytes over 2000 ms gives
                // 500000 / 2.0 = 250000 bytes per second.
                if (interval > 1000 && size > 0) {
                    record.timestamp = timeNow
                    record.bytes = bytes
                    val speed = (size / (interval.toFloat() / 1000)).toLong()
                    record.speed = speed
                    record
                } else {
                    null
                }
            } else {
                record.bytes = bytes
                record.timestamp = timeNow
                null
            }
        } else {
            // The first update only sets the baseline and returns null; a speed needs a later
            // call.
            val newRecord = RecordSpeed(timeNow, bytes)
            if (extraBytesOne > 0) {
                newRecord.extraBytesOne = extraBytesOne
            }
            if (extraBytesTwo > 0) {
                newRecord.extraBytesTwo = extraBytesTwo
            }
            session.putRecord(recordId, newRecord)
            null
        }
    }

    fun removeRecord(sessionId: String, recordId: String) {
        sessions[sessionId]?.apply {
            recordSpeeds.remove(recordId)
        }
    }


    /**
     * 上传速度计算辅助类
     */
    class SessionSpeeds(sessionId: String, val recordSpeeds: MutableMap<String, RecordSpeed> = ConcurrentHashMap()) {

        fun getRecord(recordId: String): RecordSpeed? {
            return recordSpeeds[recordId]
        }

        fun putRecord(recordId: String, info: RecordSpeed) {
            recordSpeeds[recordId] = info
        }
    }

    /**
     * 每一个record的上传速度
     */
    class RecordSpeed(
        var timestamp: Long,
        var bytes: Long,
        private var speedValue: Long = 0L,
        var extraBytesOne: Long = 0L,
        var extraBytesTwo: Long = 0L,
    ) {

        private var speedEstimated = false

        var speed: Long
            get() {
                // Hides an estimate from this getter, so only measured speeds are reported here.
                return if (speedEstimated) 0L else speedValue
            }
            set(value) {
                speedEstimated = false
                speedValue = value
            }

        fun getEstimatedSpeed(): Long {
            // While no measured speed exists, each call draws a new random value from 150*1024 up
            // to just under 200*1024. Setting speed clears the flag and stops this.
            if (speedValue == 0L || speedEstimated) {
                speedEstimated = true
                speedValue = (150 * 1024 + Math.random() * (50 * 1024)).toLong()
            }
            return speedValue
        }
    }

}
