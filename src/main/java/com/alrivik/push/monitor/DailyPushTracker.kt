/*
 * Aggregates push notifications and notification-enablement observations into one record per
 * Shanghai local day, then turns each finished day into telemetry summary events.
 * recordEnablement, recordPush and addDayGap all go through findDay, which rejects unusable
 * timestamps and starts the session on the first accepted one. collectFinalizedEvents moves days
 * that have passed 02:00 of the next local day out of days, into pending, and seals them. Events
 * stay in pending until removeEvent drops them. startNewSession discards all state and raises the
 * cutoff, so nothing at or before the restart can be recorded again.
 */
package com.alrivik.push.monitor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class DailyPushTracker(val state: TrackerState = TrackerState()) {
    data class DeviceIdentity(
        val manufacturer: String,
        val memberType: String,
        val model: String,
        val deviceId: String,
        val installationId: String,
    ) {
        override fun toString(): String =
            "Identity(manufacturer=$manufacturer, memberType=$memberType, model=$model, deviceId=$deviceId, installationId=$installationId)"
    }

    data class DayRecord(
        val day: Long,
        val identity: DeviceIdentity?,
        val enabled: Boolean,
        val closed: Boolean,
        val reasons: Set<String>,
        val pushes: Map<String, Set<String>>,
    ) {
        override fun toString(): String =
            "Day(day=$day, identity=$identity, enabled=$enabled, closed=$closed, reasons=$reasons, pushes=$pushes)"
    }

    data class TelemetryEvent(
        val eventId: String,
        val spanName: String,
        val createdAtMs: Long,
        val day: Long,
        val attributes: Map<String, String>,
    ) {
        override fun toString(): String =
            "Event(eventId=$eventId, spanName=$spanName, createdAtMs=$createdAtMs, day=$day, attributes=$attributes)"
    }

    /**
     * generation salts event ids, sealedThroughDay is the highest finalized day, days holds open
     * records, pending holds events keyed by id, and gapReasons holds reasons for days that may
     * not have a record yet.
     */
    data class TrackerState(
        var generation: String = UUID.randomUUID().toString(),
        var active: Boolean = false,
        var cutoffMs: Long = 0L,
        var sessionStartMs: Long = 0L,
        var sessionReason: String = INITIAL,
        var sealedThroughDay: Long = Long.MIN_VALUE,
        val days: MutableMap<Long, DayRecord> = linkedMapOf(),
        val pending: MutableMap<String, TelemetryEvent> = linkedMapOf(),
        val gapReasons: MutableMap<Long, Set<String>> = linkedMapOf(),
    ) {
        override fun toString(): String =
            "State(generation=$generation, active=$active, cutoffMs=$cutoffMs, sessionStartMs=$sessionStartMs, sessionReason=$sessionReason, sealedThroughDay=$sealedThroughDay, days=$days, pending=$pending, gapReasons=$gapReasons)"
    }

    companion object {
        private const val DAY_MS = 24L * 60L * 60L * 1000L
        private const val SHANGHAI_OFFSET_MS = 8L * 60L * 60L * 1000L
        private const val RETENTION_MS = 30L * DAY_MS
        private const val INITIAL = "initial"
        private const val COLLECTION_RESTART = "collection_restart"
        private const val STORAGE_FAILURE = "storage_failure"
        /**
         * recordPush stores any category outside this set as "unknown".
         */
        private val validCategories = setOf("backup", "transfer", "album", "video", "member", "activity", "ai", "system_task")
        /**
         * Member types are trimmed and upper-cased before this check; anything else, or a missing
         * identity, is reported as UNKNOWN.
         */
        private val validMemberTypes = setOf("NORMAL", "VIP", "SUPER_VIP", "EXP_VIP", "EXP_SVIP", "Z_VIP", "UNKNOWN")

        // Day index counted in Shanghai local time (UTC+8).
        fun toDayIndex(timestampMs: Long): Long {
            // Example: 16:00 UTC on the first epoch day is local midnight; shifted it becomes
            // exactly 86,400,000 ms, so it is day 1. floorDiv puts negative values on the earlier
            // day instead of rounding toward zero.
            val shifted = timestampMs + SHANGHAI_OFFSET_MS
            return Math.floorDiv(shifted, DAY_MS)
        }

        // A day expires 30 days after its local end.
        fun isExpired(day: Long, nowMs: Long): Boolean = nowMs >= (day + 1) * DAY_MS - SHANGHAI_OFFSET_MS + RETENTION_MS

        /**
         * day * DAY_MS - SHANGHAI_OFFSET_MS is the UTC instant of local midnight, so day 0 formats
         * as 1970-01-01.
         */
        fun formatDay(day: Long): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            formatter.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            return formatter.format(Date(day * DAY_MS - SHANGHAI_OFFSET_MS))
        }
    }

    /**
     * The loop runs from the latest of the start's day, the oldest retained day and the cutoff's
     * day, up to the day of endMs clamped into [startMs, now]. When the lower bound passes the
     * upper one, no day is touched. Blank reasons become "unknown_gap" and are cut to 128
     * characters.
     */
    fun markGap(startMs: Long, endMs: Long, now: Long, reason: String = STORAGE_FAILURE) {
        val lower = maxOf(
            toDayIndex(startMs),
            toDayIndex(now - RETENTION_MS),
            toDayIndex(state.cutoffMs),
        )
        val upper = toDayIndex(endMs.coerceAtLeast(startMs).coerceAtMost(now))
        val safeReason = reason.ifBlank { "unknown_gap" }.take(128)
        for (day in lower..upper) {
            if (day > state.sealedThroughDay && !isExpired(day, now)) {
                // The reason is also kept in gapReasons because findDay only merges those reasons
                // into records it creates. Existing records are therefore updated directly on the
                // next line.
                state.gapReasons[day] = state.gapReasons[day].orEmpty() + safeReason
                state.days[day]?.let { record ->
                    state.days[day] = record.copy(reasons = record.reasons + safeReason)
                }
            }
        }
        // addDayGap goes through findDay, which rejects timestamps at or before the cutoff. When
        // it accepts, the start day gets a record even if none existed, and the session is
        // activated.
        if (startMs > state.cutoffMs) {
            addDayGap(startMs, safeReason, now)
        }
    }

    /**
     * The returned record is not stored; each caller writes its modified copy back into
     * state.days.
     */
    private fun findDay(timestampMs: Long, nowMs: Long): DayRecord? {
        val day = toDayIndex(timestampMs)
        // Rejects non-positive or future timestamps, anything at or before the cutoff, sealed days
        // and expired days. Pruning and session activation happen only for accepted input.
        if (timestampMs <= 0L || timestampMs > nowMs || timestampMs <= state.cutoffMs || day <= state.sealedThroughDay || isExpired(day, nowMs)) {
            return null
        }
        pruneBefore(nowMs)
        // sessionStartMs is set to the current time, not to the observed timestamp.
        if (!state.active) {
            state.active = true
            state.sessionStartMs = nowMs
        }
        // Days up to and including the session start day carry the session reason, so their
        // summaries are reported as incomplete.
        val baseReasons = buildSet {
            if (day <= toDayIndex(state.sessionStartMs)) add(state.sessionReason)
            addAll(state.gapReasons[day].orEmpty())
        }
        // An existing record is returned unchanged; baseReasons applies only to a new one.
        return state.days[day] ?: DayRecord(day, null, false, false, baseReasons, emptyMap())
    }

    fun pruneBefore(nowMs: Long) {
        state.days.keys.filter { isExpired(it, nowMs) }.forEach(state.days::remove)
        state.pending.values.filter { isExpired(it.day, nowMs) }.map(TelemetryEvent::eventId).forEach(state.pending::remove)
        // Gap reasons are dropped both for expired days and for days already sealed.
        state.gapReasons.keys.filterNot { it > state.sealedThroughDay && !isExpired(it, nowMs) }.forEach(state.gapReasons::remove)
    }

    /**
     * Returns false when findDay rejects the timestamp, and nothing is recorded.
     */
    fun addDayGap(timestampMs: Long, reason: String, now: Long): Boolean {
        val record = findDay(timestampMs, now) ?: return false
        state.days[record.day] = record.copy(reasons = record.reasons + reason.ifBlank { "unknown_gap" }.take(128))
        return true
    }

    /**
     * Days are handled oldest first, and each one is sealed as soon as its events are queued.
     */
    fun collectFinalizedEvents(now: Long): List<TelemetryEvent> {
        pruneBefore(now)
        if (!state.active) return emptyList()
        state.days.values
            // A day is finalized from 02:00 local time of the following day.
            .filter { now >= it.day * DAY_MS - SHANGHAI_OFFSET_MS + 26L * 60L * 60L * 1000L }
            .sortedBy { it.day }
            .forEach { record ->
                val incompleteReasons = record.reasons + if (record.identity == null) setOf("missing_observation") else emptySet()
                // Categories from all processes are merged. The sorted set fixes the order of the
                // per-type events.
                val pushedCategories = record.pushes.values.flatten().toSortedSet()
                // Any reason wins over observed pushes. Example: a day with pushes but no identity
                // gets "missing_observation" and reports "unknown".
                val coverage = when {
                    incompleteReasons.isNotEmpty() -> "unknown"
                    pushedCategories.isNotEmpty() -> "push_observed"
                    else -> "no_push_observed"
                }
                val identity = record.identity
                val memberType = identity?.memberType?.trim()?.uppercase(Locale.US).orEmpty().let { if (it in validMemberTypes) it else "UNKNOWN" }
                val dayText = formatDay(record.day)
                val base = linkedMapOf(
                    "dim_0" to coverage,
                    "dim_1" to record.enabled.toString(),
                    "dim_2" to record.closed.toString(),
                    "dim_3" to if (incompleteReasons.isEmpty()) "normal" else "incomplete",
                    "dim_4" to dayText,
                    "dim_5" to (identity?.manufacturer ?: "unknown"),
                    "dim_6" to memberType,
                    "dim_7" to (identity?.model ?: "unknown"),
                    "stat_day" to dayText,
                    // Anchored at local noon of the day.
                    "stat_day_anchor_ms" to ((record.day * DAY_MS) - SHANGHAI_OFFSET_MS + 12L * 60L * 60L * 1000L).toString(),
                    "finalized_at_ms" to now.toString(),
                    "installation_id" to (identity?.installationId ?: ""),
                    "device_id" to (identity?.deviceId ?: ""),
                    "quality_reason" to if (incompleteReasons.isEmpty()) "none" else incompleteReasons.sorted().joinToString(","),
                    "capture_stage" to "show_intent",
                    "schema_version" to "3",
                    "metric_version" to "2",
                    "cohort_version" to "client_daily_v1",
                    "dim_9" to "3",
                    "dim_10" to "2",
                    "dim_11" to "client_daily_v1",
                )
                // Each day yields one overall event plus one per pushed category. Only
                // "no_push_observed" adds a "none" event, so an "unknown" day without pushes
                // yields the overall event alone.
                val events = mutableListOf(createEvent(record.day, "daily_summary", "overall", base, now))
                (pushedCategories.ifEmpty { if (coverage == "no_push_observed") setOf("none") else emptySet() }).forEach { category ->
                    events += createEvent(record.day, "daily_summary_by_type", category, base + ("dim_8" to category), now)
                }
                events.forEach { state.pending[it.eventId] = it }
                state.days.remove(record.day)
                // Once sealed, findDay rejects every day up to this one, so a finalized day cannot
                // be reopened.
                state.sealedThroughDay = maxOf(state.sealedThroughDay, record.day)
            }
        state.gapReasons.keys.filter { it <= state.sealedThroughDay }.forEach(state.gapReasons::remove)
        // Returns every pending event, including ones from earlier calls that removeEvent has not
        // yet dropped.
        return state.pending.values.toList()
    }

    private fun createEvent(day: Long, name: String, cardinality: String, base: Map<String, String>, ts: Long): TelemetryEvent {
        // The name-based UUID comes from generation, day, name and cardinality. It stays the same
        // for a given day within one generation and changes after startNewSession.
        val id = UUID.nameUUIDFromBytes("${state.generation}/$day/$name/$cardinality".toByteArray(Charsets.UTF_8)).toString()
        return TelemetryEvent(id, name, ts, day, base + ("event_id" to id) + ("observation_id" to id))
    }

    /**
     * Returns false when findDay rejects the timestamp. Otherwise the problems found are added as
     * reasons, and the observation is still merged.
     */
    fun recordEnablement(timestampMs: Long, currentState: String, transition: String, identity: DeviceIdentity, now: Long): Boolean {
        val record = findDay(timestampMs, now) ?: return false
        var reasons = record.reasons
        if (transition == INITIAL) reasons += INITIAL
        if (currentState != "enabled" && currentState != "disabled") reasons += "invalid_state"
        if (identity.deviceId.isBlank() || identity.installationId.isBlank()) reasons += "invalid_identity"
        // The first stored identity is kept. A later differing device id only adds a reason.
        if (record.identity != null && record.identity.deviceId != identity.deviceId) reasons += "device_id_changed"
        // A new identity is stored only if both ids are non-blank; otherwise the day may end with
        // "missing_observation".
        val nextIdentity = when {
            record.identity != null -> record.identity
            identity.deviceId.isBlank() || identity.installationId.isBlank() -> null
            else -> identity
        }
        // enabled and closed only ever go from false to true within a day.
        state.days[record.day] = record.copy(
            identity = nextIdentity,
            enabled = record.enabled || currentState == "enabled",
            closed = record.closed || transition == "enabled_to_disabled",
            reasons = reasons,
        )
        return true
    }

    fun recordPush(timestampMs: Long, category: String, process: String, now: Long): Boolean {
        val record = findDay(timestampMs, now) ?: return false
        val safeCategory = category.takeIf { it in validCategories } ?: "unknown"
        // Pushes are grouped by process, and each process keeps a set, so repeated categories
        // count once.
        state.days[record.day] = record.copy(
            pushes = record.pushes + (process to (record.pushes[process].orEmpty() + safeCategory)),
        )
        return true
    }

    fun removeEvent(eventId: String): Boolean {
        // Returns true whether or not the id was pending.
        state.pending.remove(eventId)
        return true
    }

    fun startNewSession(now: Long) {
        state.generation = UUID.randomUUID().toString()
        state.active = false
        // The cutoff never moves backward, even if now is earlier than a previous cutoff.
        state.cutoffMs = maxOf(state.cutoffMs, now)
        state.sessionStartMs = 0L
        // Days up to the next session's start day will carry "collection_restart" as a reason.
        state.sessionReason = COLLECTION_RESTART
        state.sealedThroughDay = Long.MIN_VALUE
        state.days.clear()
        state.pending.clear()
        state.gapReasons.clear()
    }
}
