package com.alrivik.feature.clouddrive.download

/**
 * The download speeds by session and record as the session listener and the record mapper read
 * them; kept by [SpeedRecordStore].
 */
object DownloadRecordStore {

    /** The speed of one record, in bytes per second. */
    class RecordSpeedEntry(private val record: SpeedRecordStore.RecordSpeed) {
        fun getSpeed(): Long = record.speed

        fun getDownloadedBytes(): Long = record.downloadedBytes

        fun getUpdateTime(): Long = record.updateTime
    }

    /** The summed speed of the session's records. */
    fun getSessionSpeed(sessionId: String): Long = SpeedRecordStore.getTotalSpeed(sessionId)

    fun containsRecord(sessionId: String, recordId: String): Boolean =
        SpeedRecordStore.hasRecord(sessionId, recordId)

    fun removeRecord(sessionId: String, recordId: String) {
        SpeedRecordStore.removeRecord(sessionId, recordId)
    }

    fun clearSession(sessionId: String) {
        SpeedRecordStore.removeSession(sessionId)
    }

    /**
     * Records progress; returns the record's speed when it was recalculated (at most once a
     * second), else null.
     */
    fun updateProgress(sessionId: String, recordId: String, downloaded: Long, startTime: Long): RecordSpeedEntry? =
        SpeedRecordStore.updateRecordSpeed(sessionId, recordId, downloaded, startTime)?.let { RecordSpeedEntry(it) }

    fun getRecordEntry(sessionId: String, recordId: String): RecordSpeedEntry? =
        SpeedRecordStore.getRecord(sessionId, recordId)?.let { RecordSpeedEntry(it) }

    @JvmStatic
    fun getSpeedRecord(sessionId: String?, recordId: String?): RecordSpeedEntry? {
        if (sessionId == null || recordId == null) {
            return null
        }
        return getRecordEntry(sessionId, recordId)
    }
}
