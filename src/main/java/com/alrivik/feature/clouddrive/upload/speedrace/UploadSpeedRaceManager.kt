/*
 * Receives upload callbacks for progress, part start and finish, host switch, and task and session
 * state. When the config is enabled, each callback is queued onto handler, where the handle
 * methods update shared speed statistics and a three-state race machine. In IDLE, successful
 * samples feed hostStats and a periodic slow-window observation. When a once-per-second window
 * average falls below the threshold outside cooldown, a pick batch is sent and the state moves to
 * PENDING_SWITCH. A host switch then moves it to VERIFYING, which lasts until finishVerifying
 * reports the outcome. Task lifecycle events, a progress timeout or host expiry can end a race
 * early through reportRaceFinish, and a saved process marker lets restoreStateOnce report a race
 * an earlier process never finished.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import android.os.SystemClock
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import org.json.JSONObject
import java.util.Locale

/**
 * 上传竞速管理器。
 *
 * 接收上传回调，对齐任务生命周期并驱动竞速状态机。
 * 所有竞速逻辑通过 handler.post 投递到专属线程执行，并以 try-catch 兜底。
 */
object UploadSpeedRaceManager {

    private val logger = UploadLog.getLogger("UploadSpeedRaceManager")
    /**
     * All handle methods and both delayed tasks run through this scheduler. The manager's own
     * mutable fields are changed only inside runnables posted to it, never on the callback thread.
     */
    private val handler = SpeedRaceScheduler()

    /**
     * Read once on first use and kept for the object's lifetime. The enabled flag, window size,
     * thresholds, budget and cooldown all come from this single snapshot.
     */
    private val config by lazy { SpeedRaceConfigHolder.getConfig() }
    /**
     * Built from config.slowWindow, so the first touch also forces config to load.
     */
    private val hostStats by lazy { createHostStats() }

    /**
     * Serves findReplacementHost, sends pick batches, tracks rollback and expiry, and receives the
     * race outcome from finishVerifying.
     */
    private val hostRollback = SpeedRaceHostOptimizer()
    /**
     * Collects one old/new host pair per switch and judges each speed round during VERIFYING.
     */
    private val raceVerifier = SpeedRaceVerifier()

    //原 host -> ip 快照。
    private val oldHostIps = mutableMapOf<String, String>()
    // 进行中的 part 上传尝试，key 为 recordId-partIndex。
    private val activeAttempts = mutableMapOf<String, UploadPartAttempt>()
    /**
     * Holds per-race data and is replaced wholesale by resetRace. The keys of taskStates also
     * serve as the set of tasks that belong to the race.
     */
    private var raceContext = RaceContext()
    /**
     * Only raceState is volatile; every handler branches on it first. IDLE means observe-only
     * mode, PENDING_SWITCH suppresses speed sampling, and VERIFYING compares windows against
     * baseTotalSpeed.
     */
    @Volatile
    private var raceState = RaceState.IDLE
    /**
     * Window average captured when a race triggers, and -1 outside a race. finishVerifying
     * compares it with the verifier's last total speed.
     */
    private var baseTotalSpeed = -1L
    /**
     * Elapsed-realtime ms at which the last race was triggered or finished. At 0, isInCooldown is
     * always false.
     */
    private var cooldownStartTime = 0L
    /**
     * Throttles processSpeedWindow to at most one speed snapshot per 1000 ms.
     */
    private var lastSlowCheckTime = 0L
    /**
     * Limits the cooldown slow warning (type 3) to one per cooldown period. It is cleared wherever
     * cooldownStartTime is restarted.
     */
    private var speedWindowLogged = false
    /**
     * Count of started parts in flight, clamped at 0. It is raised in handlePartStart and lowered
     * only for attempts marked started. A value of 0, or an empty activeAttempts, means every part
     * has ended.
     */
    private var activePartCount = 0
    // 竞速期间长时间没有进度 => progress timeout
    private val progressTimeoutTask = Runnable {
        try {
            checkProgressTimeoutNow()
        } catch (e: Exception) {
            logger.log("progress_timeout_check_error", "errMsg", e.message)
        }
    }
    /**
     * Runs observeSlowWindow from the delay set by scheduleSlowWindowObserve, with the same
     * self-contained catch.
     */
    private val slowWindowTask = Runnable {
        try {
            observeSlowWindow()
        } catch (e: Exception) {
            logger.log("slow_window_observe_error", "errMsg", e.message)
        }
    }
    /**
     * True from scheduling until the task runs or is stopped. It stops every progress sample from
     * re-posting the task and pushing the first observation back.
     */
    private var observeScheduled = false
    /**
     * Reset to ACTIVE while samples arrive. A lifecycle end sets a terminal value so the next
     * observation reports once and then stops.
     */
    private var observeTaskState = ObserveTaskState.ACTIVE
    /**
     * Reason paired with observeTaskState in the observe report. It is "none" while active.
     */
    private var observeReason = "none"
    /**
     * Delay in seconds of the last scheduled observation, used as the report interval. It is 0
     * after a stop.
     */
    private var observeIntervalSec = 0
    /**
     * Makes restoreStateOnce act only on the first handled event of the process.
     */
    private var restoredFromCache = false
    /**
     * Counter appended to every segment id, so a retried part (same record and index) gets a
     * distinct segment in hostStats.
     */
    private var attemptSeq = 0L

    /**
     * Moves from IDLE to PENDING_SWITCH on an accepted pick batch, then to VERIFYING on a host
     * switch. Every finish path returns to IDLE through resetRace.
     */
    private enum class RaceState {
        IDLE,
        PENDING_SWITCH,
        VERIFYING,
    }

    /** 单个 SDK 上传任务的竞速状态。 */
    enum class RaceTaskState {
        /**
         * A task's state only moves to one with an equal or higher stateRank, so later events
         * cannot downgrade an earlier terminal state.
         */
        ACTIVE,
        USER_INTERRUPTED,
        SUSPENDED,
        FAILED,
        FINISHED,
    }

    /**
     * value is the lowercase text written to logs and to the slow-window observe report during
     * IDLE.
     */
    private enum class ObserveTaskState(val value: String) {
        ACTIVE("active"),
        INTERRUPTED("interrupted"),
        SUSPENDED("suspended"),
        FAILED("failed"),
        FINISHED("finished"),
    }

    /**
     * config is lazy and read once, so this result stays fixed for the process. Work that is
     * already queued is not re-checked.
     */
    private fun isEnabled(): Boolean = config.enabled

    /**
     * Applies only in IDLE. For example, with raceCooldown 60, cooldownStartTime 10_000 and now
     * 50_000, 40_000 < 60_000 gives true. A cooldownStartTime of 0 gives false.
     */
    private fun isInCooldown(now: Long): Boolean {
        if (raceState != RaceState.IDLE) {
            return false
        }
        val cooldownMs = config.raceCooldown * 1000L
        val sinceLast = now - cooldownStartTime
        return cooldownStartTime > 0 && sinceLast < cooldownMs
    }

    /**
     * 获取原 host 对应的竞速新 host，未启用时返回 null。
     */
    fun findReplacementHost(oldHost: String): String? {
        if (!isEnabled()) {
            return null
        }
        // Runs on the caller's thread without going through handler, and only asks hostRollback
        // for the mapped host.
        return hostRollback.getNewUploadHost(oldHost)
    }

    /**
     * 上传进度回调，投递到竞速线程处理。
     */
    fun onUploadProgress(
        host: String,
        partIndex: Int,
        currentSize: Long,
        nowElapsedTime: Long,
        recordId: String,
        uploadUrl: String,
    ) {
        if (!isEnabled()) {
            return
        }
        // The callback values are captured in the lambda; recordId becomes the taskId key used for
        // attempts and race tasks.
        postGuarded("onUploadProgress") {
            handleUploadProgress(
                taskId = recordId,
                partIndex = partIndex,
                nowElapsedTime = nowElapsedTime,
                host = host,
                uploadUrl = uploadUrl,
                currentSize = currentSize,
            )
        }
    }

    /**
     * part 结束回调。
     */
    fun onPartFinish(
        record: FileUploadRecord,
        partIndex: Int,
        partSize: Long,
        startRelativeTime: Long,
        endRelativeTime: Long,
        isSuccess: Boolean,
        responseObj: JSONObject?,
        errorMsg: String?,
        notInterrupted: Boolean,
    ) {
        if (!isEnabled()) {
            return
        }
        // Read on the callback thread, so the time a part ended is not shifted by how long the
        // event waits in the queue.
        val nowElapsedTime = SystemClock.elapsedRealtime()
        // 按耗时反推 part 的绝对开始时间
        val durationMs = (endRelativeTime - startRelativeTime).coerceAtLeast(1)
        // For example, relative times 2000 and 2500 with now 100_000 give a duration of 500 and a
        // start of 99_500. The floor of 1 keeps a zero or negative duration from producing a start
        // equal to now.
        val absoluteStartTime = nowElapsedTime - durationMs
        postGuarded("onPartFinish") {
            handlePartFinish(
                record = record,
                partIndex = partIndex,
                notInterrupted = notInterrupted,
                isSuccess = isSuccess,
                startTime = absoluteStartTime,
                responseObj = responseObj,
                errorMsg = errorMsg,
                partSize = partSize,
                nowElapsedTime = nowElapsedTime,
            )
        }
    }

    /**
     * part 开始回调。
     */
    fun onPartStart(record: FileUploadRecord, partIndex: Int) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onPartStart") { handlePartStart(record, partIndex) }
    }

    /**
     * NewHost 切换回调。
     */
    fun onUploadHostSwitched(oldHost: String, newHost: String) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onUploadHostSwitched") { handleHostSwitched(oldHost, newHost) }
    }

    fun onUploadTaskStateChanged(record: FileUploadRecord) {
        if (!isEnabled()) {
            return
        }
        // Only Suspend and Pause are routed from this callback. Failures and completions arrive
        // through onUploadTaskFailed and onUploadTaskFinished.
        when (record.state) {
            // 挂起按 suspend 处理，暂停按中断处理
            FileUploadRecord.State.Suspend -> onUploadTaskSuspended(record, "record_suspend")
            FileUploadRecord.State.Pause -> onUploadTaskInterrupted(record, "pause")
            else  -> {}
        }
    }

    /**
     * Private; reached only from onUploadTaskStateChanged with reason record_suspend.
     */
    private fun onUploadTaskSuspended(record: FileUploadRecord, reason: String) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onUploadTaskSuspended") {
            handleUploadSuspended(record, reason)
        }
    }

    fun onUploadTaskInterrupted(record: FileUploadRecord, reason: String) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onUploadTaskInterrupted") {
            handleUploadInterrupted(record, reason)
        }
    }

    fun onUploadSessionStateChanged(sessionId: String, taskState: Int, runningCount: Int) {
        // Events reporting no running tasks are dropped before posting.
        if (!isEnabled() || runningCount <= 0) {
            return
        }
        postGuarded("onUploadSessionStateChanged") {
            handleSessionStateChanged(sessionId, taskState)
        }
    }

    fun onUploadSessionSuspended(sessionId: String, taskState: Int, suspendCount: Int) {
        // Events reporting no suspended tasks are dropped before posting.
        if (!isEnabled() || suspendCount <= 0) {
            return
        }
        postGuarded("onUploadSessionSuspended") {
            handleSessionSuspended(sessionId, taskState)
        }
    }

    fun onUploadTaskFailed(record: FileUploadRecord, errorMsg: String?) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onUploadTaskFailed") {
            // The arguments are passed in swapped order to match handleUploadFailed's signature.
            handleUploadFailed(errorMsg, record)
        }
    }

    fun onUploadTaskFinished(record: FileUploadRecord) {
        if (!isEnabled()) {
            return
        }
        postGuarded("onUploadTaskFinished") {
            handleUploadFinished(record)
        }
    }

    /** 按慢速窗口大小创建速度统计。 */
    private fun createHostStats(): SpeedRaceFacade = SpeedRaceFacade(config.slowWindow)

    /**
     * Every public callback funnels through here. runGuarded logs any exception as tag_error and
     * swallows it, so it does not escape the posted runnable.
     */
    private fun postGuarded(tag: String, action: () -> Unit) {
        handler.post {
            runGuarded(tag, action)
        }
    }

    private fun runGuarded(tag: String, action: () -> Unit) {
        try {
            action()
        } catch (e: Exception) {
            logger.log("${tag}_error", "errMsg", e.message)
        }
    }

    // ======================== 速度控制线程入口 ========================

    /** 仅执行一次：若存在上次进程未结束的竞速标记，按进程中断上报结束并清除标记。 */
    private fun restoreStateOnce() {
        // Acts at most once per process, and only if the previous process left a race marker
        // behind.
        if (restoredFromCache) {
            return
        }
        // Set before loading, so a failure in load or reporting is not retried on every later
        // event in this process.
        restoredFromCache = true
        // reportRaceSnapshot saves the marker during a race and resetRace clears it. A marker
        // found here is therefore treated as a race the earlier process did not finish.
        val staleState = SpeedRaceProcessMarkerStore.load() ?: return
        val nowElapsed = SystemClock.elapsedRealtime()
        val nowWall = System.currentTimeMillis()
        // Wall-clock correction is possible only when both start times were recorded as positive.
        val canUseWall = staleState.raceStartElapsedTime > 0 &&
            staleState.raceStartWallTime > 0
        // Each offset is wall time minus elapsed time, measured at race start and now. For
        // example, start wall 5_000_000 and elapsed 1_000_000 give 4_000_000. Now wall 6_000_000
        // and elapsed 2_000_000 also give 4_000_000, a difference of 0. Elapsed realtime restarts
        // from zero after a reboot, which moves the offset far outside ±300_000.
        val wallOffset = staleState.raceStartWallTime - staleState.raceStartElapsedTime
        val nowOffset = nowWall - nowElapsed
        // 两个时钟的偏差不超过 5 分钟时，才认为 elapsedRealtime 仍可用于计算时长
        val clockConsistent = canUseWall && (wallOffset - nowOffset) in -300_000L..300_000L
        val startElapsedTime = staleState.raceStartElapsedTime
        // Elapsed time is used when the clocks agree, or when no wall times exist, and the start
        // lies in 1..nowElapsed. Otherwise wall time is used if its start lies in 1..nowWall. If
        // neither holds, the duration is -1.
        val rawDurationMs = if ((!canUseWall || clockConsistent) &&
            startElapsedTime >= 1 &&
            startElapsedTime <= nowElapsed
        ) {
            nowElapsed - startElapsedTime
        } else {
            val startWallTime = staleState.raceStartWallTime
            if (startWallTime in 1L..nowWall) nowWall - startWallTime else -1L
        }
        // The recovered race is always reported as fail with PROCESS_INTERRUPTED, newSpeed -1,
        // zero part counts, a skip report result and isRecoveredReport true.
        val reason = RaceFinishReason.PROCESS_INTERRUPTED.failReason
        logger.logResult(
            "race_finish_process_interrupted", reason,
            "taskId", staleState.taskId,
            "raceId", staleState.raceId,
            "raceStateWhenFinish", staleState.raceState,
            "baseTotalSpeed", staleState.baseTotalSpeed,
            "lastProgressIntervalMs", rawDurationMs,
        )
        UploadSpeedRaceReporter.reportRaceEnd(
            raceId = staleState.raceId,
            oldHost = staleState.oldHosts,
            oldIp = staleState.oldIps,
            newHost = staleState.newHosts,
            newIp = staleState.newIps,
            oldSpeed = staleState.baseTotalSpeed,
            newSpeed = -1,
            raceResult = "fail",
            failReason = reason,
            reportResult = UploadSpeedRaceReporter.ReportResult("skip", reason, 0L),
            raceStateWhenFinish = staleState.raceState,
            lastProgressIntervalMs = rawDurationMs,
            activePartCount = 0,
            activeAttemptCount = 0,
            isRecoveredReport = true,
        )
        // Cleared only after reporting, so a successful report is not repeated in a later process.
        SpeedRaceProcessMarkerStore.clear()
    }

    /** session 状态变化：空闲时重置观察，竞速中将该 session 的活跃任务标为用户中断。 */
    private fun handleSessionStateChanged(sessionId: String, taskState: Int) {
        // Every handle method except handleHostSwitched calls restoreStateOnce first, so the
        // recovered report is sent before any new race state is touched.
        restoreStateOnce()
        // With no race running, only the observation is reset, and only when the session matches
        // or no session is bound.
        if (raceState == RaceState.IDLE) {
            resetObserveSession(sessionId, ObserveTaskState.INTERRUPTED, "session_state_$taskState")
            return
        }
        // A race bound to another session ignores this event. An empty bound sessionId accepts any
        // session.
        if (raceContext.sessionId.isNotEmpty() && sessionId != raceContext.sessionId) {
            return
        }
        // Every race task still ACTIVE becomes USER_INTERRUPTED, which can end the race at once.
        updateSessionTaskStates(RaceTaskState.USER_INTERRUPTED, "session_state_$taskState", sessionId)
    }

    private fun handleSessionSuspended(sessionId: String, taskState: Int) {
        restoreStateOnce()
        // Same flow as handleSessionStateChanged, but tasks become SUSPENDED and the observation
        // ends as SUSPENDED.
        if (raceState == RaceState.IDLE) {
            resetObserveSession(sessionId, ObserveTaskState.SUSPENDED, "session_suspend_$taskState")
            return
        }
        if (raceContext.sessionId.isNotEmpty() && sessionId != raceContext.sessionId) {
            return
        }
        updateSessionTaskStates(RaceTaskState.SUSPENDED, "session_suspend_$taskState", sessionId)
    }

    private fun handleUploadInterrupted(record: FileUploadRecord, reason: String) {
        restoreStateOnce()
        // tryEndObserveOnRecord returns true whenever the state is IDLE. Record events in IDLE
        // therefore only end the observation, and race task states change only during a race.
        if (tryEndObserveOnRecord(record, ObserveTaskState.INTERRUPTED, reason)) {
            return
        }
        updateRecordTaskState(record, RaceTaskState.USER_INTERRUPTED, reason)
    }

    private fun handleUploadSuspended(record: FileUploadRecord, reason: String) {
        restoreStateOnce()
        if (tryEndObserveOnRecord(record, ObserveTaskState.SUSPENDED, reason)) {
            return
        }
        updateRecordTaskState(record, RaceTaskState.SUSPENDED, reason)
    }

    private fun handleUploadFailed(errorMsg: String?, record: FileUploadRecord) {
        restoreStateOnce()
        // A null errorMsg becomes empty, and finishObserveTask then falls back to "failed" as the
        // reason.
        if (tryEndObserveOnRecord(record, ObserveTaskState.FAILED, errorMsg.orEmpty())) {
            return
        }
        updateRecordTaskState(record, RaceTaskState.FAILED, errorMsg.orEmpty())
    }

    private fun handleUploadFinished(record: FileUploadRecord) {
        restoreStateOnce()
        // A successful upload uses the fixed reason upload_success in both observation and race
        // paths.
        if (tryEndObserveOnRecord(record, ObserveTaskState.FINISHED, "upload_success")) {
            return
        }
        updateRecordTaskState(record, RaceTaskState.FINISHED, "upload_success")
    }

    /**
     * Drops every attempt and resets the part count and window, not only those of this session,
     * then marks the observation ended.
     */
    private fun resetObserveSession(sessionId: String, state: ObserveTaskState, reason: String) {
        if (raceContext.sessionId.isNotEmpty() && sessionId != raceContext.sessionId) {
            logger.log(
                "slow_window_observe_session_ignored",
                "sessionId", sessionId,
                "currentSessionId", raceContext.sessionId,
                "state", state.value,
                "reason", reason,
            )
            return
        }
        activeAttempts.clear()
        activePartCount = 0
        hostStats.resetWindow()
        finishObserveTask(state, reason)
    }

    /**
     * In IDLE, the record's attempts are removed and true is returned. The observation ends only
     * when nothing else is in flight: for example, with attempts r1-0 and r2-0 and record r1, r2-0
     * remains and the observation keeps going.
     */
    private fun tryEndObserveOnRecord(
        record: FileUploadRecord,
        state: ObserveTaskState,
        reason: String,
    ): Boolean {
        // During a race this returns false so the caller updates race task states instead.
        if (raceState != RaceState.IDLE) {
            return false
        }
        clearPartAttempts(record.recordId.orEmpty())
        if (activeAttempts.isEmpty() || activePartCount <= 0) {
            activePartCount = 0
            hostStats.resetWindow()
            finishObserveTask(state, reason)
        }
        return true
    }

    private fun updateSessionTaskStates(state: RaceTaskState, reason: String, sessionId: String) {
        // Outside a race no task states exist to change.
        if (raceState == RaceState.IDLE) {
            return
        }
        // An empty task set means the race never recorded participants, so there is nothing to
        // evaluate.
        if (raceContext.taskStates.isEmpty()) {
            logger.log(
                "updateRaceSessionTaskStates_empty",
                "sessionId", sessionId,
                "state", state.name,
                "reason", reason,
            )
            return
        }
        // Iterates over a copy of the keys because updateTaskState writes back into the same map.
        raceContext.taskIds.toList().forEach { taskId ->
            val current = raceContext.taskStates[taskId] ?: RaceTaskState.ACTIVE
            // Only ACTIVE tasks change, so a task already FINISHED or FAILED keeps its own state
            // in the finish decision.
            if (current == RaceTaskState.ACTIVE) {
                updateTaskState(taskId, state)
                clearPartAttempts(taskId)
            }
        }
        logger.log(
            "updateRaceSessionTaskStates",
            "sessionId", sessionId,
            "state", state.name,
            "reason", reason,
            "raceTaskStates", formatTaskStates(),
        )
        checkRaceLifecycleFinish(reason)
    }

    private fun updateRecordTaskState(
        record: FileUploadRecord,
        state: RaceTaskState,
        reason: String,
    ) {
        // Record events are ignored outside a race, since tryEndObserveOnRecord already handled
        // IDLE.
        if (raceState == RaceState.IDLE) {
            return
        }
        val taskId = record.recordId.orEmpty()
        val sessionId = record.sessionId.orEmpty()
        // A non-empty session from the record binds the race to that session. Later session events
        // from other sessions are then ignored.
        if (sessionId.isNotEmpty()) {
            raceContext.sessionId = sessionId
        }
        // Records that are not race tasks, or that have no id, only log the ignore and leave the
        // race untouched.
        if (taskId.isEmpty() || !raceContext.taskStates.containsKey(taskId)) {
            logger.log(
                "updateRaceTaskState_ignored",
                "recordId", taskId,
                "state", state.name,
                "reason", reason,
                "raceTaskIds", raceContext.taskIds.joinToString(","),
            )
            return
        }
        updateTaskState(taskId, state)
        // The task's attempts are cleared before the lifecycle check so part counts match the new
        // state.
        clearPartAttempts(taskId)
        logger.log(
            "updateRaceTaskState",
            "recordId", taskId,
            "state", state.name,
            "reason", reason,
            "raceTaskStates", formatTaskStates(),
        )
        checkRaceLifecycleFinish(reason)
    }

    private fun checkRaceLifecycleFinish(reason: String) {
        val states = raceContext.taskStates.values.toList()
        // The race ends only when no task is ACTIVE, and the first matching reason wins in this
        // order: interrupted, failed, suspended, all finished. For example, {FINISHED, FAILED}
        // gives UPLOAD_FAILED, {FINISHED, FINISHED} gives UPLOAD_FINISHED_EARLY, and any ACTIVE
        // task keeps waiting.
        val finishReason = when {
            raceContext.taskStates.isEmpty() -> null
            states.any { it == RaceTaskState.ACTIVE } -> null
            states.any { it == RaceTaskState.USER_INTERRUPTED } ->
                RaceFinishReason.USER_INTERRUPTED
            states.any { it == RaceTaskState.FAILED } ->
                RaceFinishReason.UPLOAD_FAILED
            states.any { it == RaceTaskState.SUSPENDED } ->
                RaceFinishReason.UPLOAD_SUSPENDED
            states.all { it == RaceTaskState.FINISHED } ->
                RaceFinishReason.UPLOAD_FINISHED_EARLY
            else -> null
        }
        if (finishReason != null) {
            // The detail looks like
            // "pause;active=0,user_interrupted=1,suspended=0,failed=0,finished=1".
            reportRaceFinish(finishReason, formatTaskStates(reason))
            return
        }
        logger.log(
            "checkRaceLifecycleFinish_wait",
            "reason", reason,
            "raceTaskStates", formatTaskStates(),
        )
    }

    private fun updateTaskState(taskId: String, state: RaceTaskState) {
        // An unknown task counts as ACTIVE. For example, FAILED (rank 3) followed by SUSPENDED
        // (rank 2) stays FAILED, while an equal rank simply rewrites the same value.
        val current = raceContext.taskStates[taskId] ?: RaceTaskState.ACTIVE
        if (stateRank(state) >= stateRank(current)) {
            raceContext.taskStates[taskId] = state
        }
    }

    private fun formatTaskStates(label: String = ""): String {
        // Counts follow RaceTaskState declaration order: active, user_interrupted, suspended,
        // failed, finished.
        val stateText = RaceTaskState.values().joinToString(",") { state ->
            val name = state.name.lowercase(Locale.ROOT)
            "$name=${raceContext.taskStates.values.count { it == state }}"
        }
        return if (label.isNotEmpty()) "$label;$stateText" else stateText
    }

    /**
     * Ends a race without a verifier result. The outcome is always "fail" with a skip report
     * result, and the call is a no-op when already IDLE.
     */
    private fun reportRaceFinish(finishReason: RaceFinishReason, detailReason: String) {
        if (raceState == RaceState.IDLE) return
        val currentState = raceState.name
        val newHostMap = hostRollback.getNewUploadHostMap()
        // Old hosts come from the new-host map keys, else the oldHostIps keys, else the hosts seen
        // in progress.
        val snapshotHosts = resolveOldHostSnapshotKeys(newHostMap)
        // Hosts without a mapped new host are dropped, so newHosts can be shorter than
        // snapshotHosts.
        val newHosts = snapshotHosts.map { newHostMap[it].orEmpty() }.filter { it.isNotEmpty() }
        val oldIps = snapshotHosts.map { mapHostToOldIp(it) }
        val newIps = newHosts.map { hostStats.getHostSnapshot(it) }
        // Uses the same speed-sum call that processSpeedWindow uses for its average, reported as
        // the current total speed.
        val lastTotal = hostStats.getSpeedSum(config.slowWindow, config.slowWindow)

        // 清理参与竞速任务的 part 尝试
        raceContext.taskIds.toList().forEach(::clearPartAttempts)

        val reason = finishReason.failReason
        val reportResult = UploadSpeedRaceReporter.ReportResult(
            result = "skip",
            failReason = reason,
            costMs = 0,
        )
        logger.logResult("race_finish_lifecycle", reason,
            "taskId", raceContext.currentTaskId,
            "raceStateWhenFinish", currentState,
            "raceId", raceContext.raceId,
            "baseTotalSpeed", baseTotalSpeed,
            "currentTotalSpeed", lastTotal,
            "oldHosts", snapshotHosts.joinToString(";"),
            "newHosts", newHosts.joinToString(";"),
            "lastProgressIntervalMs", getLastProgressIntervalMs(),
            "activePartCount", activePartCount,
            "activeAttemptCount", activeAttempts.size,
            "uploadErrorMsg", detailReason)
        // Restarting cooldown here means a new race cannot trigger for raceCooldown seconds after
        // an early finish.
        cooldownStartTime = SystemClock.elapsedRealtime()
        speedWindowLogged = false
        UploadSpeedRaceReporter.reportRaceEnd(
            raceId = raceContext.raceId,
            oldHost = snapshotHosts.joinToString(";"),
            oldIp = oldIps.joinToString(";"),
            newHost = newHosts.joinToString(";"),
            newIp = newIps.joinToString(";"),
            oldSpeed = baseTotalSpeed,
            newSpeed = lastTotal,
            raceResult = "fail",
            failReason = reason,
            reportResult = reportResult,
            raceStateWhenFinish = currentState,
            lastProgressIntervalMs = getLastProgressIntervalMs(),
            activePartCount = activePartCount,
            activeAttemptCount = activeAttempts.size,
            uploadErrorMsg = detailReason,
        )

        // Unlike finishVerifying, this path also calls clearNewHostMap after resetting race state.
        resetRace()
        hostRollback.clearNewHostMap()
    }

    /** host 切换完成：回滚时清理状态，竞速中则进入验证阶段。 */
    private fun handleHostSwitched(oldHost: String, newHost: String) {
        // Both rollback flags are read once, before anything below can change hostRollback.
        val currentRollbackState = hostRollback.needsRollback()

        val expiredRollback = hostRollback.isExpiredRollback()

        // The rollback branch always clears the host map and old IP snapshot. It ends a running
        // race only when the rollback is an expiry.
        if (currentRollbackState) {
            // 回滚且新 host 已过期时，按过期结束竞速
            if (raceState != RaceState.IDLE && expiredRollback) {
                // A pending verifier result is finished through finishVerifying, which acts only
                // in VERIFYING and skips onRaceResult for HOST_EXPIRED. Without a result, the race
                // ends through reportRaceFinish.
                val activeVerify = raceVerifier.takeResult()
                if (activeVerify != null) {
                    finishVerifying(activeVerify, RaceFinishReason.HOST_EXPIRED)
                } else {
                    reportRaceFinish(RaceFinishReason.HOST_EXPIRED, "host_expired")
                }
            }
            hostRollback.clearNewHostMap()
            oldHostIps.clear()
            logger.log(
                "onUploadHostSwitched_rollback_completed",
                "oldHost", oldHost,
                "newHost", newHost,
                "raceState", raceState.name,
                "expiredRollback", expiredRollback,
            )
            return
        }

        // A switch outside a race, such as one left over after a finished race, does not start
        // verification.
        if (raceState == RaceState.IDLE) {
            logger.log(
                "onUploadHostSwitched_ignore",
                "oldHost", oldHost,
                "newHost", newHost,
                "raceState", raceState.name,
                "needRollback", currentRollbackState,
            )
            return
        }

        val oldIp = mapHostToOldIp(oldHost)
        // Each switch during a race adds one pair with config.speedRaceCount as its round count,
        // so repeated switches accumulate pairs.
        raceVerifier.addHostPair(oldHost, oldIp, newHost, config.speedRaceCount)
        // Observation stops and a fresh window starts so verification measures only traffic after
        // the switch.
        raceState = RaceState.VERIFYING
        stopSlowWindowObserve()
        hostStats.startNewWindow()
        // Refreshes the last progress time and re-arms the timeout, now that the state is
        // VERIFYING.
        updateProgressTimeNow(SystemClock.elapsedRealtime())
        // Saves the marker again so a crash now records VERIFYING.
        reportRaceSnapshot()
        logger.log(
            "onUploadHostSwitched_start_verify",
            "oldHost", oldHost,
            "oldIp", oldIp,
            "newHost", newHost,
            "baseTotalSpeed", baseTotalSpeed,
            "raceState", raceState.name,
        )
    }

    private fun handleUploadProgress(
        taskId: String,
        partIndex: Int,
        nowElapsedTime: Long,
        host: String,
        uploadUrl: String,
        currentSize: Long,
    ) {
        try {
            restoreStateOnce()
            // When no part start was seen, the attempt is created here using this progress time as
            // its start.
            val attempt = getOrCreateAttempt(taskId, partIndex, nowElapsedTime)
            val segmentId = attempt.segmentId
            val ip = attempt.ip
            // An empty host never overwrites a host already known for the attempt.
            if (host.isNotEmpty()) {
                attempt.host = host
            }
            raceContext.currentTaskId = taskId
            // A task that first reports progress mid-race joins the race as ACTIVE.
            trackRaceTaskIfNeeded(taskId)
            if (host.isNotEmpty() && uploadUrl.isNotEmpty()) {
                // The latest upload URL per host is kept for the pick request batch.
                raceContext.hostUploadUrlMap[host] = uploadUrl
            }
            if (raceState != RaceState.PENDING_SWITCH) {
                logger.log(
                    "onUploadProgress",
                    "host", host,
                    "partIndex", partIndex,
                    "currentSize", currentSize,
                    "ip", ip,
                    "recordId", taskId,
                    "raceState", raceState.name,
                    "partStartTime", attempt.startTime,
                )
                // Fresh progress in IDLE revives an observation that a lifecycle event had marked
                // ended.
                if (raceState == RaceState.IDLE) {
                    observeTaskState = ObserveTaskState.ACTIVE
                    observeReason = "none"
                }
                hostStats.recordSegmentProgress(
                    host,
                    ip,
                    segmentId,
                    currentSize,
                    nowElapsedTime,
                    attempt.startTime,
                )
                if (raceState == RaceState.IDLE && !observeScheduled) {
                    // The first observation waits slowWindow + 2 seconds; for example, a window of
                    // 10 gives 12 s.
                    scheduleSlowWindowObserve(config.slowWindow + 2)
                }
                // Hosts seen in progress become the candidates that processSpeedWindow checks with
                // isHostUsable.
                if (host.isNotEmpty() && !raceContext.uploadHosts.contains(host)) {
                    raceContext.uploadHosts.add(host)
                }
            } else {
                // 等待切换期间不收集速度，只刷新 part 开始时间
                attempt.startTime = nowElapsedTime
                logger.log(
                    "onUploadProgress_pending_skip_collect",
                    "host", host,
                    "partIndex", partIndex,
                    "recordId", taskId,
                )
            }
            // A no-op in IDLE. During a race this rearms the progress timeout from this moment.
            updateProgressTimeNow(nowElapsedTime)
            // Runs after every progress event, but is throttled inside to one snapshot per second.
            processSpeedWindow()
        } catch (e: Exception) {
            logger.log("onUploadProgress_error", "errMsg", e.message)
        }
    }

    private fun handlePartStart(record: FileUploadRecord, partIndex: Int) {
        restoreStateOnce()
        // The count is raised even when recordId is empty, although no attempt is stored in that
        // case.
        activePartCount += 1
        val taskId = record.recordId.orEmpty()
        // A null session keeps the previously bound sessionId.
        raceContext.sessionId = record.sessionId ?: raceContext.sessionId
        if (taskId.isNotEmpty()) {
            raceContext.currentTaskId = taskId
            val key = buildAttemptKey(taskId, partIndex)
            attemptSeq += 1
            // For example, record r1 part 3 with counter 7 gives key r1-3 and segment r1-3-7. A
            // retry replaces the stored attempt under the same key.
            val segmentId = "$key-$attemptSeq"
            activeAttempts[key] = UploadPartAttempt(
                partKey = key,
                segmentId = segmentId,
                recordId = taskId,
                partIndex = partIndex,
                attemptSeq = attemptSeq,
                startTime = SystemClock.elapsedRealtime(),
                started = true,
            )
            trackRaceTaskIfNeeded(taskId)
        }
        // Starting a part counts as progress for the race timeout.
        updateProgressTimeNow(SystemClock.elapsedRealtime())
        logger.log("onPartStart", "partIndex", partIndex, "activePartCount", activePartCount)
    }

    private fun handlePartFinish(
        record: FileUploadRecord,
        partIndex: Int,
        notInterrupted: Boolean,
        isSuccess: Boolean,
        startTime: Long,
        responseObj: JSONObject?,
        errorMsg: String?,
        partSize: Long,
        nowElapsedTime: Long,
    ) {
        try {
            restoreStateOnce()
            val taskId = record.recordId.orEmpty()
            raceContext.sessionId = record.sessionId ?: raceContext.sessionId
            val key = buildAttemptKey(taskId, partIndex)
            val attempt = activeAttempts[key]
            val hasAttempt = attempt != null
            // Only attempts stored by handlePartStart lower the part count. Attempts created
            // lazily by getOrCreateAttempt do not pass started.
            if (attempt?.started == true) {
                activePartCount -= 1
            }
            trackRaceTaskIfNeeded(taskId)

            // Interrupted parts record no speed or error samples; the task-state event that
            // follows decides the race outcome.
            if (!notInterrupted) {
                logger.log(
                    "onPartFinish_interrupted",
                    "partIndex", partIndex,
                    "success", isSuccess,
                    "hasAttempt", hasAttempt,
                    "activePartCount", activePartCount,
                    "activeAttemptCount", activeAttempts.size,
                )
            } else {
                // If the attempt is missing, it is recreated with the absolute start derived in
                // onPartFinish.
                val safeAttempt = getOrCreateAttempt(taskId, partIndex, startTime)
                val segmentId = safeAttempt.segmentId
                var safeHost = safeAttempt.host
                // The record's uploadHost is used when progress never reported a host for this
                // part.
                if (safeHost.isEmpty()) {
                    safeHost = record.uploadHost.orEmpty()
                }
                if (safeHost.isEmpty()) {
                    logger.log(
                        "onPartFinish_host_empty",
                        "partIndex", partIndex,
                        "success", isSuccess,
                        "activePartCount", activePartCount,
                    )
                } else {
                    // The response's "ra" field gives the serving IP; it stays empty without a
                    // response.
                    val ip = responseObj?.optString("ra", "") ?: ""
                    if (ip.isNotEmpty() && taskId.isNotEmpty()) {
                        safeAttempt.ip = ip
                    }
                    logger.log(
                        "onPartFinish",
                        "host", safeHost,
                        "ip", ip,
                        "partIndex", partIndex,
                        "success", isSuccess,
                        "activePartCount", activePartCount,
                        "rtt", responseObj?.optLong("rt", 0L),
                    )
                    // 等待切换期间不收集速度样本
                    if (raceState != RaceState.PENDING_SWITCH) {
                        // The response's "rt" field gives the round-trip time, 0 when absent.
                        val rtt = responseObj?.optLong("rt", 0L) ?: 0
                        val safeErrorMsg = if (isSuccess) "" else errorMsg.orEmpty()
                        // A speed sample needs success and a positive size. An error sample is
                        // written for every non-pending finish, with isSuccess telling hostStats
                        // which kind it is.
                        if (isSuccess && partSize > 0) {
                            if (raceState == RaceState.IDLE) {
                                observeTaskState = ObserveTaskState.ACTIVE
                                observeReason = "none"
                            }
                            hostStats.recordSegmentSpeed(
                                safeHost,
                                ip,
                                segmentId,
                                partSize,
                                safeAttempt.startTime,
                                nowElapsedTime,
                            )
                            if (raceState == RaceState.IDLE && !observeScheduled) {
                                scheduleSlowWindowObserve(config.slowWindow + 2)
                            }
                        }
                        hostStats.recordSegmentError(
                            safeHost,
                            ip,
                            segmentId,
                            isSuccess,
                            rtt,
                            safeErrorMsg,
                        )
                    } else {
                        logger.log(
                            "onPartFinish_pending_skip_collect",
                            "host", safeHost,
                            "ip", ip,
                            "partIndex", partIndex,
                            "success", isSuccess,
                        )
                    }
                }
            }

            // The attempt is removed after sampling whatever its outcome, so a later retry starts
            // a new segment.
            activeAttempts.remove(key)

            // All parts have ended once no attempts remain or the count reaches 0, and the count
            // is then clamped to 0.
            if (activeAttempts.isEmpty() || activePartCount <= 0) {
                activePartCount = 0
                // 等待切换期间不清空速度窗口
                if (raceState == RaceState.IDLE) {
                    // Interrupted parts end the observation as INTERRUPTED. Otherwise success ends
                    // it as FINISHED and failure as FAILED, with errorMsg or part_failed as the
                    // reason.
                    finishObserveTask(
                        if (!notInterrupted) ObserveTaskState.INTERRUPTED
                        else if (isSuccess) ObserveTaskState.FINISHED else ObserveTaskState.FAILED,
                        if (!notInterrupted) "part_interrupted"
                        else if (isSuccess) "parts_finished" else errorMsg ?: "part_failed",
                    )
                    hostStats.resetWindow()
                } else if (raceState != RaceState.PENDING_SWITCH) {
                    hostStats.resetWindow()
                    stopSlowWindowObserve()
                }
                logger.log(
                    "all_parts_finished",
                    "activePartCount", activePartCount,
                    "activeAttemptCount", activeAttempts.size,
                )
            }
            updateProgressTimeNow(nowElapsedTime)
            // Interrupted finishes return before processSpeedWindow, so no race can trigger from
            // this event.
            if (!notInterrupted) {
                logger.log(
                    "onPartFinish_interrupted_wait_task_state",
                    "partIndex", partIndex,
                    "raceState", raceState.name,
                )
                return
            }
            processSpeedWindow()
        } catch (e: Exception) {
            logger.log("onPartFinish_error", "errMsg", e.message)
        }
    }

    private fun buildAttemptKey(taskId: String, partIndex: Int): String {
        return "$taskId-$partIndex"
    }

    /**
     * Higher ranks win in updateTaskState: USER_INTERRUPTED 4 outranks FAILED 3, then SUSPENDED 2,
     * FINISHED 1 and ACTIVE 0.
     */
    private fun stateRank(state: RaceTaskState): Int {
        return when (state) {
            RaceTaskState.ACTIVE -> 0
            RaceTaskState.FINISHED -> 1
            RaceTaskState.SUSPENDED -> 2
            RaceTaskState.FAILED -> 3
            RaceTaskState.USER_INTERRUPTED -> 4
        }
    }

    // ======================== 定时线程：慢速窗口观察 ========================

    /** 定时检查慢速窗口并上报观察结果，观察仍活跃时继续调度。 */
    private fun observeSlowWindow() {
        var continueObserve = false
        // Cleared first because this run consumed the scheduled task; only a new schedule sets it
        // again.
        observeScheduled = false
        // A race that has started replaces observation, so the task stops without reporting.
        if (raceState != RaceState.IDLE) {
            stopSlowWindowObserve()
            return
        }
        val summary = hostStats.getRaceSummary(config.slowWindow)
        if (summary == null) {
            stopSlowWindowObserve()
            return
        }
        // Observation continues only while hostStats reports an active window and no lifecycle end
        // has been recorded.
        if (summary.isActive && observeTaskState == ObserveTaskState.ACTIVE) {
            continueObserve = true
        }
        // An inactive window with no recorded lifecycle end stops silently. An ended task still
        // gets one final report below.
        if (!summary.isActive && observeTaskState == ObserveTaskState.ACTIVE) {
            stopSlowWindowObserve()
            return
        }
        // The checks run in order: cooldown, then window fill, then valid ratio, then speed. For
        // example, with slowWindow 10, a summary needs 10 samples, at least 8 of them valid (10 *
        // 8 / 10), and an average below slowThreshold to give slow_condition_met.
        val decision = if (isInCooldown(SystemClock.elapsedRealtime())) {
            "cooldown"
        } else if (summary.totalCount < config.slowWindow) {
            "window_not_full"
        } else {
            val minValidCount = config.slowWindow * 8 / 10
            if (summary.validCount < minValidCount) {
                "valid_ratio_not_enough"
            } else if (summary.avgSpeed >= config.slowThreshold) {
                "speed_above_threshold"
            } else {
                "slow_condition_met"
            }
        }
        // Reports the delay that led to this run, falling back to slowWindow when none is
        // recorded.
        val intervalSec = observeIntervalSec.takeIf { it > 0 } ?: config.slowWindow
        val now = SystemClock.elapsedRealtime()
        // For example, raceCooldown 60 with 40_000 ms since the start gives 20_000. The value is
        // clamped at 0 once cooldown has passed.
        val cooldownRemainMs = if (raceState == RaceState.IDLE && cooldownStartTime > 0) {
            (config.raceCooldown * 1000L - (now - cooldownStartTime)).coerceAtLeast(0L)
        } else {
            0L
        }
        UploadSpeedRaceReporter.reportSlowWindowObserve(
            SlowWindowObserveParams(
                summary,
                config.slowThreshold,
                decision,
                intervalSec,
                raceState.name,
                isInCooldown(now),
                cooldownRemainMs,
                activePartCount,
                activeAttempts.size,
                observeTaskState.value,
                observeReason,
                continueObserve,
            )
        )
        if (continueObserve) {
            // Later observations come every half window, at least 1 s; for example, a window of 10
            // gives 5 s.
            scheduleSlowWindowObserve((config.slowWindow / 2).coerceAtLeast(1))
        } else {
            stopSlowWindowObserve()
        }
    }

    /**
     * Removing the pending task first ensures at most one observation is queued. The delay is at
     * least 1 s.
     */
    private fun scheduleSlowWindowObserve(delaySec: Int) {
        val delay = delaySec.coerceAtLeast(1)
        observeIntervalSec = delay
        observeScheduled = true
        handler.removeCallbacks(slowWindowTask)
        handler.postDelayed(slowWindowTask, delay * 1000L)
        logger.log(
            "slow_window_observe_scheduled",
            "intervalSec", delay,
            "raceState", raceState.name,
        )
    }

    private fun stopSlowWindowObserve() {
        // Returns early when everything is already at its reset values, so repeated stops do not
        // log.
        if (!observeScheduled && observeIntervalSec == 0 &&
            observeTaskState == ObserveTaskState.ACTIVE && observeReason == "none"
        ) {
            return
        }
        handler.removeCallbacks(slowWindowTask)
        observeScheduled = false
        observeIntervalSec = 0
        // Stopping also clears any recorded lifecycle end, so the next observation starts ACTIVE.
        observeTaskState = ObserveTaskState.ACTIVE
        observeReason = "none"
        logger.log(
            "slow_window_observe_stopped",
            "raceState", raceState.name,
        )
    }

    private fun finishObserveTask(state: ObserveTaskState, reason: String) {
        // Only terminal states recorded in IDLE are kept; during a race the observation is not in
        // use.
        if (raceState == RaceState.IDLE && state != ObserveTaskState.ACTIVE) {
            observeTaskState = state
            // An empty reason falls back to the state's own value, such as "failed".
            observeReason = reason.ifEmpty { state.value }
            logger.log(
                "slow_window_observe_task_ended",
                "state", state.value,
                "reason", observeReason,
                "scheduled", observeScheduled,
            )
        }
    }

    // ======================== 定时线程：速度竞速 ========================

    /**
     * 进度超时检查：距上次进度超过 max(竞速超时, 慢速窗口) 秒 + 30 秒仍无进度，则结束竞速。
     */
    private fun checkProgressTimeoutNow() {
        // The timer has no effect outside a race.
        if (raceState == RaceState.IDLE) return
        val now = SystemClock.elapsedRealtime()
        // With no progress time recorded, the timeout is counted from now instead of ending the
        // race.
        if (raceContext.lastProgressTime <= 0) {
            raceContext.lastProgressTime = now
            scheduleProgressTimeout()
            return
        }
        val elapsed = now - raceContext.lastProgressTime
        // For example, raceBudget 20 and slowWindow 30 take the larger value, 30, giving 30_000 +
        // 30_000 = 60_000 ms.
        val timeoutMs = config.raceBudget.coerceAtLeast(config.slowWindow) * 1000L + 30_000L
        if (elapsed >= timeoutMs) {
            // The detail records the measured gap, such as no_progress_61000ms.
            reportRaceFinish(RaceFinishReason.PROGRESS_TIMEOUT, "no_progress_${elapsed}ms")
        } else {
            // 未超时，按剩余时间重新调度
            handler.removeCallbacks(progressTimeoutTask)
            // Waits only the remaining time; for example, 60_000 - 45_000 gives 15_000 ms.
            handler.postDelayed(progressTimeoutTask, timeoutMs - elapsed)
        }
    }

    private fun getLastProgressIntervalMs(): Long {
        // Returns -1 when no progress time exists, as after resetRace.
        if (raceContext.lastProgressTime <= 0) {
            return -1
        }
        return SystemClock.elapsedRealtime() - raceContext.lastProgressTime
    }

    private fun updateProgressTimeNow(now: Long) {
        // This guard means the timeout is only armed while a race runs.
        if (raceState == RaceState.IDLE) {
            return
        }
        raceContext.lastProgressTime = now
        scheduleProgressTimeout()
    }

    private fun scheduleProgressTimeout() {
        if (raceState == RaceState.IDLE) return
        // Must match the timeout formula in checkProgressTimeoutNow so both sides agree on the
        // deadline.
        val timeoutMs = config.raceBudget.coerceAtLeast(config.slowWindow) * 1000L + 30_000L
        handler.removeCallbacks(progressTimeoutTask)
        handler.postDelayed(progressTimeoutTask, timeoutMs)
    }

    private fun processSpeedWindow() {
        // This early return is why the PENDING_SWITCH branch below never runs.
        if (raceState == RaceState.PENDING_SWITCH) {
            // 等待切换期间不处理速度窗口
            return
        }

        val currentTime = SystemClock.elapsedRealtime()
        // For example, calls at 5_000 and 5_600 after a check at 4_900 produce one snapshot at
        // 5_000 and none at 5_600.
        val snapshot = if (currentTime - lastSlowCheckTime >= 1000) {
            lastSlowCheckTime = currentTime
            val window = config.slowWindow
            // 速度和为负时不生成快照
            hostStats.getSpeedSum(window, window).takeIf { it >= 0 }?.let {
                // The threshold is stored as a Long so it compares directly with the window
                // average.
                SpeedWindowSnapshot(currentTime, window, it, config.slowThreshold.toLong())
            }
        } else {
            null
        } ?: return

        when (raceState) {
            // A race triggers only when the average is below the threshold, cooldown has passed,
            // and at least one seen host is unusable.
            RaceState.IDLE -> {
                // 速度正常忽略竞速
                if (snapshot.avgSpeed >= snapshot.threshold) {
                    return
                }
                // During cooldown a slow window reports the type 3 warning once, instead of
                // starting a race.
                if (isInCooldown(snapshot.now)) {
                    // 还在CD,忽略竞速逻辑
                    if (!speedWindowLogged) {
                        UploadSpeedRaceReporter.reportSlowWarning(
                            snapshot.avgSpeed,
                            snapshot.threshold,
                            snapshot.slowWindow,
                            3,
                        )
                        speedWindowLogged = true
                    }
                    return
                }
                // Only hosts that hostRollback does not consider usable are worth a pick request.
                val hostsNeedPick = raceContext.uploadHosts.filter {
                    !hostRollback.isHostUsable(it)
                }
                if (hostsNeedPick.isEmpty()) {
                    // 没有需要pick的host
                    return
                }
                // 触发慢速竞速
                baseTotalSpeed = snapshot.avgSpeed
                UploadSpeedRaceReporter.reportSlowWarning(
                    snapshot.avgSpeed,
                    snapshot.threshold,
                    snapshot.slowWindow,
                    1,
                )
                val dlSite = hostStats.exportJson()
                // oldHostIps is rebuilt from the exported site list. Each host keeps its valid IPs
                // joined with ";", or the hostStats snapshot when none are valid.
                oldHostIps.clear()
                dlSite?.let {
                    for (i in 0 until it.length()) {
                        val obj = it.optJSONObject(i) ?: continue
                        val host = obj.optString("host", "")
                        if (host.isEmpty()) continue
                        val rawIps = collectValidIps(obj)
                        oldHostIps[host] = if (pickValidIp(rawIps).isNotEmpty()) {
                            rawIps
                        } else {
                            hostStats.getHostSnapshot(host)
                        }
                    }
                }
                // Hosts needing a pick but absent from the export still get a snapshot IP.
                hostsNeedPick.forEach { oldHost ->
                    if (oldHost !in oldHostIps) {
                        oldHostIps[oldHost] = hostStats.getHostSnapshot(oldHost)
                    }
                }
                logger.log(
                    "snapshotRaceOldHostIps",
                    "hostsNeedPick", hostsNeedPick.joinToString(","),
                    "oldHostIps", oldHostIps.toString(),
                )
                stopSlowWindowObserve()
                // A fresh window starts so the next average reflects only traffic after the
                // trigger.
                hostStats.startNewWindow()
                logger.logResult("slow_check_trigger_pick", "slow_detected",
                    "taskId", raceContext.currentTaskId,
                    "avgSpeed", snapshot.avgSpeed,
                    "threshold", snapshot.threshold,
                    "baseTotalSpeed", baseTotalSpeed,
                    "slowWindow", snapshot.slowWindow,
                    "raceCount", config.speedRaceCount,
                    "cooldownSec", config.raceCooldown,
                    "hostsNeedPick", hostsNeedPick.joinToString(","),
                    "dlSiteLength", (dlSite?.length() ?: 0),
                    "hostUrlMapSize", raceContext.hostUploadUrlMap.size,
                )
                // Cooldown starts at trigger time whether or not any pick succeeds, so a failed
                // batch also waits raceCooldown seconds.
                cooldownStartTime = SystemClock.elapsedRealtime()
                speedWindowLogged = false
                val results = hostRollback.pickRequestBatch(
                    dlSite,
                    raceContext.currentTaskId,
                    raceContext.hostUploadUrlMap,
                )
                // A single successful request is enough to enter PENDING_SWITCH. Without one, the
                // state stays IDLE and only the results are reported.
                val hasAccepted = results.any { it.requestResult == "success" }

                if (hasAccepted) {
                    // 有 pick 请求成功：记录参与竞速的任务，进入等待切换状态
                    raceContext.taskStates.clear()
                    activeAttempts.values.forEach { attempt ->
                        if (attempt.recordId.isNotEmpty()) {
                            raceContext.taskStates[attempt.recordId] = RaceTaskState.ACTIVE
                        }
                    }
                    if (raceContext.taskStates.isEmpty() && raceContext.currentTaskId.isNotEmpty()) {
                        raceContext.taskStates[raceContext.currentTaskId] = RaceTaskState.ACTIVE
                    }
                    logger.log("snapshotRaceTaskIds",
                        "taskIds", raceContext.taskIds.joinToString(","),
                        "activeAttemptCount", activeAttempts.size,)
                    // For example, task r1 at elapsed 123456 gives raceId r1-123456. An empty task
                    // id becomes "unknown".
                    raceContext.raceId = "${raceContext.currentTaskId.ifEmpty { "unknown" }}-${snapshot.now}"
                    raceContext.startTime = snapshot.now
                    raceContext.startWallTime = System.currentTimeMillis()
                    // Progress time starts at the trigger so the timeout counts from here.
                    raceContext.lastProgressTime = snapshot.now
                    // The state is set before reportRaceSnapshot, which returns early in IDLE or
                    // without a raceId.
                    raceState = RaceState.PENDING_SWITCH
                    reportRaceSnapshot()
                    scheduleProgressTimeout()
                    logger.log("race_state_pending_switch",
                        "taskId", raceContext.currentTaskId,
                        "successCount", results.count { it.requestResult == "success" },
                        "raceTaskIds", raceContext.taskIds.joinToString(","))
                }

                // 记录并上报每个 pick 请求的结果
                results.forEach { result ->
                    logger.log("pick_request_result",
                        "oldHost", result.oldHost,
                        "newHost", result.newHost,
                        "requestResult", result.requestResult,
                        "failReason", result.failReason,
                        "responseType", result.responseType,
                        "pickTag", result.pickTag,
                        "optionType", result.optionType,
                        "costMs", result.pickCostMs)
                    UploadSpeedRaceReporter.reportRaceRequest(
                        oldHost = result.oldHost,
                        oldIp = mapHostToOldIp(result.oldHost),
                        newHost = result.newHost,
                        newIp = if (result.newHost.isNotEmpty()) hostStats.getHostSnapshot(result.newHost) else "",
                        requestResult = result.requestResult,
                        failReason = result.failReason,
                        responseType = result.responseType,
                        pickCostMs = result.pickCostMs,
                    )
                }
            }
            RaceState.VERIFYING -> {
                // 验证阶段：上报速度并检查本轮验证结果
                UploadSpeedRaceReporter.reportSlowWarning(
                    snapshot.avgSpeed,
                    snapshot.threshold,
                    snapshot.slowWindow,
                    2,
                )
                // Each snapshot is one verification round judged against baseTotalSpeed.
                val result = raceVerifier.checkRound(
                    currentTotalSpeed = snapshot.avgSpeed,
                    slowWindow = snapshot.slowWindow,
                    baseTotalSpeed = baseTotalSpeed,
                )
                // The verifier decides when a new window should start between rounds.
                if (result.shouldResetWindow) {
                    hostStats.startNewWindow()
                }
                // Returns until the verifier produces a final result.
                val activeVerify = result.result ?: return
                finishVerifying(
                    activeVerify,
                    if (activeVerify.success) RaceFinishReason.SUCCESS else RaceFinishReason.SPEED_NOT_IMPROVED,
                )
            }
            RaceState.PENDING_SWITCH -> {
                // 等待切换中,跳过判断
            }
        }
    }

    /**
     * Returns to IDLE and drops the per-race context, marker and timeout. activeAttempts and
     * activePartCount are kept, so parts still in flight carry over into IDLE observation.
     * Cooldown is not touched; callers restart it.
     */
    private fun resetRace() {
        raceState = RaceState.IDLE
        baseTotalSpeed = -1
        raceContext = RaceContext()
        stopSlowWindowObserve()
        hostStats.startNewWindow()
        oldHostIps.clear()
        handler.removeCallbacks(progressTimeoutTask)
        SpeedRaceProcessMarkerStore.clear()
    }

    private fun reportRaceSnapshot() {
        // Saved on entering PENDING_SWITCH and VERIFYING, and skipped when there is no race or no
        // raceId.
        if (raceState == RaceState.IDLE || raceContext.raceId.isEmpty()) return
        val newHostMap = hostRollback.getNewUploadHostMap()
        val keys = resolveOldHostSnapshotKeys(newHostMap)
        val newHostValues = keys.map { newHostMap[it].orEmpty() }
        val newHosts = newHostValues.filter { it.isNotEmpty() }
        // Host lists are joined with ";" in the same key order as the IPs, and the marker is read
        // back by restoreStateOnce.
        SpeedRaceProcessMarkerStore.save(
            RaceProcessMarker(
                raceId = raceContext.raceId,
                taskId = raceContext.currentTaskId,
                raceState = raceState.name,
                raceStartElapsedTime = raceContext.startTime,
                raceStartWallTime = raceContext.startWallTime,
                baseTotalSpeed = baseTotalSpeed,
                oldHosts = keys.joinToString(";"),
                oldIps = keys.joinToString(";") { mapHostToOldIp(it) },
                newHosts = newHosts.joinToString(";"),
                newIps = newHosts.joinToString(";") { hostStats.getHostSnapshot(it) },
            )
        )
    }

    private fun trackRaceTaskIfNeeded(taskId: String) {
        // Adds tasks that first appear mid-race as ACTIVE, so the lifecycle check also waits for
        // them to end.
        if (raceState == RaceState.IDLE || taskId.isEmpty() || taskId in raceContext.taskStates) return
        raceContext.taskStates[taskId] = RaceTaskState.ACTIVE
        logger.log("trackRaceTaskIfNeeded",
            "recordId", taskId,
            "raceTaskIds", raceContext.taskIds.joinToString(","),
        )
    }

    private fun getOrCreateAttempt(
        taskId: String,
        partIndex: Int,
        startTime: Long,
    ): UploadPartAttempt {
        val key = buildAttemptKey(taskId, partIndex)
        // An existing attempt keeps its original startTime and segment. A new one uses the given
        // start and does not pass started.
        return activeAttempts.getOrPut(key) {
            attemptSeq += 1
            UploadPartAttempt(
                partKey = key,
                segmentId = "$key-$attemptSeq",
                recordId = taskId,
                partIndex = partIndex,
                attemptSeq = attemptSeq,
                startTime = startTime,
            )
        }
    }

    /**
     * Removes every attempt of one task. For example, attempts r1-0 (started), r1-1 (not started)
     * and r2-0 with a count of 2: r1 removes two attempts, lowers the count by one to 1, and r2-0
     * remains.
     */
    private fun clearPartAttempts(taskId: String) {
        if (taskId.isEmpty()) {
            return
        }
        // 按 taskId 清理该 task 的 part 上传尝试
        val keysToRemove = activeAttempts.filterValues { it.recordId == taskId }.keys.toList()
        if (keysToRemove.isEmpty()) {
            return
        }
        // Counted before removal, since the lookup needs the entries still in the map.
        val started = keysToRemove.count { activeAttempts[it]?.started == true }
        keysToRemove.forEach { activeAttempts.remove(it) }
        activePartCount = (activePartCount - started).coerceAtLeast(0)
        // When nothing is left, IDLE and VERIFYING empty the window, while PENDING_SWITCH keeps
        // it.
        if (activeAttempts.isEmpty() || activePartCount <= 0) {
            activePartCount = 0
            when (raceState) {
                RaceState.IDLE -> {
                    hostStats.resetWindow()
                }
                RaceState.PENDING_SWITCH -> {
                    // 等待切换期间不清空速度窗口
                }
                RaceState.VERIFYING -> {
                    hostStats.resetWindow()
                    stopSlowWindowObserve()
                }
            }
        }
        logger.log(
            "clearPartAttemptsForRecord",
            "recordId", taskId,
            "removedCount", keysToRemove.size,
            "startedCount", started,
            "activePartCount", activePartCount,
            "activeAttemptCount", activeAttempts.size,
        )
    }

    /**
     * Uses the keys of the "ips" object. For example, keys "a", "unknown" and "" give "a". A
     * missing "ips" gives "".
     */
    private fun collectValidIps(obj: JSONObject): String {
        val ips = obj.optJSONObject("ips") ?: return ""
        val keys = ips.keys()
        val list = ArrayList<String>()
        while (keys.hasNext()) {
            val rawIp = keys.next()
            if (pickValidIp(rawIp).isNotEmpty()) {
                list.add(rawIp)
            }
        }
        return list.joinToString(";")
    }

    private fun pickValidIp(rawIp: String): String {
        // Returns the first ";" piece that is non-empty and not unknow or unknown. For example,
        // ";unknown;x;y" gives "x", and no match gives "".
        return rawIp.split(";").firstNotNullOfOrNull { ip ->
            if (ip.isNotEmpty() && ip != "unknow" && ip != "unknown") ip else null
        } ?: ""
    }

    /** 读取要上报的原 host 对应的 IP 快照。 */
    private fun mapHostToOldIp(host: String): String {
        // Prefers the IPs snapshotted at trigger time over the current hostStats snapshot.
        return oldHostIps[host] ?: hostStats.getHostSnapshot(host)
    }

    private fun resolveOldHostSnapshotKeys(newHostMap: Map<String, String>): List<String> {
        return when {
            // Follows the same order as reportRaceFinish: mapped old hosts, then snapshot keys,
            // then hosts seen in progress.
            newHostMap.isNotEmpty() -> newHostMap.keys.toList()
            oldHostIps.isNotEmpty() -> oldHostIps.keys.toList()
            else -> raceContext.uploadHosts.toList()
        }
    }

    private fun finishVerifying(
        verify: SpeedRaceVerifier.VerifyResult,
        finishReason: RaceFinishReason,
    ) {
        // Acts only in VERIFYING, so a second call after resetRace just logs.
        if (raceState != RaceState.VERIFYING) {
            logger.log(
                "finishRace_ignored",
                "reason", finishReason.failReason,
                "raceState", raceState.name,
            )
            return
        }
        val raceStateWhenFinish = raceState.name
        // The site list is exported before resetRace resets the window.
        val dlSite = hostStats.exportJson()
        // Host expiry does not count as a race outcome for hostRollback.
        if (finishReason != RaceFinishReason.HOST_EXPIRED) {
            hostRollback.onRaceResult(verify.success)
        }
        cooldownStartTime = SystemClock.elapsedRealtime()
        speedWindowLogged = false

        val raceResult = if (verify.success) "success" else "fail"
        // The result comes from verify.success, and the fail reason is empty on success.
        val failReason = if (verify.success) "" else finishReason.failReason
        logger.logResult("race_finish_start", raceResult,
            "taskId", raceContext.currentTaskId,
            "raceResult", raceResult,
            "failReason", failReason,
            "baseTotalSpeed", baseTotalSpeed,
            "lastTotalSpeed", verify.lastTotalSpeed,
            "pairCount", verify.pairs.size,
            "dlSiteLength", (dlSite?.length() ?: 0),
            "cooldownStartTime", cooldownStartTime)
        val oldHostParts = mutableListOf<String>()
        val oldIpParts = mutableListOf<String>()
        val newHostParts = mutableListOf<String>()
        val newIpParts = mutableListOf<String>()
        val reportResults = mutableListOf<UploadSpeedRaceReporter.ReportResult>()
        val baseSpeed = baseTotalSpeed
        val lastSpeed = verify.lastTotalSpeed
        // Computed separately from verify.success, so the good/bad host roles below follow the raw
        // speed comparison.
        val speedImproved = lastSpeed > baseSpeed
        val candidates = verify.pairs.mapIndexed { index, pair ->
            val oldIp = oldHostIps[pair.oldHost] ?: hostStats.getHostSnapshot(pair.oldHost)
            // 取 dlSite 中首个同名 host 的有效 IP，否则回退到速度统计中的快照
            val matchedSite = (0 until (dlSite?.length() ?: 0))
                .asSequence()
                .mapNotNull { i -> dlSite?.optJSONObject(i) }
                .firstOrNull { it.optString("host", "") == pair.newHost }
            // For the new host's IP, valid IPs from the first matching site entry are used,
            // otherwise the hostStats snapshot.
            val newIp = matchedSite?.let { collectValidIps(it) }
                ?.takeIf { pickValidIp(it).isNotEmpty() }
                ?: hostStats.getHostSnapshot(pair.newHost)
            val oldReportIp = pickValidIp(oldIp)
            val newReportIp = pickValidIp(newIp)
            oldHostParts.add(pair.oldHost)
            oldIpParts.add(oldIp)
            newHostParts.add(pair.newHost)
            newIpParts.add(newIp)
            // The new host's stats summary is attached to the outgoing report.
            val newSummary = hostStats.getHostStats(pair.newHost, 0)
            RaceReportCandidate(
                index = index,
                pair = pair,
                oldReportIp = oldReportIp,
                newReportIp = newReportIp,
                newSummary = newSummary,
            ).also { candidate ->
                logger.log("race_finish_pair_candidate",
                    "taskId", raceContext.currentTaskId,
                    "index", index,
                    "oldHost", pair.oldHost,
                    "oldIp", oldIp,
                    "oldReportIp", oldReportIp,
                    "newHost", pair.newHost,
                    "newIp", newIp,
                    "newReportIp", newReportIp,
                    "hasReportIp", candidate.hasReportIp)
            }
        }
        // 优先选择有可上报 IP 的候选，否则取第一个
        val reportCandidate = candidates.firstOrNull { it.hasReportIp } ?: candidates.firstOrNull()
        // At most one pair is posted: the first candidate with any reportable IP, else the first
        // pair.
        if (reportCandidate != null) {
            val pair = reportCandidate.pair
            val activeIp: String
            val activeHost: String
            val passiveIp: String
            val passiveHost: String
            // A faster last total marks the new host as good and the old as bad; an equal or
            // slower one swaps them.
            if (speedImproved) {
                activeHost = pair.newHost
                activeIp = reportCandidate.newReportIp
                passiveHost = pair.oldHost
                passiveIp = reportCandidate.oldReportIp
            } else {
                activeHost = pair.oldHost
                activeIp = reportCandidate.oldReportIp
                passiveHost = pair.newHost
                passiveIp = reportCandidate.newReportIp
            }
            val reportReturn = UploadSpeedRaceReporter.postRaceReport(
                host = pair.newHost,
                summary = reportCandidate.newSummary,
                dlSite = dlSite,
                goodHost = activeHost,
                goodIp = activeIp,
                badHost = passiveHost,
                badIp = passiveIp,
            )
            reportResults.add(reportReturn)
            logger.logResult("race_finish_pair_report_end", reportReturn.result,
                "taskId", raceContext.currentTaskId,
                "index", reportCandidate.index,
                "oldHost", pair.oldHost,
                "oldReportIp", reportCandidate.oldReportIp,
                "newHost", pair.newHost,
                "newReportIp", reportCandidate.newReportIp,
                "baseTotalSpeed", baseSpeed,
                "lastTotalSpeed", lastSpeed,
                "totalSpeedImproved", speedImproved,
                "totalSpeedDelta", (lastSpeed - baseSpeed),
                "raceResult", raceResult,
                "failReason", failReason,
                "reportResult", reportReturn.result,
                "reportFailReason", reportReturn.failReason,
                "reportCostMs", reportReturn.costMs,
                "finishTrace", false)
        } else {
            logger.logResult("race_finish_no_report_candidate", "empty",
                "taskId", raceContext.currentTaskId,
                "pairCount", verify.pairs.size,
                "raceResult", raceResult,
                "failReason", failReason)
        }
        // With no post, the report is fail with empty_report_result. Otherwise it succeeds only if
        // every post did, with fail reasons joined by ";" and costs summed.
        val reportResult = if (reportResults.isEmpty()) {
            UploadSpeedRaceReporter.ReportResult("fail", "empty_report_result", 0)
        } else {
            val failedResults = reportResults.filter { it.result != "success" }
            UploadSpeedRaceReporter.ReportResult(
                result = if (failedResults.isEmpty()) "success" else "fail",
                failReason = failedResults.joinToString(";") { it.failReason },
                costMs = reportResults.sumOf { it.costMs },
            )
        }
        UploadSpeedRaceReporter.reportRaceEnd(
            raceId = raceContext.raceId,
            oldHost = oldHostParts.joinToString(";"),
            oldIp = oldIpParts.joinToString(";"),
            newHost = newHostParts.joinToString(";"),
            newIp = newIpParts.joinToString(";"),
            oldSpeed = baseSpeed,
            newSpeed = lastSpeed,
            raceResult = raceResult,
            failReason = failReason,
            reportResult = reportResult,
            raceStateWhenFinish = raceStateWhenFinish,
            lastProgressIntervalMs = getLastProgressIntervalMs(),
            activePartCount = activePartCount,
            activeAttemptCount = activeAttempts.size,
        )

        // resetRace does not call clearNewHostMap, so the new-host mapping stays in hostRollback
        // after verification.
        resetRace()
    }

    /** 竞速结束原因。 */
    private enum class RaceFinishReason(val failReason: String) {
        SUCCESS(""),
        SPEED_NOT_IMPROVED("speed_not_improved"),
        HOST_EXPIRED("host_expired"),
        USER_INTERRUPTED("user_interrupted"),
        UPLOAD_FINISHED_EARLY("upload_finished_early"),
        UPLOAD_FAILED("upload_failed"),
        UPLOAD_SUSPENDED("upload_suspended"),
        PROCESS_INTERRUPTED("process_interrupted"),
        PROGRESS_TIMEOUT("progress_timeout"),
    }

    /**
     * One throttled window reading: avgSpeed is the window speed sum and threshold is
     * slowThreshold.
     */
    private data class SpeedWindowSnapshot(
        val now: Long,
        val slowWindow: Int,
        val avgSpeed: Long,
        val threshold: Long,
    )

    /**
     * One old/new pair prepared for reporting, with IPs already passed through pickValidIp.
     */
    private data class RaceReportCandidate(
        val index: Int,
        val pair: SpeedRaceVerifier.HostPair,
        val oldReportIp: String,
        val newReportIp: String,
        val newSummary: UploadSpeedSummary?,
    ) {
        /**
         * True if either side has a reportable IP; candidate selection prefers such pairs.
         */
        val hasReportIp: Boolean
            get() = oldReportIp.isNotEmpty() || newReportIp.isNotEmpty()
    }

    /**
     * A new instance after each race resets every field, including the URL map and the tracked
     * hosts.
     */
    private data class RaceContext(
        var raceId: String = "",
        var currentTaskId: String = "",
        var sessionId: String = "",
        var startTime: Long = 0L,
        var startWallTime: Long = 0L,
        var lastProgressTime: Long = 0L,
        val uploadHosts: MutableList<String> = mutableListOf(),
        val hostUploadUrlMap: MutableMap<String, String> = mutableMapOf(),
        val taskStates: MutableMap<String, RaceTaskState> = mutableMapOf(),
    ) {
        /**
         * A live view of the taskStates keys, so callers copy it with toList before iterating
         * while states change.
         */
        val taskIds: Set<String>
            get() = taskStates.keys
    }
}
