/*
 * Times video playback while today's watch-video and HD-quality sign-in tasks are open, and starts
 * a report once a scene's accumulated time reaches its configured target. Players register through
 * onPlayStart and unregister through onPlayStop; both move onto the main thread before they touch
 * the shared state. refresh is the central step: it restores persisted progress once, resets
 * everything when the day or user changes, schedules the background task query, starts or settles
 * each scene's timer and arms a five-second tick. onQueryResult and onReportFinished ignore
 * results whose state key no longer matches.
 */
package com.alrivik.feature.clouddrive.signin

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.cloud.signin.SignInClock
import app.cloud.signin.VideoTaskRecordRunnable
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.player.activity.PlayerActivityBridge
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import java.util.WeakHashMap
import appcontext.AppContextHolder

/**
 * 签到视频任务上报：观看视频 / 高清播放两类任务的本地计时与上报。
 * 播放开始时由 [onPlayStart] 注册会话，停止时由 [onPlayStop] 反注册。
 *
 * 上报分两步：
 * 1. 查询（[VideoTaskRecordRunnable]）：获取当日任务列表，按 scene 定位可上报任务；
 * 2. 上报：累计时长达到 CMS 配置的目标时长且 taskId 有效后，按任务上报。
 *
 * taskId 与累计时长按「日期 + 用户」持久化。
 */
object CloudSignInVideoTaskReporter {

    /**
     * There is exactly one instance per scene (watchVideoScene and hdQualityScene). Only taskId
     * and accumulatedMillis are persisted; the timestamps and the reporting flag exist only in
     * memory.
     */
    class TaskScene(val scene: String) {
        /** 当日同 scene 的可上报任务 id，缺省/未定位前为 [CloudSignInActivityTask.Companion.INVALID_TASK_ID]。 */
        var taskId: Int = CloudSignInActivityTask.INVALID_TASK_ID
        /** 已累计时长（毫秒），任务变化时清空。 */
        var accumulatedMillis = 0L
        /** 会话起始时刻（毫秒，elapsedRealtime）；<=0 表示当前不计时。 */
        var pendingStartMillis = 0L
        /** 上次触发上报时刻（毫秒，elapsedRealtime），用于 30 秒频率限制。 */
        var lastReportMillis = 0L
        /** 是否正在上报，防并发。 */
        var isReporting = false
    }

    private fun refresh() {
        if (!CloudDriveConfig.getInstance().isEnabled()) {
            return
        }

        // Restoring happens once per process, before the first state-key check, so saved progress
        // is compared against today's key.
        if (!restored) {
            restored = true
            val sp = AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            currentStateKey = sp.getString(KEY_STATE, "") ?: ""
            scenes.forEach { item ->
                item.taskId = try {
                    sp.getInt(KEY_TASK_ID_PREFIX + item.scene, CloudSignInActivityTask.INVALID_TASK_ID)
                } catch (e: ClassCastException) {
                    CloudSignInActivityTask.INVALID_TASK_ID
                }
                item.accumulatedMillis = try {
                    sp.getLong(KEY_MILLIS_PREFIX + item.scene, 0L)
                } catch (e: ClassCastException) {
                    0L
                }
            }
        }

        val uid = AccountManager.getInstance().uid
        // The key is the day value, a "|", and the uid, or an empty string when uid is null. A new
        // day or a user switch therefore produces a different key.
        val stateKey = SignInClock.today + "|" + (uid ?: "")
        // Every scene and the cached query data are cleared, and the new key is persisted, so a
        // later restore cannot resume yesterday's or another user's progress.
        if (stateKey != currentStateKey) {
            currentStateKey = stateKey
            scenes.forEach {
                it.taskId = CloudSignInActivityTask.INVALID_TASK_ID
                it.accumulatedMillis = 0L
                it.pendingStartMillis = 0L
                it.lastReportMillis = 0L
            }
            tasksByScene = emptyMap()
            reportParams = emptyMap()
            lastTickMillis = 0L
            lastQuerySuccess = false
            saveState()
        }

        // A query runs only while a player is registered and no query is pending. After a failure
        // at elapsed 100_000, the next query waits until 110_000; after a success it waits until
        // 160_000. A lastTickMillis of 0 queries immediately.
        if (!queryInFlight && premiumProviders.isNotEmpty()) {
            val now = SystemClock.elapsedRealtime()
            val interval = if (lastQuerySuccess) 60_000L else 10_000L
            if (lastTickMillis <= 0 || now - lastTickMillis >= interval) {
                queryInFlight = true
                lastTickMillis = now
                // The snapshot lets onQueryResult reject a result that arrives after the day or
                // user has changed.
                val stateKeySnapshot = currentStateKey
                ThreadManager.execute(VideoTaskRecordRunnable(stateKeySnapshot))
            }
        }

        // Watch time counts whenever any player is registered, while HD time counts only when at
        // least one provider returns true. The providers are invoked on every refresh.
        updateScene(watchVideoScene, premiumProviders.isNotEmpty())
        val premium = premiumProviders.values.any { it() }
        updateScene(hdQualityScene, premium)

        // The tick stays armed only while some scene is timing, and it is cancelled once none is.
        val any = scenes.any { it.pendingStartMillis > 0 }
        if (any && !tickScheduled) {
            tickScheduled = true
            handler.postDelayed(tickRunnable, 5_000L)
        } else if (!any && tickScheduled) {
            tickScheduled = false
            handler.removeCallbacks(tickRunnable)
        }
    }

    private fun updateScene(item: TaskScene, active: Boolean) {
        val task = tasksByScene[item.scene]
        // 状态 0：InProgress，8：Waiting
        val detected = active && task != null
                && task.taskId != CloudSignInActivityTask.INVALID_TASK_ID
                && (task.state == 0
                    || task.state == 8)
        if (detected) {
            // 任务变化则重新绑定 taskId 并清零累计。
            if (item.taskId != task!!.taskId) {
                item.taskId = task.taskId
                item.accumulatedMillis = 0L
                item.pendingStartMillis = 0L
                saveState()
            }
            // An already running segment keeps its start, so repeated refreshes do not restart it.
            if (item.pendingStartMillis <= 0) {
                item.pendingStartMillis = SystemClock.elapsedRealtime()
            }
        } else {
            // A scene that is no longer detected settles its open segment, which may trigger a
            // report.
            accumulateAndReport(item)
        }
    }

    private fun accumulateAndReport(item: TaskScene) {
        if (item.pendingStartMillis <= 0L) return
        val now = SystemClock.elapsedRealtime()
        val delta = now - item.pendingStartMillis
        // The start is cleared before any early return, so each segment is added at most once.
        item.pendingStartMillis = 0L
        if (delta <= 0) return

        // 结算本段计时，累计达到目标时长后上报。
        item.accumulatedMillis += delta
        saveState()

        val config = CloudVideoTaskCmsModel.getConfig()
        // The target is in seconds. With a target of 30, an accumulated 29_999 ms gives 29 and
        // returns, while 30_000 ms gives 30 and goes on to report.
        val target = if (item === hdQualityScene) config.hdQualityDurationSeconds else config.watchVideoDurationSeconds
        val accumulatedSeconds = item.accumulatedMillis / 1000L
        if (accumulatedSeconds < target) return
        val taskId = item.taskId
        // The report is skipped while one is already in flight for this scene, or before a task id
        // has been bound.
        if (item.isReporting || taskId == CloudSignInActivityTask.INVALID_TASK_ID) return
        val nowReal = SystemClock.elapsedRealtime()
        // Reports are limited to one per 30 seconds: after a report at elapsed 50_000, attempts
        // before 80_000 return here.
        if (item.lastReportMillis > 0 && nowReal - item.lastReportMillis < 30_000L) {
            return
        }
        // The flag is set before the report is dispatched; onReportFinished clears it.
        item.isReporting = true
        item.lastReportMillis = nowReal
        val scene = item.scene
        val stateKeySnapshot = currentStateKey
        ThreadManager.execute(CloudSignInReportTask(scene, item, taskId, stateKeySnapshot))
    }

    /**
     * Writes the state key and both scenes' task ids and milliseconds. apply updates the in-memory
     * preferences at once and writes to disk asynchronously.
     */
    private fun saveState() {
        val context = AppContextHolder.getContext()
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(KEY_STATE, currentStateKey)
        scenes.forEach {
            editor.putInt(KEY_TASK_ID_PREFIX + it.scene, it.taskId)
            editor.putLong(KEY_MILLIS_PREFIX + it.scene, it.accumulatedMillis)
        }
        editor.apply()
    }

    /** 播放开始：转发播放事件，并注册计时会话。 */
    @JvmStatic
    fun onPlayStart(token: Any, videoInfo: JSONObject?, activity: PlayerActivityBridge.PlayerActivityHost?, premiumQualityProvider: () -> Boolean) {
        if (videoInfo != null && activity != null) {
            PlayerActivityBridge.shared.onPlayerEvent(videoInfo, NotificationDef.N_ON_VIDEO_PLAYER_START, activity)
        }
        // 会话状态只在主线程（线程类型 2）读写。
        if (CloudDriveConfig.getInstance().isEnabled()) {
            if (ThreadManager.isMainThread()) {
                // Providers are keyed by the caller's token, so the same token later passed to
                // onPlayStop removes exactly this registration.
                premiumProviders[token] = premiumQualityProvider
                refresh()
            } else {
                ThreadManager.post(2, object : Runnable {
                    override fun run() {
                        premiumProviders[token] = premiumQualityProvider
                        refresh()
                    }
                })
            }
        }
    }

    @JvmStatic
    fun onPlayStop(token: Any) {
        if (ThreadManager.isMainThread()) {
            // An unknown token returns null from remove, and nothing is refreshed.
            if (premiumProviders.remove(token) != null) refresh()
        } else {
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    if (premiumProviders.remove(token) != null) refresh()
                }
            })
        }
    }

    @JvmStatic
    fun flush() {
        if (ThreadManager.isMainThread()) {
            // Flushing does nothing unless a player is registered.
            if (premiumProviders.isNotEmpty()) refresh()
        } else {
            ThreadManager.post(2, object : Runnable {
                override fun run() {
                    if (premiumProviders.isNotEmpty()) refresh()
                }
            })
        }
    }

    private const val PREFS_NAME = "cloud_signin_video_task"
    private const val KEY_STATE = "state_key"
    private const val KEY_TASK_ID_PREFIX = "task_id_"
    private const val KEY_MILLIS_PREFIX = "millis_"

    private val watchVideoScene = TaskScene("app_watch_video_30s")
    private val hdQualityScene = TaskScene("app_use_hd_quality")
    private val scenes = listOf(watchVideoScene, hdQualityScene)
    /** 参与本地累计 / 上报的任务 scene 集合。 */
    private val rawSceneNames = scenes.map { it.scene }.toSet()
    /**
     * WeakHashMap holds the tokens weakly, so an entry can disappear once its token is no longer
     * referenced elsewhere.
     */
    private val premiumProviders = WeakHashMap<Any, () -> Boolean>()
    private var tasksByScene: Map<String, CloudSignInActivityTask> = emptyMap()
    private val handler = Handler(Looper.getMainLooper())

    /** 上报参数（user_chanel/activity_type），进程内缓存。 */
    @JvmStatic
    @Volatile
    var reportParams: Map<String, String> = emptyMap()
        private set

    /** 计时周期：结算各 scene 本段计时后重新编排。 */
    private val tickRunnable = Runnable {
        tickScheduled = false
        // Each tick settles every open segment, and then refresh restarts timing for scenes still
        // detected. For example, a start at 10_000 and a tick at 15_000 add 5_000 ms and restart
        // at 15_000.
        scenes.forEach { accumulateAndReport(it) }
        refresh()
    }
    private var tickScheduled = false
    private var queryInFlight = false
    private var lastTickMillis = 0L
    /** 上次查询是否成功；成功后按 1 分钟间隔轮询，失败则 10 秒后重试。 */
    private var lastQuerySuccess = false

    private var restored = false
    private var currentStateKey = ""

    // ---- 后台查询 / 上报任务的回调 ----
    fun onQueryResult(result: CheckinQueryResult, stateKey: String) {
        // queryInFlight is cleared even for failed or stale results, so a later refresh can query
        // again.
        queryInFlight = false
        lastQuerySuccess = result.success
        // Stale or failed results change nothing else. Tasks lacking a scene or a valid id are
        // dropped, and for duplicate scenes associateBy keeps the last one.
        if (!result.success || currentStateKey != stateKey) return
        // 只保留有 taskId + scene 的任务。
        tasksByScene = result.tasks
            .filter { task ->
                task.rawScene.isNotEmpty() && task.taskId != CloudSignInActivityTask.INVALID_TASK_ID
            }
            .associateBy { it.rawScene }
        // 取首个可上报的观看/高清任务作为上报参数。
        val anchor = result.tasks.firstOrNull {
            it.taskId != CloudSignInActivityTask.INVALID_TASK_ID
                    && (it.state == 0
                    || it.state == 8)
                    && it.rawScene in rawSceneNames
        }
        // The anchor is the first matching task in the unfiltered list order. When none matches,
        // reportParams becomes empty.
        reportParams = anchor?.let {
            mapOf("user_chanel" to "platform_activity", "activity_type" to it.rawScene)
        } ?: emptyMap()
        // Refreshing right away lets newly found tasks start timing without waiting for the next
        // tick.
        refresh()
    }

    fun onReportFinished(scene: TaskScene, stateKey: String, taskId: Int, success: Boolean) {
        // The flag is cleared on every outcome, so a failed report can be retried on a later
        // settle once the 30-second limit has passed.
        scene.isReporting = false
        if (success && currentStateKey == stateKey && scene.taskId == taskId) {
            // 上报成功：本地将任务标记为已完成（状态 1）。
            tasksByScene[scene.scene]?.state = 1
            refresh()
        }
    }
}
