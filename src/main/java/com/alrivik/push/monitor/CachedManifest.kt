/*
 * Keeps a per-day push-notification summary in a JSON file under filesDir, guarded by a
 * CRC-checked journal record kept in a separate lock file. The recording and draining functions
 * all go through runLockedTransaction, which serializes threads with storeLock and processes with
 * a file lock. runTransaction then replays or resets the journal, applies stop requests, and
 * checks the allowed, resume, paused and generation rules. After that it loads the state, lets the
 * caller's action change it, and commits the state before the journal. The collection generation
 * ties callers to the interval they observed: it is bumped whenever an interval is closed, and a
 * caller holding a stale generation gets its fallback result. A failed transaction leaves
 * pendingFromMs and latestStopRequest behind, so the next successful run marks the missed span as
 * a gap and applies the stop.
 */
package com.alrivik.push.monitor

import android.os.Looper
import android.os.SystemClock
import android.util.AtomicFile
import android.util.Log
import appcontext.AppContextHolder
import com.alrivik.config.RuntimeSettings
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID
import java.util.zip.CRC32
import kotlin.text.Charsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * All mutable fields below are only changed inside storeLock, except collectionGeneration, which
 * is also read without the lock.
 */
object NotificationDailySummaryStore {
    /**
     * Snapshot of a stop: wall time for the interval end, an elapsedRealtimeNanos stamp used to
     * order stops against resumes, and the generation known at that moment.
     */
    data class StopRequest(
        val atMs: Long,
        val orderNs: Long,
        val generation: Long?,
    )

    /**
     * Reads the generation without taking the lock, so it is null until rememberGeneration has run
     * in this process; a null generation only matches in runTransaction when collection is no
     * longer allowed.
     */
    fun snapshotStopRequest(): StopRequest =
        StopRequest(System.currentTimeMillis(), SystemClock.elapsedRealtimeNanos(), collectionGeneration)

    /**
     * Adds a day gap through the normal transaction path (no stop request is passed). It returns
     * false when the generation is stale, collection is paused or disallowed, the caller is on the
     * main thread, or the transaction throws.
     */
    fun tryRecordStop(timestampMs: Long, reason: String, generation: Long): Boolean =
        runLockedTransaction(timestampMs, false, expectedGeneration = generation) { tracker, now, _ ->
            tracker.addDayGap(timestampMs, reason, now)
            true
        }

    fun recordTransition(
        timestampMs: Long,
        currentState: String,
        transition: String,
        manufacturer: String,
        memberType: String,
        model: String,
        deviceId: String,
        installationId: String,
        generation: Long,
    ): Boolean = runLockedTransaction(timestampMs, false, expectedGeneration = generation) { tracker, now, _ ->
        tracker.recordEnablement(
            timestampMs,
            currentState,
            transition,
            DailyPushTracker.DeviceIdentity(manufacturer, memberType, model, deviceId, installationId),
            now,
        )
        true
    }

    /**
     * The day index is computed inside the transaction so it is compared against the sealed
     * watermark as stored on disk at that moment.
     */
    fun recordLateEvent(timestampMs: Long, category: String, generation: Long): Boolean {
        var lateAfterSeal = false
        val written = runLockedTransaction(timestampMs, false, expectedGeneration = generation) { tracker, now, _ ->
            lateAfterSeal = DailyPushTracker.toDayIndex(timestampMs) <= tracker.state.sealedThroughDay
            // When the event falls on an already sealed day, the || short-circuits, so recordPush
            // is not called; the transaction still commits and returns true. The process name
            // falls back to the package name when RuntimeSettings has none.
            lateAfterSeal || tracker.recordPush(timestampMs, category, RuntimeSettings.sProcessName ?: AppContextHolder.getContext().packageName, now)
        }
        // The error is reported only after the transaction committed, and outside the file lock.
        if (written && lateAfterSeal) {
            NotificationPermissionTracer.reportError("late_after_seal", "daily_push", "")
        }
        return written
    }

    /**
     * Only the main process removes outbox events, and only after it has remembered a generation;
     * otherwise false is returned without touching the files.
     */
    fun tryMarkDelivered(eventId: String): Boolean {
        if (!RuntimeSettings.sIsMainProcess) return false
        val activeGeneration = collectionGeneration ?: return false
        return runLockedTransaction(System.currentTimeMillis(), false, expectedGeneration = activeGeneration) { tracker, _, _ ->
            tracker.removeEvent(eventId)
            true
        }
    }

    /**
     * nowMs serves both as the event timestamp (the start of the journal's pending range) and as
     * the clock for collectFinalizedEvents, so the drain and the pruning use the same instant.
     */
    fun drainPendingJson(nowMs: Long): List<JSONObject> {
        if (!RuntimeSettings.sIsMainProcess) return emptyList()
        val activeGeneration = collectionGeneration ?: return emptyList()
        return runLockedTransaction(
            nowMs,
            emptyList<JSONObject>(),
            nowMs = nowMs,
            expectedGeneration = activeGeneration,
        ) { tracker, now, generation ->
            duePendingJson(tracker, now, generation)
        }
    }

    /**
     * Its parameters match the action callback, so it can be passed as an action. The tracker and
     * time are ignored; only the volatile generation is updated.
     */
    fun rememberGeneration(tracker: DailyPushTracker, nowMs: Long, generation: Long): Long {
        collectionGeneration = generation
        return generation
    }

    /**
     * Returns every outbox event regardless of time, unlike duePendingJson, which asks the tracker
     * which events are finalized at nowMs.
     */
    fun allPendingJson(summary: DailyPushTracker, nowMs: Long, generation: Long): List<JSONObject> =
        summary.state.pending.values.map { eventJson(it) }

    fun duePendingJson(summary: DailyPushTracker, nowMs: Long, generation: Long): List<JSONObject> =
        summary.collectFinalizedEvents(nowMs).map { eventJson(it) }

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, enforced on both write and read of the state file.
     */
    private const val maxFileBytes = 2 * 1024 * 1024L
    private const val fileName = "notification_daily_summary_v3.json"
    private const val lockName = "notification_daily_summary_v3.lock"

    // Journal modes: committed, summary write in progress, reset pending.
    private const val journalDecode = 0
    private const val journalSummary = 1
    private const val journalReset = 2

    /**
     * Volatile because snapshotStopRequest, tryMarkDelivered and drainPendingJson read it outside
     * storeLock.
     */
    @Volatile private var collectionGeneration: Long? = null
    /**
     * Earliest event timestamp of a failed transaction; 0 means none is pending. For example,
     * failures at 1000 and then 800 leave 800.
     */
    private var pendingFromMs = 0L
    /**
     * The stop with the highest orderNs among failed transactions; it is retried and then cleared
     * by the next runTransaction.
     */
    private var latestStopRequest: StopRequest? = null

    /**
     * Computed once per process on first use and compared with the boot id stored in the journal.
     */
    private val bootId by lazy(BootIdProvider())
    /**
     * A FileChannel lock is held per JVM, and a second overlapping lock from the same process
     * throws, so threads must be serialized here before taking it.
     */
    private val storeLock = Any()

    fun <T> runLockedTransaction(
        eventTimestampMs: Long,
        fallbackResult: T,
        stopRequest: StopRequest? = null,
        allowResume: Boolean = false,
        nowMs: Long = System.currentTimeMillis(),
        nowOrderNs: Long = SystemClock.elapsedRealtimeNanos(),
        expectedGeneration: Long? = null,
        action: (DailyPushTracker, Long, Long) -> T,
    ): T {
        synchronized(storeLock) {
            // Calls on the main thread never open the files; they get the fallback result.
            if (Looper.myLooper() == Looper.getMainLooper()) return fallbackResult
            runCatching {
                val context = AppContextHolder.appContext()
                val store = AtomicFile(File(context.filesDir, fileName))
                // The lock file doubles as the journal: runTransaction reads and rewrites its
                // contents while the channel lock is held.
                RandomAccessFile(File(context.filesDir, lockName), "rw").use { lockFile ->
                    lockFile.channel.lock().use {
                        // use and runCatching are inline, so this return leaves
                        // runLockedTransaction directly. Only an exception reaches onFailure.
                        return runTransaction(
                            store,
                            lockFile,
                            eventTimestampMs,
                            nowMs,
                            fallbackResult,
                            stopRequest,
                            allowResume,
                            nowOrderNs,
                            bootId,
                            isAllowed = NotificationPermissionMonitor::isReadyToReport,
                            expectedGeneration = expectedGeneration,
                            prepareHistory = MonitorStore::setCollectionGeneration,
                            action = action,
                        )
                    }
                }
            }.onFailure { error ->
                pendingFromMs = if (pendingFromMs == 0L) eventTimestampMs else minOf(pendingFromMs, eventTimestampMs)
                // Keeps the later-ordered stop, so a retry closes the interval no earlier than the
                // last failed stop seen.
                if (stopRequest != null && stopRequest.orderNs > (latestStopRequest?.orderNs ?: -1L)) {
                    latestStopRequest = stopRequest
                }
                Log.e("NotifyPermissionTrace", "daily summary transaction failed", error)
            }
            return fallbackResult
        }
    }

    /**
     * Must be called with the file lock on the journal held. The action receives the tracker, the
     * clock and the current generation; whatever it returns is the result only if the state and
     * journal both commit.
     */
    fun <T> runTransaction(
        data: AtomicFile,
        journal: RandomAccessFile,
        eventTimestampMs: Long,
        nowMs: Long,
        fallbackResult: T,
        stopRequest: StopRequest?,
        allowResume: Boolean,
        nowOrderNs: Long,
        bootId: String,
        isAllowed: () -> Boolean,
        expectedGeneration: Long?,
        prepareHistory: (Long) -> Boolean,
        action: (DailyPushTracker, Long, Long) -> T,
    ): T {
        var record: Journal
        // A missing or empty journal starts at generation 0, not paused and not initialized, so an
        // existing state file is read only if one is present.
        if (journal.length() == 0L) {
            record = Journal(
                mode = journalDecode,
                fromMs = 0L,
                toMs = 0L,
                initialized = false,
            )
        } else {
            journal.seek(0)
            var decoded: Journal? = null
            // The fixed fields take 45 bytes (including the two-byte length prefix of the boot id)
            // plus 8 CRC bytes, so 53 is the smallest valid journal; any size outside the range
            // counts as unreadable.
            if (journal.length() in 53L..256L) {
                journal.seek(0)
                // Every byte except the trailing 8-byte CRC is the payload; a CRC mismatch or an
                // unknown mode leaves decoded null.
                val payload = ByteArray((journal.length() - Long.SIZE_BYTES).toInt())
                journal.readFully(payload)
                val expected = journal.readLong()
                val crc = CRC32().apply { update(payload) }
                if (expected == crc.value) {
                    DataInputStream(ByteArrayInputStream(payload)).use { input ->
                        val mode = input.readUnsignedByte()
                        if (mode in journalDecode..journalReset) {
                            decoded = Journal(
                                mode = mode,
                                fromMs = input.readLong(),
                                toMs = input.readLong(),
                                initialized = input.readBoolean(),
                                collectionGeneration = input.readLong(),
                                paused = input.readBoolean(),
                                resumedOrderNs = input.readLong(),
                                stoppedOrderNs = input.readLong(),
                                bootId = input.readUTF(),
                            )
                        }
                    }
                }
            }
            // An unreadable journal starts a new paused generation that is reset right away.
            record = decoded ?: System.currentTimeMillis().let { now ->
                val firstGeneration = UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE
                Journal(journalReset, now, now, true, firstGeneration, paused = true)
            }
        }
        // Order stamps come from elapsedRealtimeNanos and are only comparable within one boot.
        if (record.bootId != bootId) {
            // Without this, a stoppedOrderNs from an earlier boot could exceed the new boot's
            // clock and block every resume at the ordering check below.
            record = record.copy(
                resumedOrderNs = 0L,
                stoppedOrderNs = 0L,
                bootId = bootId,
            )
        }
        // Writes the fields in the same order the decoder reads them, then appends the CRC.
        // setLength cuts off any tail left by a longer earlier record, and the sync makes the
        // record durable before the state file is touched.
        fun writeJournal(value: Journal) {
            val payloadOutput = ByteArrayOutputStream()
            DataOutputStream(payloadOutput).use { output ->
                output.writeByte(value.mode)
                output.writeLong(value.fromMs)
                output.writeLong(value.toMs)
                output.writeBoolean(value.initialized)
                output.writeLong(value.collectionGeneration)
                output.writeBoolean(value.paused)
                output.writeLong(value.resumedOrderNs)
                output.writeLong(value.stoppedOrderNs)
                output.writeUTF(value.bootId)
            }
            val payload = payloadOutput.toByteArray()
            journal.seek(0)
            journal.write(payload)
            val crc = CRC32().apply { update(payload) }
            journal.writeLong(crc.value)
            journal.setLength((payload.size + Long.SIZE_BYTES).toLong())
            journal.fd.sync()
        }
        // The reset-mode record is written first. If the process dies before the journal returns
        // to decode mode, the next run sees journalReset and repeats the reset. The fresh tracker
        // starts its session at the record's latest timestamp.
        fun commitAndReset(value: Journal): Journal {
            writeJournal(value)
            val tracker = DailyPushTracker()
            tracker.startNewSession(value.latestTimestamp())
            writeDailyState(data, tracker)
            return value.copy(mode = journalDecode, fromMs = 0L, toMs = 0L, initialized = true).also {
                writeJournal(it)
                pendingFromMs = 0L
            }
        }

        if (record.mode == journalReset) {
            record = commitAndReset(record)
        }
        // The new stop and any stop saved after a failure compete; each is kept only if it belongs
        // to the current generation or collection is no longer allowed, and the earliest orderNs
        // wins. For example, with a saved stop at 500 and a new one at 900, both for generation 7,
        // the one at 500 closes the interval.
        val commitRequest = listOfNotNull(stopRequest, latestStopRequest)
            .filter { request -> request.generation == record.collectionGeneration || !isAllowed() }
            .minByOrNull { it.orderNs }
        // Closing bumps the generation (7 becomes 8) and pauses, so callers still holding 7 are
        // rejected at the generation check below.
        if (commitRequest != null && !record.paused) {
            record = commitAndReset(
                record.copy(
                    mode = journalReset,
                    fromMs = commitRequest.atMs,
                    toMs = commitRequest.atMs,
                    initialized = true,
                    collectionGeneration = record.collectionGeneration + 1L,
                    paused = true,
                    stoppedOrderNs = commitRequest.orderNs,
                ),
            )
        }
        // Cleared even when no stop was applied (already paused or filtered out), so a saved stop
        // is considered once.
        latestStopRequest = null

        if (stopRequest != null && !allowResume) {
            // A stop call never reads the state file; its action gets an empty tracker, and only
            // once prepareHistory accepts the generation.
            return if (prepareHistory(record.collectionGeneration)) {
                action(DailyPushTracker(), nowMs, record.collectionGeneration)
            } else {
                fallbackResult
            }
        }

        // Collection is no longer allowed: close the current generation.
        if (!isAllowed()) {
            // Closes the interval at nowMs, using the current order stamp as the stop point.
            if (!record.paused) commitAndReset(
                record.copy(
                    mode = journalReset,
                    fromMs = nowMs,
                    toMs = nowMs,
                    initialized = true,
                    collectionGeneration = record.collectionGeneration + 1L,
                    paused = true,
                    stoppedOrderNs = nowOrderNs,
                ),
            )
            return fallbackResult
        }
        if (allowResume) {
            // A resume ordered before the last stop cannot reopen the interval.
            if (nowOrderNs <= record.stoppedOrderNs || !prepareHistory(record.collectionGeneration)) return fallbackResult
            // resumedOrderNs only moves forward. The action gets an empty tracker because the
            // state file is not read on this path.
            val resumed = record.copy(paused = false, resumedOrderNs = maxOf(nowOrderNs, record.resumedOrderNs))
            writeJournal(resumed)
            return action(DailyPushTracker(), nowMs, resumed.collectionGeneration)
        }
        // While paused, ordinary recording is dropped without touching the journal.
        if (record.paused) {
            return fallbackResult
        }
        // A caller that observed generation 7 while the journal is at 8 gets the fallback, because
        // its interval has already been closed.
        if (expectedGeneration != null && expectedGeneration != record.collectionGeneration) {
            return fallbackResult
        }
        var fromMs = eventTimestampMs
        if (pendingFromMs > 0L) {
            fromMs = minOf(fromMs, pendingFromMs)
        }
        // The pending range is stored before the state is read, so an interrupted run is marked as a gap next time.
        writeJournal(
            record.copy(
                mode = journalSummary,
                fromMs = if (record.mode == journalSummary) minOf(fromMs, record.fromMs) else fromMs,
                toMs = maxOf(nowMs, record.toMs),
            ),
        )
        val tracker = runCatching {
            // The state file is read when the journal says it was initialized or when it exists;
            // an empty journal with no file starts a new tracker.
            if (record.initialized || data.baseFile.exists()) {
                parseDailyState(JSONObject(readDailyState(data)))
            } else {
                DailyPushTracker()
            }
        }.getOrElse { error ->
            Log.e("NotifyPermissionTrace", "daily summary decode failed", error)
            DailyPushTracker().apply {
                startNewSession(nowMs - 1)
                addDayGap(nowMs, "decode_failed", nowMs)
            }
        }
        // record still holds the journal as read, not the summary record just written, so this
        // only fires when an earlier run was interrupted between its summary write and its commit.
        if (record.mode == journalSummary) {
            tracker.markGap(record.fromMs, maxOf(record.toMs, nowMs), nowMs)
        }
        if (pendingFromMs > 0L) {
            tracker.markGap(pendingFromMs, nowMs, nowMs)
        }
        tracker.pruneBefore(nowMs)
        val result = action(tracker, nowMs, record.collectionGeneration)
        // The allowed flag is checked again after the action. If it changed, the action's edits
        // are discarded, the interval is closed and the fallback is returned.
        if (!isAllowed()) {
            commitAndReset(
                record.copy(
                    mode = journalReset,
                    fromMs = nowMs,
                    toMs = nowMs,
                    initialized = true,
                    collectionGeneration = record.collectionGeneration + 1L,
                    paused = true,
                    stoppedOrderNs = SystemClock.elapsedRealtimeNanos(),
                ),
            )
            return fallbackResult
        }
        // The state is written before the journal returns to decode mode. A crash in between
        // leaves summary mode, which the next run turns into a gap.
        writeDailyState(data, tracker)
        val committed = record.copy(mode = journalDecode, fromMs = 0L, toMs = 0L, initialized = true)
        writeJournal(committed)
        pendingFromMs = 0L
        return result
    }

    /**
     * mode is one of the three journal modes; fromMs and toMs bound the pending or reset range.
     * The order stamps are elapsedRealtimeNanos values that are valid only for bootId.
     */
    private data class Journal(
        val mode: Int,
        val fromMs: Long,
        val toMs: Long,
        val initialized: Boolean,
        val collectionGeneration: Long = 0L,
        val paused: Boolean = false,
        val resumedOrderNs: Long = 0L,
        val stoppedOrderNs: Long = 0L,
        val bootId: String = "",
    ) {
        /**
         * Only a reset record carries a meaningful time; other modes yield 0.
         */
        fun latestTimestamp(): Long = if (mode == journalReset) maxOf(fromMs, toMs) else 0L
    }

    /**
     * Attribute values are copied into a nested object; outbox entries get their day added by the
     * caller in writeDailyState.
     */
    private fun eventJson(event: DailyPushTracker.TelemetryEvent): JSONObject {
        val attributes = JSONObject()
        for ((key, value) in event.attributes) {
            attributes.put(key, value)
        }
        return JSONObject()
            .put("event_id", event.eventId)
            .put("span_name", event.spanName)
            .put("created_at_ms", event.createdAtMs)
            .put("attributes", attributes)
    }

    private fun writeDailyState(file: AtomicFile, tracker: DailyPushTracker) {
        val state = tracker.state
        // The format version must match the check in parseDailyState, or every later read fails
        // and the state is replaced.
        val root = JSONObject()
            .put("format_version", 2)
            .put("generation", state.generation)
            .put("active", state.active)
            .put("cutoff_ms", state.cutoffMs)
            .put("session_start_ms", state.sessionStartMs)
            .put("session_reason", state.sessionReason)
            .put("sealed_through_day", state.sealedThroughDay)
        root.put("days", JSONArray().also { days ->
            state.days.values.sortedBy { it.day }.forEach { day ->
                val pushes = JSONArray()
                day.pushes.toSortedMap().forEach { (process, types) ->
                    pushes.put(JSONObject().put("process", process).put("types", types.toJsonArray()))
                }
                days.put(
                    JSONObject()
                        .put("day", day.day)
                        .put("enabled", day.enabled)
                        .put("closed", day.closed)
                        .put("reasons", day.reasons.toJsonArray())
                        .put("pushes", pushes)
                        .also { object_ ->
                            day.identity?.let {
                                object_.put("identity", JSONObject()
                                    .put("manufacturer", it.manufacturer)
                                    .put("member_type", it.memberType)
                                    .put("model", it.model)
                                    .put("device_id", it.deviceId)
                                    .put("installation_id", it.installationId))
                            }
                        },
                )
            }
        })
        root.put("pending", JSONArray().also { outbox ->
            state.pending.values.forEach { event ->
                outbox.put(eventJson(event).put("day", event.day))
            }
        })
        root.put("gaps", JSONArray().also { gaps ->
            state.gapReasons.toSortedMap().forEach { (day, reasons) ->
                gaps.put(JSONObject().put("day", day).put("reasons", reasons.toJsonArray()))
            }
        })
        val content = root.toString()
        val encoded = content.toByteArray(Charsets.UTF_8)
        // An oversized state throws before the existing file is opened for writing, so the
        // previous file stays in place.
        check(encoded.size <= maxFileBytes) { "daily state exceeds limit" }
        val stream = file.startWrite()
        try {
            stream.write(encoded)
            stream.flush()
            stream.fd.sync()
            // finishWrite replaces the base file only after the data has been synced; any failure
            // rolls back through failWrite and is rethrown to the transaction.
            file.finishWrite(stream)
        } catch (e: Throwable) {
            file.failWrite(stream)
            throw e
        }
        // Re-reads the committed file and compares it with the text just written; a mismatch
        // throws, so the journal is not committed and the run is recorded as failed.
        if (readDailyState(file) != content) {
            throw IOException("daily state verification failed")
        }
    }

    private fun readDailyState(file: AtomicFile): String {
        file.openRead().use { input ->
            check(input.channel.size() <= maxFileBytes) { "daily state exceeds limit" }
            val bytes = input.readBytes()
            check(bytes.size <= maxFileBytes) { "daily state exceeds limit" }
            return bytes.toString(Charsets.UTF_8)
        }
    }

    // Rejects malformed state and days or events that are not past the sealed watermark as expected.
    private fun parseDailyState(root: JSONObject): DailyPushTracker {
        // Each failed check or missing key throws; runTransaction catches it and starts a new
        // session.
        check(root.getInt("format_version") == 2) { "invalid daily format" }
        val state = DailyPushTracker.TrackerState(
            generation = root.getString("generation"),
            active = root.getBoolean("active"),
            cutoffMs = root.getLong("cutoff_ms"),
            sessionStartMs = root.getLong("session_start_ms"),
            sessionReason = root.getString("session_reason"),
            sealedThroughDay = root.getLong("sealed_through_day"),
        )
        check(state.generation.isNotBlank()) { "missing generation" }
        val days = root.getJSONArray("days")
        for (index in 0 until days.length()) {
            val item = days.getJSONObject(index)
            val day = item.getLong("day")
            // Days must lie after the sealed watermark and appear once; with sealedThroughDay
            // 19000, a day of 19000 is rejected.
            check(day > state.sealedThroughDay && day !in state.days) { "invalid daily watermark" }
            val identityObject = item.optJSONObject("identity")
            val identity = identityObject?.let {
                DailyPushTracker.DeviceIdentity(
                    it.getString("manufacturer"),
                    it.getString("member_type"),
                    it.getString("model"),
                    it.getString("device_id"),
                    it.getString("installation_id"),
                )
            }
            val pushes = mutableMapOf<String, Set<String>>()
            val pushArray = item.getJSONArray("pushes")
            for (pushIndex in 0 until pushArray.length()) {
                val push = pushArray.getJSONObject(pushIndex)
                pushes[push.getString("process")] = push.getJSONArray("types").toStringSet()
            }
            state.days[day] = DailyPushTracker.DayRecord(
                day = item.getLong("day"),
                identity = identity,
                enabled = item.getBoolean("enabled"),
                closed = item.getBoolean("closed"),
                reasons = item.getJSONArray("reasons").toStringSet(),
                pushes = pushes,
            )
        }
        val pending = root.getJSONArray("pending")
        for (index in 0 until pending.length()) {
            val item = pending.getJSONObject(index)
            val attributes = item.getJSONObject("attributes")
            val values = buildMap {
                val names = attributes.keys()
                while (names.hasNext()) {
                    val name = names.next()
                    put(name, attributes.getString(name))
                }
            }
            val event = DailyPushTracker.TelemetryEvent(
                item.getString("event_id"),
                item.getString("span_name"),
                item.getLong("created_at_ms"),
                item.getLong("day"),
                values,
            )
            // An outbox event must have a non-blank id that is repeated in its attributes, a
            // stat_day attribute equal to the formatted day, and one of the two summary span
            // names.
            check(
                event.eventId.isNotBlank() &&
                    values["event_id"] == event.eventId &&
                    values["stat_day"] == DailyPushTracker.formatDay(event.day) &&
                    event.spanName in setOf("daily_summary", "daily_summary_by_type"),
            ) { "invalid daily event" }
            // Outbox events are the opposite of days: they must be on or before the sealed day,
            // and their ids must be unique.
            check(event.day <= state.sealedThroughDay && event.eventId !in state.pending) { "invalid outbox" }
            state.pending[event.eventId] = event
        }
        val gaps = root.getJSONArray("gaps")
        for (index in 0 until gaps.length()) {
            val item = gaps.getJSONObject(index)
            val day = item.getLong("day")
            check(day > state.sealedThroughDay && day !in state.gapReasons) { "invalid gap watermark" }
            val reasons = item.getJSONArray("reasons").toStringSet()
            // Each gap needs at least one reason, and every reason must be non-blank and at most
            // 128 characters long.
            check(reasons.isNotEmpty() && reasons.all { it.isNotBlank() && it.length <= 128 }) { "invalid gap reason" }
            state.gapReasons[day] = reasons
        }
        // An inactive tracker may keep gaps but no days and no outbox events.
        check(state.active || (state.days.isEmpty() && state.pending.isEmpty())) { "inactive daily data" }
        return DailyPushTracker(state)
    }

    /**
     * Sorting keeps the array order stable across writes.
     */
    private fun Set<String>.toJsonArray(): JSONArray = JSONArray().also { array -> sorted().forEach { array.put(it) } }

    /**
     * Duplicate strings collapse, so a read followed by a write may shorten the array.
     */
    private fun JSONArray.toStringSet(): Set<String> = buildSet {
        for (index in 0 until length()) add(getString(index))
    }
}
