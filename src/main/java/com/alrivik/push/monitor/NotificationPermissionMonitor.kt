/*
 * Watches whether the app's notifications are enabled, turning each check into a trace event and
 * an update of the daily summary store. Cold start, becoming active, authorization results and a
 * just-after-midnight timer all go through triggerObservation. It captures the current generation
 * on the caller's thread and posts the work to the worker thread. There, observeForGeneration
 * commits and records under one lock, but only if that generation still matches and reporting is
 * ready. pauseCollection bumps the generation and marks collection paused, so work queued earlier
 * is dropped and a stop transaction is queued instead. Settings-page attempts are persisted
 * separately and attached to later observations for up to 7 days.
 */
package com.alrivik.push.monitor

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import appcontext.AppContextHolder
import appprocess.AppProcessUtil
import com.alrivik.push.monitor.ChannelEnabledChecker
import com.alrivik.push.monitor.CmsSwitchReader

import com.alrivik.business.stat.StatContext
import com.alrivik.business.stat.StatHelper2
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.member.MemberModel
import com.ucweb.common.util.thread.ThreadManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

object NotificationPermissionMonitor {

    /**
     * Immutable snapshot swapped atomically through collectionState. The generation grows on every
     * pause, so work posted under an older value can be recognised as stale. stopRequest keeps the
     * store snapshot taken at pause time until a successful commit clears it.
     */
    private data class CollectionState(
        val generation: Long = 0L,
        val paused: Boolean = false,
        val stopRequest: NotificationDailySummaryStore.StopRequest? = null
    )

    /**
     * Set when the cold-start observation fires and reset by pauseCollection. scheduleDayChange
     * does nothing while it is false, so the midnight timer only runs after a cold start within
     * the current collection period.
     */
    private val coldStartTriggered = AtomicBoolean(false)
    private val collectionState = AtomicReference(CollectionState())
    /**
     * Makes sure TraceInitTask is posted at most once per process, whichever entry point reaches
     * isTraceEnabled first.
     */
    private val traceInitStarted = AtomicBoolean(false)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Serialises the stop transaction in executeCollection with the commit-and-record path in
     * observeForGeneration, so a stop never lands between a commit and its recorded observation.
     */
    private val lock = Any()
    /**
     * Written by setActive and read by the runnables when they run on the main looper. When it is
     * false, those runnables return without observing.
     */
    @Volatile
    private var active = true

    /**
     * Runs one second after local midnight and reschedules itself after triggering. This keeps a
     * single chain of day-change observations going while the monitor is active and cold-started.
     */
    private val dayChangedRunnable = object : Runnable {
        override fun run() {
            if (!active) return
            triggerObservation("day_changed")
            scheduleDayChange()
        }
    }

    /**
     * Rechecks active when it runs, so an authorization result that arrives after the app goes
     * inactive produces no observation.
     */
    private class PermissionCheckTask : Runnable {
        override fun run() {
            if (!active) return
            triggerObservation("authorization_result")
        }
    }

    private class TraceInitTask : Runnable {
        override fun run() {
            NotificationPermissionTracer.init(
                AppContextHolder.getContext(),
            )
        }
    }

    /**
     * Each call reads the remote switch again, defaulting to on. The first call also starts tracer
     * initialisation on the worker thread, which is why several methods call this only for that
     * side effect and ignore the result.
     */
    @JvmStatic
    fun isTraceEnabled(): Boolean {
        if (traceInitStarted.compareAndSet(false, true)) {
            ThreadManager.post(ThreadManager.THREAD_WORK, TraceInitTask())
        }
        return CmsSwitchReader.getBoolean("cms_notification_permission_trace_enable", true)
    }

    @JvmStatic
    fun isLocalTraceEnabled(): Boolean {
        // Local-notification tracing needs both the general switch and its own switch, and its own
        // switch defaults to off.
        return isTraceEnabled() && CmsSwitchReader.getBoolean("cms_notification_permission_local_trace_enable", false)
    }

    /**
     * Besides the switch, this makes sure the stat context is initialised and that the current
     * process passes the allowance check. Every settings-attempt method and every observation
     * requires it.
     */
    fun isTraceReady(): Boolean {
        if (!isTraceEnabled()) return false
        StatContext.ensureInitialized()
        return AppProcessUtil.isAllowed(
            AppContextHolder.getContext(),
        )
    }

    /**
     * On top of trace readiness, the stat uuid must be non-empty and must not be either of the two
     * literal values rejected here.
     */
    fun isReadyToReport(): Boolean {
        if (!isTraceReady()) return false
        val uuid = StatHelper2.getUuid()
        return uuid.isNotEmpty() && uuid != "0" && uuid != "ffffffffffffffffffffffff"
    }

    /**
     * Any exception from the compat query is reported as "unknown" instead of propagating.
     */
    fun getNotificationStatus(): String {
        return try {
            if (NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled()) "enabled" else "disabled"
        } catch (_: Throwable) {
            "unknown"
        }
    }

    /**
     * Only the main process observes. The generation and the elapsed clock are captured here,
     * before posting, so the worker can discard the work if a pause happens in between.
     * elapsedNanos is also passed on as the ordering time of the transaction.
     */
    @JvmStatic
    fun triggerObservation(trigger: String) {
        if (!RuntimeSettings.sIsMainProcess) return
        if (!isTraceEnabled() || !isTraceReady()) {
            pauseCollection()
            return
        }
        val generation = getGeneration()
        val elapsedNanos = SystemClock.elapsedRealtimeNanos()
        ThreadManager.post(ThreadManager.THREAD_WORK) {
            observeForGeneration(generation, elapsedNanos, trigger)
        }
    }

    @JvmStatic
    fun setActive(isActive: Boolean) {
        // Stored first so the queued runnables see the new value. Going inactive only cancels the
        // midnight timer; it does not pause collection.
        active = isActive
        isTraceEnabled()
        if (!isTraceReady()) {
            pauseCollection()
            return
        }
        if (!isActive) {
            mainHandler.removeCallbacks(dayChangedRunnable)
            return
        }
        // The first successful call after start or after a pause produces "cold_start". Later
        // calls get false and observe with the "active" trigger instead.
        if (!onColdStart()) {
            triggerObservation("active")
        }
        scheduleDayChange()
    }

    /**
     * 仅当采集状态仍是本次暂停写入的状态时，才执行停止事务。
     */
    private fun executeCollection(state: CollectionState, request: NotificationDailySummaryStore.StopRequest) {
        synchronized(lock) {
            // Data-class equality compares generation, paused and the stop request together. Any
            // later pause, or a successful commit that clears paused, makes this false and skips
            // the stale stop.
            if (collectionState.get() == state) {
                NotificationDailySummaryStore.runLockedTransaction(
                    request.atMs,
                    null,
                    stopRequest = request,
                    action = PassThroughSummaryAction(),
                )
            }
        }
    }

    /**
     * The store snapshot is taken before the CAS loop, and the cold-start flag is reset so the
     * next activation emits "cold_start" again. Example: state generation 4, unpaused, becomes
     * generation 5, paused. An observation already posted with 4 is then rejected by
     * commitIfGeneration.
     */
    fun pauseCollection(immediate: Boolean = false) {
        val request = NotificationDailySummaryStore.snapshotStopRequest()
        coldStartTriggered.set(false)
        mainHandler.removeCallbacks(dayChangedRunnable)
        while (true) {
            val current = collectionState.get()
            // A normal pause of an already-paused state changes nothing. An immediate pause always
            // bumps the generation and queues another stop.
            if (current.paused && !immediate) return
            val next = CollectionState(generation = current.generation + 1, paused = true, stopRequest = request)
            // On contention the loop re-reads and retries, so only one next state is installed for
            // each successful call.
            if (collectionState.compareAndSet(current, next)) {
                ThreadManager.post(ThreadManager.THREAD_WORK) {
                    executeCollection(next, request)
                }
                return
            }
        }
    }

    @JvmStatic
    fun onColdStart(): Boolean {
        if (!RuntimeSettings.sIsMainProcess) return false
        if (!isTraceEnabled() || !isTraceReady()) {
            pauseCollection()
            return false
        }
        // A cold start counts once per collection period. Repeated calls return false without
        // posting a second observation.
        if (!coldStartTriggered.compareAndSet(false, true)) return false
        isLocalTraceEnabled()
        triggerObservation("cold_start")
        scheduleDayChange()
        return true
    }

    @JvmStatic
    fun onAuthorizationResult(source: String, authorization: String?, storeValueChange: Boolean) {
        // Any non-empty value other than "1" pauses at once, and this happens in every process. A
        // null, empty or "1" value leads to a fresh permission check on the main thread, and only
        // in the main process.
        if (!authorization.isNullOrEmpty() && authorization != "1") {
            pauseCollection(immediate = true)
            return
        }
        if (RuntimeSettings.sIsMainProcess) {
            mainHandler.post(PermissionCheckTask())
        }
    }

    @JvmStatic
    fun beginSettingsAttempt(entry: String, target: String): String {
        // The id is returned even when tracing is not ready, so callers can always pass it to
        // update and finish; those methods then return early. An unknown entry is stored as
        // "none", and open_result starts at "unknown".
        val id = UUID.randomUUID().toString()
        if (!isTraceReady()) return id
        val payload = JSONObject()
            .put("settings_attempt_id", id)
            .put("entry", when (entry) {
                "notification_setting", "push_lead", "privacy_auth", "general_setting" -> entry
                else -> "none"
            })
            .put("target", target)
            .put("settings_open_at_ms", System.currentTimeMillis())
            .put("open_result", "unknown")
        val saved = MonitorStore.saveSettingsAttempt(payload)
        if (!saved) NotificationPermissionTracer.reportError("persist_failed", "settings_attempt", "")
        return id
    }

    @JvmStatic
    fun updateSettingsTarget(attemptId: String, target: String) {
        if (!isTraceReady()) return
        val attempt = MonitorStore.loadSettingsAttempt() ?: return
        // Ignored when the stored attempt carries another id, for example after a newer attempt
        // was begun or this one was cleared.
        if (attempt.optString("settings_attempt_id") != attemptId) return
        attempt.put("target", target)
        MonitorStore.saveSettingsAttempt(attempt)
    }

    @JvmStatic
    fun finishSettingsAttempt(attemptId: String, result: String) {
        if (!isTraceReady()) return
        // When nothing is stored, the empty object yields an empty id. That never equals an id
        // from beginSettingsAttempt, so the method returns.
        val payload = MonitorStore.loadSettingsAttempt() ?: JSONObject()
        if (payload.optString("settings_attempt_id") != attemptId) return
        payload.put("open_result", result)
        MonitorStore.saveSettingsAttempt(payload)
        val values = JSONObject()
            .put("dim_5", payload.optString("entry", "none"))
            .put("entry", payload.optString("entry", "none"))
            .put("target", payload.optString("target", "notification_settings"))
            .put("open_result", result)
            .put("settings_attempt_id", attemptId)
            .put("settings_open_at_ms", payload.optLong("settings_open_at_ms").toString())
            .put("schema_version", "3")
            .put("metric_version", "1")
        NotificationPermissionTracer.enqueueEvent(
            NotificationPermissionTracer.buildEvent("settings_open", attemptId, values),
        )
        // A failed open is still reported as an event, then cleared so it is never linked to an
        // observation. Other results stay for getActiveSettingsAttempt.
        if (result == "failed") MonitorStore.clearSettingsAttempt(attemptId)
    }

    /**
     * A matching generation is not enough here: a paused state or a failed readiness check also
     * makes it non-current.
     */
    fun isCurrentGeneration(generation: Long): Boolean {
        val current = collectionState.get()
        return generation == current.generation &&
            !current.paused &&
            isReadyToReport()
    }

    fun getGeneration(): Long = collectionState.get().generation

    /** Whether the tracer has been set up; NotificationLedger drops its first event until then. */
    fun isInitialized(): Boolean = NotificationPermissionTracer.isInitialized()

    /** Posts the tracer set-up, once per process (see isTraceEnabled). */
    fun initialize() {
        isTraceEnabled()
    }

    private fun observeForGeneration(generation: Long, elapsedNanos: Long, trigger: String) {
        // The lock is held across both the commit and the recording, and commitIfGeneration
        // re-enters the same monitor, which JVM locks allow.
        synchronized(lock) {
            val pendingStopMs = commitIfGeneration(generation, elapsedNanos)
            if (pendingStopMs != null) {
                recordObservation(trigger, pendingStopMs)
            }
        }
    }

    /**
     * 在 [lock] 下执行：generation 一致且可上报时执行事务，
     * 成功后清除 paused 与 stopRequest，并返回事务结果。
     */
    fun commitIfGeneration(generation: Long, elapsedNanos: Long): Long? {
        synchronized(lock) {
            val current = collectionState.get()
            // A stale generation is dropped quietly, without pausing again.
            if (generation != current.generation) return null
            if (!isReadyToReport()) {
                // This pause bumps the generation while the lock is held. Its posted stop waits on
                // the lock and then sees the state it wrote.
                pauseCollection()
                return null
            }
            val request = current.stopRequest
            // The stop request carried over from the pause is applied with resume allowed. A null
            // result leaves the state paused with its stop request intact.
            val result = NotificationDailySummaryStore.runLockedTransaction(
                System.currentTimeMillis(),
                null,
                stopRequest = request,
                allowResume = true,
                nowOrderNs = elapsedNanos,
                action = NotificationDailySummaryStore::rememberGeneration,
            ) ?: return null
            // Readiness is checked again because it can change during the transaction. Returning
            // here also leaves the state paused.
            if (!isReadyToReport()) return null
            val next = current.copy(paused = false, stopRequest = null)
            // The CAS compares against the snapshot read above. If a pause replaced it meanwhile,
            // the commit result is discarded and nothing is recorded.
            while (!collectionState.compareAndSet(current, next)) {
                if (collectionState.get() === current) continue
                return null // state changed, give up
            }
            return result
        }
    }

    private fun recordObservation(trigger: String, pendingStopMs: Long) {
        try {
            val now = System.currentTimeMillis()
            val context = AppContextHolder.getContext()
            val status = if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                "enabled"
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                }
                "disabled"
            }
            val previous = MonitorStore.loadBaseline()
            // With no stored baseline the transition is "initial". Example: baseline "enabled"
            // with current "disabled" gives "enabled_to_disabled".
            val previousStatus = previous?.state ?: "no_history"
            val transition = when {
                previousStatus == "no_history" -> "initial"
                previousStatus == status -> "unchanged"
                previousStatus == "enabled" && status == "disabled" -> "enabled_to_disabled"
                previousStatus == "disabled" && status == "enabled" -> "disabled_to_enabled"
                else -> "other_change"
            }
            // The sequence is re-read under the store's monitor. Example: stored sequence 41 gives
            // 42, and no baseline gives 1.
            val sequence = synchronized(MonitorStore) {
                (MonitorStore.loadBaseline()?.sequence ?: 0L) + 1L
            }
            // The date key uses Asia/Shanghai, matching the day boundary used by
            // scheduleDayChange.
            val local = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.format(Date(now))
            val attempt = getActiveSettingsAttempt(now)
            val dateChanged = MonitorStore.getLastEmittedDate() != local
            // A same-day, unchanged observation with no active attempt emits nothing. The baseline
            // is still rewritten with the new time and sequence, and the emitted date is only
            // passed when emitting.
            val shouldEmit = previous == null ||
                transition != "unchanged" ||
                dateChanged ||
                trigger == "authorization_result" ||
                trigger == "day_changed" ||
                attempt != null
            val event = if (shouldEmit) {
                val id = UUID.randomUUID().toString()
                buildObservationPayload(
                    id, status, previousStatus, transition, trigger, now,
                    previous?.observedAtMs ?: 0L, sequence, attempt,
                ).let { NotificationPermissionTracer.buildEvent("observe", id, it) }
            } else null

            if (!MonitorStore.recordBaseline(
                    event,
                    MonitorStore.Baseline(status, now, sequence),
                    if (shouldEmit) local else null,
                    attempt?.optString("settings_attempt_id"),
                )
            ) {
                // If the baseline cannot be persisted, a stop is recorded against this commit's
                // result and an error is reported. The daily summary update below still runs.
                NotificationDailySummaryStore.tryRecordStop(now, "observation_persist_failed", pendingStopMs)
                NotificationPermissionTracer.reportError("persist_failed", "observation", trigger)
            }

            val brand = Build.MANUFACTURER ?: ""
            // A null or empty member type is reported as "UNKNOWN".
            val memberType = MemberModel.getInstance().getMemberType()?.ifEmpty { "UNKNOWN" } ?: "UNKNOWN"
            val model = Build.MODEL ?: ""
            val traceStatPid = StatHelper2.getUuid()
            val countCommitted = NotificationDailySummaryStore.recordTransition(
                now, status, transition, brand, memberType, model, traceStatPid,
                MonitorStore.getInstallationId(), pendingStopMs
            )
            // Pending summaries are only checked for submission once the transition count has
            // committed. Otherwise a persistence error is reported instead.
            if (countCommitted) {
                val submitAt = System.currentTimeMillis()
                if (RuntimeSettings.sIsMainProcess) {
                    NotificationDailySummaryStore.runLockedTransaction(
                        submitAt,
                        emptyList<JSONObject>(),
                        nowMs = submitAt,
                        expectedGeneration = pendingStopMs,
                        action = NotificationDailySummaryStore::duePendingJson,
                    )
                }
            } else {
                NotificationPermissionTracer.reportError("persist_failed", "daily_observation", trigger)
            }

            NotificationPermissionTracer.scheduleFlush()
        } catch (t: Throwable) {
            // Any failure while observing records a stop and an error report instead of
            // propagating to the worker thread.
            Log.e("NotifyPermissionTrace", "observe failed: ${t.message}", t)
            val fallbackAt = System.currentTimeMillis()
            NotificationDailySummaryStore.tryRecordStop(fallbackAt, "observation_failed", pendingStopMs)
            NotificationPermissionTracer.reportError("query_invalid_result", "observe", trigger)
        }
    }

    private fun buildObservationPayload(
        observationId: String,
        currentStatus: String,
        previousStatus: String,
        transition: String,
        trigger: String,
        observedAtMs: Long,
        previousObservedAtMs: Long,
        observationSeq: Long,
        activeAttempt: JSONObject?,
    ): JSONObject {
        // The recent-notification fields are only filled for "enabled_to_disabled"; for any other
        // transition they fall back to "none", empty strings or 0.
        val recent = findRecentNotification(transition, observedAtMs)
        val intervalBucket = bucketInterval(previousObservedAtMs, observedAtMs)
        val lastEntry = activeAttempt?.optString("entry") ?: "none"
        val linkBucket = bucketLink(recent, observedAtMs)
        val linkResult = if (activeAttempt != null) "next_active" else "none"
        val appasEnabled = when(currentStatus){
            "enabled"->"true"
            "disabled"->"false"
            else->"unknown"
        }
        // A failing channel check is reported as disabled, "0".
        val cloudDriveEnabled=try{
            ChannelEnabledChecker.isEnabled(AppContextHolder.getContext(),"CLOUD_DRIVE")
        }catch(e:Throwable){
            false
        }
        return JSONObject()
            .put("dim_0", currentStatus)
            .put("dim_1", previousStatus)
            .put("dim_2", transition)
            .put("dim_3", trigger)
            .put("dim_4", intervalBucket)
            .put("dim_5", lastEntry)
            .put("dim_6", linkResult)
            .put("dim_7", recent?.source ?: "none")
            .put("dim_8", recent?.category ?: "none")
            .put("dim_9", recent?.subtype ?: "none")
            .put("dim_10", linkBucket)
            .put("observation_id", observationId)
            .put("observed_at_ms", observedAtMs.toString())
            .put("previous_observed_at_ms", previousObservedAtMs.toString())
            .put("observation_seq", observationSeq.toString())
            .put("raw_authorization_status", currentStatus)
            .put("settings_attempt_id", activeAttempt?.optString("settings_attempt_id") ?: "")
            .put("settings_open_at_ms", (activeAttempt?.optLong("settings_open_at_ms") ?: 0L).toString())
            .put("installation_id", MonitorStore.getInstallationId())
            .put("schema_version", "3")
            .put("metric_version", "1")
            .put("app_notification_enabled", appasEnabled)
            .put("cloud_alvania_channel_enabled", if (cloudDriveEnabled) "1" else "0")
            .put("last_message_id", recent?.messageId ?: "")
            .put("last_template_id", recent?.templateId ?: "")
            .put("last_push_type_raw", recent?.rawType ?: "")
            .put("last_notification_capture_stage", recent?.captureStage ?: "none")
            .put("last_notification_confidence", if (recent == null) "none" else if (recent.source == "local") "confirmed" else "unknown")
            .put("last_notification_id", recent?.notificationId ?: "")
            .put("last_notification_at_ms", (recent?.notificationAtMs ?: 0L).toString())
    }

    /**
     * Scans the ledger from the newest entry backwards. It returns the first entry whose time is
     * in (0, observedAtMs] and that was recorded while permission was enabled. Local-source
     * entries count only when local tracing is on and their submit succeeded.
     */
    private fun findRecentNotification(transition: String, observedAtMs: Long): NotificationLedger.RecentNotification? {
        if (transition != "enabled_to_disabled") return null
        val entries = MonitorStore.loadLedgerEntries()
        var index = entries.size - 1
        while (index >= 0) {
            val entry = entries[index--]
            val notificationAt = entry.optLong("notification_at_ms", 0L)
            if (notificationAt > 0L &&
                notificationAt <= observedAtMs &&
                entry.optBoolean("permission_enabled_at_event", false)
            ) {
                val source = entry.optString("source")
                if (source != "local" ||
                    (isLocalTraceEnabled() && entry.optString("submit_result") == "success")
                ) {
                    return NotificationLedger.RecentNotification(
                        source = source.ifEmpty { "unknown" },
                        category = entry.optString("category", "unknown"),
                        subtype = entry.optString("subtype", "unknown"),
                        messageId = entry.optString("message_id"),
                        templateId = entry.optString("template_id"),
                        notificationId = entry.optString("notification_id"),
                        notificationAtMs = notificationAt,
                        rawType = entry.optString("raw_type"),
                        captureStage = entry.optString("observed_stage", "unknown"),
                    )
                }
            }
        }
        return null
    }

    /**
     * Upper bounds are inclusive. Example: a delta of exactly 300000 ms gives "within_5m", while
     * 300001 gives "within_30m". A zero previous time gives "no_history", and a clock that went
     * backwards gives "invalid".
     */
    private fun bucketInterval(previousObservedAtMs: Long, observedAtMs: Long): String {
        if (previousObservedAtMs <= 0L) return "no_history"
        val delta = observedAtMs - previousObservedAtMs
        if (delta < 0L) return "invalid"
        val min = 60_000L
        val hour = 60 * min
        val day = 24 * hour
        return when {
            delta <= 5 * min -> "within_5m"
            delta <= 30 * min -> "within_30m"
            delta <= 6 * hour -> "within_6h"
            delta <= day -> "within_24h"
            delta <= 7 * day -> "within_7d"
            else -> "over_7d"
        }
    }

    private fun bucketLink(recent: NotificationLedger.RecentNotification?, observedAtMs: Long): String {
        // A missing notification, or one timestamped after the observation, is linked as "none".
        // Example: a notification 2 hours before gives "within_6h".
        if (recent == null || recent.notificationAtMs <= 0L || recent.notificationAtMs > observedAtMs) return "none"
        val delta = observedAtMs - recent.notificationAtMs
        val hour = 60 * 60_000L
        val day = 24 * hour
        return when {
            delta <= hour -> "within_1h"
            delta <= 6 * hour -> "within_6h"
            delta <= day -> "within_24h"
            delta <= 3 * day -> "within_3d"
            else -> "over_3d"
        }
    }

    private fun getActiveSettingsAttempt(nowMs: Long): JSONObject? {
        val attempt = MonitorStore.loadSettingsAttempt() ?: return null
        val openedAt = attempt.optLong("settings_open_at_ms", 0L)
        // 设置页打开记录最多保留 7 天
        val inWindow = openedAt > 0L && nowMs - openedAt <= 604_800_000L
        if (!inWindow) {
            MonitorStore.clearSettingsAttempt(attempt.optString("settings_attempt_id"))
            return null
        }
        // Failed attempts are also cleared here, in case finishSettingsAttempt did not clear them.
        if (attempt.optString("open_result") == "failed") {
            MonitorStore.clearSettingsAttempt(attempt.optString("settings_attempt_id"))
            return null
        }
        return attempt
    }

    private fun scheduleDayChange() {
        // Cancelling first keeps at most one pending day-change run, however often this is called.
        mainHandler.removeCallbacks(dayChangedRunnable)
        if (!active || !coldStartTriggered.get()) return
        val timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        val now = Calendar.getInstance(timeZone)
        // The target is the next day at 00:00:01 in Asia/Shanghai, and adding to DAY_OF_YEAR rolls
        // over month and year ends.
        val next = Calendar.getInstance(timeZone).apply {
            timeInMillis = now.timeInMillis
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 1)
            set(Calendar.MILLISECOND, 0)
        }
        // The delay is at least one second. Example: at 23:59:59.500 the target 00:00:01.000 gives
        // a delay of 1500 ms.
        mainHandler.postDelayed(dayChangedRunnable, maxOf(next.timeInMillis - now.timeInMillis, 1000L))
    }
}
