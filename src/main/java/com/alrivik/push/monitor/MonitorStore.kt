/*
 * Persists the notification-permission monitor's data in one preferences file: a pending event
 * queue, a baseline, the last emitted date, an active settings attempt, an installation id and
 * per-source notification ledgers. Queue and ledger keys include the process (the main process
 * uses the plain queue key, other processes a hash of the process name), so each process keeps its
 * own lists. Every public method is synchronized on the object, and most wrap their work in
 * runCatching, which turns parse or storage errors into null, false or empty results. Changing the
 * collection generation wipes the process's queue and ledgers.
 */
package com.alrivik.push.monitor

import appcontext.AppContextHolder
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils
import com.alrivik.config.RuntimeSettings
import comparison.LongComparator
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

object MonitorStore {
    /**
     * A state string with the time it was observed and a sequence number. recordBaseline
     * serialises it as JSON under the baseline key, and loadBaseline reads it back.
     */
    data class Baseline(
        val state: String,
        val observedAtMs: Long,
        val sequence: Long
    )

    /**
     * Orders records by notification_at_ms in ascending order, with a missing time counted as 0.
     */
    internal class SortByNotificationTime : Comparator<JSONObject> {
        override fun compare(left: JSONObject, right: JSONObject): Int {
            return LongComparator.compare(
                left.optLong("notification_at_ms", 0L),
                right.optLong("notification_at_ms", 0L)
            )
        }
    }

    @Synchronized
    fun loadRecentEvents(): List<JSONObject> {
        val events = mutableListOf<JSONObject>()
        val array = loadArray(pendingEventsKey())
        val retainedArray = JSONArray()
        val now = System.currentTimeMillis()
        for (index in 0 until array.length()) {
            val event = array.optJSONObject(index) ?: continue
            // An event without created_at_ms defaults to now, so it is always kept.
            val createdAt = event.optLong("created_at_ms", now)
            // keep events from the last 30 days
            if (now - createdAt <= 30 * 24 * 60 * 60 * 1000L) {
                events += event
                retainedArray.put(event)
            }
        }
        // The queue is written back only when the lengths differ, that is, when an event expired
        // or an entry was not a JSON object. A read that drops nothing causes no write.
        if (retainedArray.length() != array.length()) {
            preferences().edit().putString(pendingEventsKey(), retainedArray.toString()).commit()
        }
        return events
    }

    @Synchronized
    fun loadSettingsAttempt(): JSONObject? = runCatching {
        preferences().getString("settings_attempt", "").orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let(::JSONObject)

    }.getOrNull()

    @Synchronized
    fun loadBaseline(): Baseline? = runCatching {
        val json = preferences().getString("baseline", "").orEmpty()
        if (json.isEmpty()) {
            null
        } else {
            JSONObject(json).let { value ->
                Baseline(
                    state = value.optString("state", "other"),
                    observedAtMs = value.optLong("observed_at_ms", 0L),
                    sequence = value.optLong("sequence", 0L)
                )
            }
        }
    }.getOrNull()

    @Synchronized
    fun getLastEmittedDate(): String = preferences().getString("last_emitted_date", "").orEmpty()

    @Synchronized
    fun getInstallationId(): String = runCatching {
        val prefs = preferences()
        val existing = prefs.getString("installation_id", "").orEmpty()
        if (existing.isNotEmpty()) {
            return@runCatching existing
        }

        UUID.randomUUID().toString().also {
            prefs.edit().putString("installation_id", it).commit()
        }
    }.getOrElse {
        UUID.randomUUID().toString()
    }

    @Synchronized
    fun loadLedgerEntries(): List<org.json.JSONObject> {
        // Scans ledger keys written by every process, but keeps only records tagged with this
        // process's current collection generation.
        val keys = runCatching { preferences().all.keys.filter { it.startsWith("notification_ledger_") } }.getOrDefault(emptyList())
        val generation = preferences().getLong(pendingEventsKey() + "_collection_generation", 0L)
        // The result holds at most 20 records, the latest by notification time, with the oldest
        // first.
        return keys.flatMap { key ->
            val array = loadArray(key)
            (0 until array.length()).mapNotNull { idx -> array.optJSONObject(idx) }
                .filter { it.optLong("collection_generation", 0L) == generation }
        }
            .sortedWith(SortByNotificationTime())
            .takeLast(20)
    }

    @Synchronized
    fun saveSettingsAttempt(attempt: JSONObject): Boolean = runCatching {
        preferences().edit().putString("settings_attempt", attempt.toString()).commit()
    }.getOrDefault(false)

    @Synchronized
    fun recordBaseline(
        pendingEvent: JSONObject?,
        baseline: Baseline,
        emittedDate: String?,
        clearedAttemptId: String?
    ): Boolean = runCatching {
        val array = loadArray(pendingEventsKey())
        // A null pendingEvent counts as accepted. Otherwise the event must pass
        // pruneAndCheckTransition, and because put returns the array, the second test simply
        // appends it.
        val eventAccepted = pendingEvent?.let {
            pruneAndCheckTransition(array, it) && array.put(it) != null
        } ?: true
        // The queue and baseline are committed even when the event is rejected. The rejected event
        // is just left out of the array.
        val editor = preferences().edit()
            .putString(pendingEventsKey(), array.toString())
            .putString(
                "baseline",
                JSONObject()
                    .put("state", baseline.state)
                    .put("observed_at_ms", baseline.observedAtMs)
                    .put("sequence", baseline.sequence)
                    .toString()
            )
        // The emitted date and the clearing of the attempt apply only when the event was accepted.
        if (eventAccepted && !emittedDate.isNullOrEmpty()) {
            editor.putString("last_emitted_date", emittedDate)
        }
        val activeAttempt = loadSettingsAttempt()
        // The stored attempt is removed only if its id equals clearedAttemptId, so a different
        // attempt saved in the meantime survives.
        if (eventAccepted && !clearedAttemptId.isNullOrEmpty() &&
            activeAttempt?.optString("settings_attempt_id") == clearedAttemptId) {
            editor.remove("settings_attempt")
        }
        // Returns false if the commit fails or the event was rejected, even though the baseline
        // may already be stored.
        editor.commit() && eventAccepted
    }.getOrDefault(false)

    @Synchronized
    fun appendEvent(event: JSONObject): Boolean = runCatching {
        val array = loadArray(pendingEventsKey())
        // Nothing is written when the queue is full of enabled-to-disabled events and the new
        // event is of another kind.
        pruneAndCheckTransition(array, event) && array.put(event) != null &&
            preferences().edit().putString(pendingEventsKey(), array.toString()).commit()
    }.getOrDefault(false)

    @Synchronized
    fun removePendingEvent(eventId: String): Boolean = runCatching {
        val array = loadArray(pendingEventsKey())
        val retainedArray = JSONArray()
        for (index in 0 until array.length()) {
            val event = array.optJSONObject(index) ?: continue
            if (event.optString("event_id") != eventId) {
                retainedArray.put(event)
            }
        }
        preferences().edit().putString(pendingEventsKey(), retainedArray.toString()).commit()
    }.getOrDefault(false)

    @Synchronized
    fun clearSettingsAttempt(attemptId: String) {
        runCatching {
            val current = loadSettingsAttempt()
            if (current?.optString("settings_attempt_id") == attemptId) {
                preferences().edit().remove("settings_attempt").commit()
            }
        }
    }

    @Synchronized
    fun setCollectionGeneration(generation: Long): Boolean = runCatching {
        val generationKey = pendingEventsKey() + "_collection_generation"
        val prefs = preferences()
        // If the stored generation already matches, the call changes nothing and reports success.
        if (prefs.getLong(generationKey, 0L) == generation) return@runCatching true
        
        // A new generation clears this process's queue and its center and local ledgers. Ledgers
        // under other sources are kept.
        val editor = prefs.edit()
            .remove(pendingEventsKey())
            .putLong(generationKey, generation)
            .remove(ledgerKey("center"))
            .remove(ledgerKey("local"))

        // Only the main process also drops the baseline, emitted date and settings attempt, whose
        // keys carry no process suffix.
        if (RuntimeSettings.sIsMainProcess) {
            editor.remove("baseline")
                .remove("last_emitted_date")
                .remove("settings_attempt")
        }
        editor.commit()
    }.getOrDefault(false)

    @Synchronized
    fun appendRecord(record: org.json.JSONObject, generation: Long?): Boolean {
        return runCatching {
            val generationKey = pendingEventsKey() + "_collection_generation"
            // An explicit generation overrides the stored one. The record object itself is tagged.
            val collectionGeneration = generation
                ?: preferences().getLong(generationKey, 0L)
            record.put("collection_generation", collectionGeneration)

            val key = ledgerKey(record.optString("source"))
            val array = loadArray(key)
            // On an empty array, index -1 gives null, so the first record is never treated as a
            // repeat.
            val lastRecord = array.optJSONObject(array.length() - 1)
            // Example: previous at 1000 and new at 25000 gives 24000, which is within 0..29999, so
            // an otherwise identical record is not stored. A negative diff is always stored.
            val diff = record.optLong("notification_at_ms") - (lastRecord?.optLong("notification_at_ms") ?: 0L)
            // a record repeating the previous one within 30 seconds is not stored again
            if (lastRecord != null &&
                lastRecord.optString("source") == record.optString("source") &&
                lastRecord.optString("category") == record.optString("category") &&
                lastRecord.optString("subtype") == record.optString("subtype") &&
                lastRecord.optString("message_id") == record.optString("message_id") &&
                lastRecord.optString("notification_id") == record.optString("notification_id") &&
                lastRecord.optString("submit_result") == record.optString("submit_result") &&
                diff in 0..29_999L
            ) {
                return@runCatching true
            }
            
            // Keeps the last 19 existing records plus the new one, capping each ledger at 20. For
            // example, with 25 stored, indices 6 to 24 are kept.
            val start = (array.length() - 19).coerceAtLeast(0)
            val newArray = JSONArray()
            for (i in start until array.length()) {
                val item = array.optJSONObject(i)
                if (item != null) {
                    newArray.put(item)
                }
            }
            newArray.put(record)
            preferences().edit().putString(key, newArray.toString()).commit()
        }.getOrDefault(false)
    }

    private fun ledgerKey(source: String): String {
        val processName = RuntimeSettings.sProcessName ?: AppContextHolder.getContext().packageName
        // The key joins the source and the process-name hash, so the same source in two processes
        // maps to separate keys.
        return "notification_ledger_" + source + "_" + processName.hashCode()
    }

    private fun pendingEventsKey(): String {
        if (RuntimeSettings.sIsMainProcess) {
            return "pending_events"
        }
        val processName = RuntimeSettings.sProcessName ?: AppContextHolder.getContext().packageName
        return "pending_events_" + processName.hashCode()
    }

    // While the queue is full, drops the oldest event that is not an enabled-to-disabled
    // transition; if none can be dropped, only such a transition is accepted.
    private fun pruneAndCheckTransition(array: JSONArray, newEvent: JSONObject): Boolean {
        // Example: with 100 queued and the first ordinary event at index 3, index 3 is removed,
        // the length becomes 99 and the new event is accepted.
        while (array.length() >= 100) {
            val dropIndex = (0 until array.length()).firstOrNull { i ->
                val event = array.optJSONObject(i) ?: return@firstOrNull false
                event.optJSONObject("attributes")?.optString("dim_2") !=
                        "enabled_to_disabled"
            } ?: return newEvent.optJSONObject("attributes")?.optString("dim_2") ==
                    "enabled_to_disabled"
            array.remove(dropIndex)
        }
        return true
    }

    /**
     * Missing, empty or malformed stored text yields a new empty array.
     */
    private fun loadArray(key: String): JSONArray = runCatching {
        preferences().getString(key, "").orEmpty()
            .takeIf { it.isNotEmpty() }
            ?.let(::JSONArray)
            ?: JSONArray()
    }.getOrDefault(JSONArray())

    /**
     * Every method reads and writes this single preferences file, which is looked up again on each
     * call.
     */
    private fun preferences() = SharedPreferencesUtils.getSharedPreferences(
        AppContextHolder.getContext(),
        "notification_permission_monitor"
    )
}
