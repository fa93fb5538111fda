package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import prefs.AnalyticsKey

/**
 * The cloud drive videos the user played on this device, kept per user: one entry per file with
 * its title, cover, last visit, position and type, newest first, at most [MAX_RECORDS].
 */
object CDPlayHistoryRepository {

    private const val STORE_NAME = "cloud_talroro_scene_record"
    private const val KEY_PREFIX = "cloud_talroro_play_history_v1_"
    private const val MAX_RECORDS = 200

    @Serializable
    private data class StoredRecord(
        val fid: String,
        val title: String? = null,
        val thumbnail: String? = null,
        val visitTime: Long = 0L,
        val position: Int = 0,
        val type: Int = 0,
    )

    private val json = Json { ignoreUnknownKeys = true }
    private val serializer = ListSerializer(StoredRecord.serializer())
    private val mutex = Mutex()

    /**
     * Adds the record, or replaces the user's entry for the same file; a record without user or
     * file is ignored. A position of 0 keeps the position stored before.
     */
    suspend fun createOrUpdate(record: CDPlayHistoryRecord) {
        val uid = record.uid
        val fid = record.fid
        if (uid.isNullOrEmpty() || fid.isNullOrEmpty()) return
        withContext(Dispatchers.Default) {
            mutex.withLock {
                val records = load(uid).toMutableList()
                val old = records.firstOrNull { it.fid == fid }
                records.removeAll { it.fid == fid }
                records.add(
                    0,
                    StoredRecord(
                        fid = fid,
                        title = record.title ?: old?.title,
                        thumbnail = record.thumbnail ?: old?.thumbnail,
                        visitTime = record.visitTime,
                        position = if (record.position > 0) record.position else old?.position ?: 0,
                        type = record.type,
                    )
                )
                records.sortByDescending { it.visitTime }
                save(uid, records.take(MAX_RECORDS))
            }
        }
    }

    private fun load(uid: String): List<StoredRecord> {
        val text = AnalyticsKey.getString(key = KEY_PREFIX + uid, defaultValue = "", storeName = STORE_NAME)
        if (text.isBlank()) return emptyList()
        return runCatching { json.decodeFromString(serializer, text) }.getOrDefault(emptyList())
    }

    private fun save(uid: String, records: List<StoredRecord>) {
        AnalyticsKey.putString(
            key = KEY_PREFIX + uid,
            value = json.encodeToString(serializer, records),
            storeName = STORE_NAME,
        )
    }
}
