/*
 * Keeps each user's unsynced play progress as a single JSON-encoded map from fid to record, stored
 * under a per-uid key in a named key-value store. Each change reads the whole map, modifies it and
 * writes it back while holding one shared lock, so concurrent callers cannot overwrite each
 * other's changes. The suspend variants run the same blocking functions on a single-thread IO
 * dispatcher. Unreadable stored data reads as an empty map, and failed writes are only logged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.history

import hg.JsonProvider
import logging.LogLevel2
import logging.Logger2
import prefs.AnalyticsKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

object SpPlayHistoryPendingStore {
    /**
     * Appended to the uid to form the key, so each user has a separate entry.
     */
    private const val KEY_PENDING_PREFIX = "cloud_talroro_pending_play_history_v1_"
    private const val STORE_NAME = "cloud_talroro_scene_record"

    /**
     * Guards every load-modify-save sequence; without it, two saves could read the same old map
     * and the later write would drop the other's entry.
     */
    private val lock = Any()

    // 并行度为 1，保证存储读写串行执行
    private val storeDispatcher = Dispatchers.IO.limitedParallelism(1)

    // region 通用方法
    private fun storageKey(uid: String): String {
        return KEY_PENDING_PREFIX + uid
    }

    /**
     * Blank stored text, including a missing key, yields an empty map without decoding.
     */
    private fun loadPending(uid: String): Map<String, PlayRecord> {
        val json = AnalyticsKey.getString(
            key = storageKey(uid),
            defaultValue = "",
            storeName = STORE_NAME,
        )
        if (json.isBlank()) {
            return emptyMap()
        }

        return runCatching {
            JsonProvider.json().decodeFromString(
                MapSerializer(String.serializer(), PlayRecord.serializer()),
                json,
            )
        }.getOrElse {
            Logger2.log(
                LogLevel2.ERROR,
                "PlayHistoryPendingStore",
                "read pending history failed: ${it.message}",
            )
            emptyMap()
        }
    }

    /**
     * Encoding or storage errors are logged and not rethrown, so callers cannot tell that the
     * write failed.
     */
    private fun savePending(uid: String, records: Map<String, PlayRecord>) {
        runCatching {
            AnalyticsKey.putString(
                key = storageKey(uid),
                value = JsonProvider.json().encodeToString(
                    MapSerializer(String.serializer(), PlayRecord.serializer()),
                    records,
                ),
                storeName = STORE_NAME,
            )
        }.onFailure {
            Logger2.log(
                LogLevel2.ERROR,
                "PlayHistoryPendingStore",
                "write pending history failed: ${it.message}",
            )
        }
    }

    // 列出当前用户的待同步历史，按照时间戳升序排列
    fun listByUid(uid: String): List<PendingPlayHistory> {
        // An empty uid returns nothing without reading the store.
        if (uid.isEmpty()) return emptyList()
        return synchronized(lock) {
            loadPending(uid)
                .map { (fid, record) ->
                    PendingPlayHistory(
                        uid = uid,
                        fid = fid,
                        progress = record.progress,
                        timestamp = record.timestamp,
                    )
                }
                .sortedBy { it.timestamp }
        }
    }

    /**
     * Runs the locked read off the caller's thread, on the dispatcher that runs one task at a
     * time.
     */
    suspend fun getAll(uid: String): List<PendingPlayHistory> = withContext(storeDispatcher) {
        listByUid(uid)
    }

    // 删除指定的历史记录，包括uid和fid
    fun removeFromStore(uid: String, fid: String) {
        if (uid.isEmpty() || fid.isEmpty()) return
        synchronized(lock) {
            val records = loadPending(uid).toMutableMap()
            // Writes back only if fid was present, so removing an unknown fid leaves the store
            // untouched.
            if (records.remove(fid) != null) {
                savePending(uid, records)
            }
        }
    }

    suspend fun remove(uid: String, fid: String) = withContext(storeDispatcher) {
        removeFromStore(uid, fid)
    }

    fun saveProgress(uid: String, fid: String, progress: Int, timestamp: Long) {
        if (uid.isEmpty() || fid.isEmpty()) return
        synchronized(lock) {
            val records = loadPending(uid).toMutableMap()
            val current = records[fid]
            // Equal timestamps still overwrite. With a stored timestamp of 100, an incoming 100
            // replaces the record and an incoming 99 is ignored.
            if (current == null || current.timestamp <= timestamp) {
                records[fid] = PlayRecord(progress = progress, timestamp = timestamp)
                savePending(uid, records)
            }
        }
    }

    /**
     * Suspend wrapper around saveProgress on the single-thread store dispatcher.
     */
    suspend fun save(uid: String, fid: String, progress: Int, timestamp: Long) =
        withContext(storeDispatcher) {
            saveProgress(uid, fid, progress, timestamp)
        }
    // endregion 通用方法
}
