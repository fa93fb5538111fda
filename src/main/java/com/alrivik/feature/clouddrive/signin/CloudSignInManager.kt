/*
 * Runs a daily cloud-drive sign-in activity: it queries the activity's tasks over the network,
 * keeps them in memory by scene, and reports a scene's task as completed. queryCheckin,
 * getCachedTasks and reportCompletion each check availability, config enablement and login first,
 * then call refreshCacheContext. That method derives a context key from account, appId, day,
 * activity ids, module code and a hash, and any change of the key wipes the in-memory tasks and
 * reported-scene marks. Memory state sits behind one lock. RequestIds persist in a key-value store
 * under keys prefixed with the context key, so they can be pruned per day and per task.
 * PhoneBackupSignIn, PushSignIn and UploadSignIn are reset when a prior context is dropped, when a
 * server state reverts, or in clearAll.
 */
package com.alrivik.feature.clouddrive.signin

import android.os.SystemClock
import android.text.TextUtils
import appcontext.AppContextHolder
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import java.util.UUID
import fv2.KeyValueStore
import app.cloud.signin.CloudSignInTaskFormatter
import app.cloud.signin.PhoneBackupSignIn
import app.cloud.signin.PushSignIn
import app.cloud.signin.SignInClock
import app.cloud.signin.SignInLog
import app.cloud.signin.UploadSignIn

/**
 * 云盘签到活动管理：任务查询、内存缓存与完成上报。
 *
 * 核心 API:
 * - [queryCheckin]: 查询签到任务列表(网络 + 写入缓存)
 * - [getCachedTasks]: 取已缓存任务, 不发请求
 * - [reportCompletion]: 上报 scene 对应任务完成
 * - [clearAll]: 清空 requestId 与任务缓存
 */
object CloudSignInManager {

    /**
     * Store of persisted requestIds; each key is built by buildRequestKey as context key plus
     * scene, taskId and completeType, so its third pipe-separated segment is the day taken from
     * the context key.
     */
    private const val KV_CLOUD = "cloud_signin_activity_request_id"
    /**
     * Store cleared with the entry resets on a context switch and in clearAll; nothing in this
     * object reads it.
     */
    private const val BACKUP_GATE_STORE = "cloud_signin_phone_backup_baseline"
    /**
     * 300,000 ms is five minutes; cached tasks older than this make getCachedTasks return null.
     */
    private const val CALLBACK_INTERVAL_MS = 300_000L
    /**
     * Guards tasksByScene, cacheKey, lastQueryTime, reportedScenes and reportedKey; network, store
     * and entry-reset calls all run outside it.
     */
    private val lock = Any()

    /** cacheKey 组成: 账号 | appId | 日期 | activityIds | moduleCode | baxiaAsac 哈希；变化时内存 tasks 失效。 */
    private val tasksByScene = hashMapOf<String, CloudSignInActivityTask>()
    /**
     * Empty means no context has been set yet; resetCache and refreshCacheContext use non-empty to
     * decide whether the entries need resetting.
     */
    private var cacheKey = ""
    /**
     * elapsedRealtime of the last successful query; 0 marks the cache as needing a query.
     */
    private var lastQueryTime = 0L
    /**
     * Marks count only while reportedKey equals cacheKey, so marks from an earlier context are
     * ignored even before the set is cleared.
     */
    private val reportedScenes = hashSetOf<String>()
    private var reportedKey = ""

    private fun describeConfig(config: CloudSignInActivityCmsModel.Config): String =
        "enabled=${config.enabled}, activityIds=${config.activityIds}, appId=${config.appId}"

    /**
     * The flag is read under the lock, but the entries are reset after it is released; once
     * cacheKey is empty, repeated disabled calls skip the resets.
     */
    private fun resetCache() {
        var shouldClearCoordinators = false
        synchronized(lock) {
            shouldClearCoordinators = cacheKey.isNotEmpty()
            tasksByScene.clear()
            cacheKey = ""
            lastQueryTime = 0L
            reportedScenes.clear()
            reportedKey = ""
        }
        if (shouldClearCoordinators) {
            PhoneBackupSignIn.reset()
            PushSignIn.reset()
            UploadSignIn.reset()
        }
    }

    /** 让缓存视为过期, [getCachedTasks] 在下一次 query 之前返回 null。 */
    private fun resetQueryTime() {
        synchronized(lock) { lastQueryTime = 0L }
    }

    /** [AccountManager.getUid] 或 [AccountManager.getAccountId] 任一非空即视为已登录。 */
    private fun isLoggedIn(): Boolean {
        if (!AccountManager.getInstance().getUid().isNullOrEmpty()) return true
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo()?.getAccountId())
    }

    /**
     * After a context switch this reads false even before addReportedScene lazily clears the old
     * marks.
     */
    private fun isSceneReported(scene: String): Boolean = synchronized(lock) {
        reportedKey == cacheKey && reportedScenes.contains(scene)
    }

    /** 对外入口：标记 scene 当天已上报。 */
    @JvmStatic
    fun markSceneReported(scene: String) {
        addReportedScene(scene)
    }

    private fun addReportedScene(scene: String) {
        synchronized(lock) {
            // Rebinds the set to the current context, dropping marks recorded under an earlier key
            // before adding this scene.
            if (reportedKey != cacheKey) {
                reportedKey = cacheKey
                reportedScenes.clear()
            }
            reportedScenes.add(scene)
        }
    }

    /**
     * 取已缓存的签到任务列表 (不发请求).
     * - 返回最近一次 query 拉取到的任务.
     * - 缓存未更新或已超过有效期时返回 null, 由调用方触发 query 后再调用本方法.
     */
    @JvmStatic
    fun getCachedTasks(): List<CloudSignInActivityTask>? {
        // These skip cases return an empty list, not null, so they are never read as a request to
        // query.
        if (!CloudDriveHelper.isSignInAvailable()) return emptyList()
        val config = CloudSignInActivityCmsModel.getConfig()
        if (!config.enabled) {
            resetCache()
            return emptyList()
        }
        if (!isLoggedIn()) return emptyList()
        // The refresh may clear the tasks and zero lastQueryTime, so a new day or account yields
        // null below.
        refreshCacheContext(config)

        return synchronized(lock) {
            // Example: queried at 1,000,000 ms and read at 1,300,000 ms gives a gap of 300,000,
            // which is not below the interval, so null is returned.
            if (lastQueryTime == 0L || SystemClock.elapsedRealtime() - lastQueryTime >= CALLBACK_INTERVAL_MS) {
                null
            } else {
                tasksByScene.values.toList()
            }
        }
    }

    /**
     * 查询当天最新签到信息, 并刷新 [tasksByScene].
     *
     * @return 本次查询状态:
     *         - `networkOk=true`: 接口成功 (任务列表可能为空), 或功能/活动未生效
     *         - `networkOk=false`: 未登录或接口失败, 任务列表为空
     */
    @JvmStatic
    fun queryCheckin(): CheckinQueryResult {
        // Unavailable is reported like a disabled activity, networkOk=true with no tasks.
        if (!CloudDriveHelper.isSignInAvailable()) return CheckinQueryResult(true, emptyList())
        val config = CloudSignInActivityCmsModel.getConfig()
        if (!config.enabled) {
            resetCache()
            SignInLog.logInfo("[Manager] query 跳过：活动未生效 (${describeConfig(config)})")
            return CheckinQueryResult(true, emptyList())
        }
        // Runs before refreshCacheContext reads SignInClock.today.
        SignInClock.resetClock()
        // 未登录跳过接口调用, networkOk=false.
        if (!isLoggedIn()) {
            SignInLog.logInfo("[Manager] query 跳过：未登录 (${describeConfig(config)})")
            return CheckinQueryResult(false, emptyList())
        }
        refreshCacheContext(config)

        SignInLog.logInfo("[Manager] query 开始：${describeConfig(config)}")
        // Each query uses a fresh random UUID, whereas completion reuses a persisted requestId.
        val result = CloudSignInActivityNetworkManager.query(
            config,
            UUID.randomUUID().toString()
        )
        // On failure the cache is left as it was, so earlier tasks and lastQueryTime remain.
        if (!result.success) {
            SignInLog.logWarn("[Manager] query 失败：接口返回失败 (${describeConfig(config)})")
            return CheckinQueryResult(false, emptyList())
        }
        // The returned list is result.tasks as received, including tasks with an empty scene that
        // the cache drops.
        updateTaskCache(result.tasks)
        SignInLog.logInfo(
            "[Manager] query 成功：appId=${config.appId}, " +
                "${result.tasks.size} 个任务 -> ${result.tasks.joinToString(transform = CloudSignInTaskFormatter())}"
        )
        return CheckinQueryResult(true, result.tasks)
    }

    /**
     * 用 query 结果重建任务缓存; 服务端回退为未完成的 scene 清除已上报标记,
     * 并删除当前上下文下已不对应任何任务的 requestId.
     */
    private fun updateTaskCache(tasks: List<CloudSignInActivityTask>) {
        // Collected under the lock so the entry resets can run after it is released.
        val revertedScenes = ArrayList<String>()
        synchronized(lock) {
            tasksByScene.clear()
            for (task in tasks) {
                // Tasks without a scene cannot be looked up and are dropped; for duplicate scenes
                // the later task wins.
                if (task.rawScene.isNotEmpty()) {
                    tasksByScene[task.rawScene] = task
                }
            }
            lastQueryTime = SystemClock.elapsedRealtime()
            // Example: a scene marked reported comes back with isCompleted false, so its mark is
            // removed, the entries reset, and the next reportCompletion reports it again.
            if (reportedKey == cacheKey) {
                for (task in tasks) {
                    if (!task.isCompleted && reportedScenes.remove(task.rawScene)) {
                        revertedScenes.add(task.rawScene)
                    }
                }
            }
        }
        if (revertedScenes.isNotEmpty()) {
            SignInLog.logInfo("[Manager] 服务端状态回退为未完成，清除端上完成标记：$revertedScenes")
            PhoneBackupSignIn.reset()
            PushSignIn.reset()
            UploadSignIn.reset()
        }
        // The trailing separator limits pruning to keys of the current context; keys of other
        // contexts are left to the day-based pruning in refreshCacheContext.
        val prefix = "$cacheKey|"
        val activeKeys = HashSet<String>(tasks.size)
        for (task in tasks) {
            activeKeys.add(buildRequestKey(task))
        }
        // Keys are copied into a list before removing entries from the store.
        for (key in KeyValueStore.getAll(AppContextHolder.getContext(), KV_CLOUD).keys.toList()) {
            if (key.startsWith(prefix) && !activeKeys.contains(key)) {
                KeyValueStore.remove(AppContextHolder.getContext(), KV_CLOUD, key)
            }
        }
    }

    /**
     * 上报 scene 对应的签到任务完成.
     *
     * @param scene 触发点对应的 scene 标识
     * @return 上报结果. `attempted=false` 表示未发起上报请求 (跳过)
     *
     * 同一 scene 上报成功或任务已完成后, 在 cacheKey 不变期间后续触发一律跳过;
     * cacheKey 变化 (账号 / appId / 日期 / activityIds 等) 时重新放行.
     */
    fun reportCompletion(scene: String?): CloudSignInTriggerResult {
        if (!CloudDriveHelper.isSignInAvailable()) return CloudSignInTriggerResult(false, false, null)
        // A null or blank scene becomes empty and is skipped.
        val sceneStr = scene?.trim().orEmpty()
        if (sceneStr.isEmpty()) {
            SignInLog.logWarn("[Manager] complete 跳过：scene 为空")
            return CloudSignInTriggerResult(false, false, null)
        }
        val config = CloudSignInActivityCmsModel.getConfig()
        val loggedIn = isLoggedIn()
        if (!config.enabled || !loggedIn) {
            // Only a disabled activity clears the cache; a logged-out user keeps it.
            if (!config.enabled) resetCache()
            SignInLog.logInfo("[Manager] complete($sceneStr) 跳过：活动未生效或未登录 (loggedIn=$loggedIn, ${describeConfig(config)})")
            return CloudSignInTriggerResult(false, false, null)
        }
        refreshCacheContext(config)

        if (isSceneReported(sceneStr)) {
            SignInLog.logInfo("[Manager] complete($sceneStr) 无需上报：当天已成功上报过")
            // The task can be null when the scene was marked through markSceneReported with no
            // cached task.
            return CloudSignInTriggerResult(true, false, synchronized(lock) { tasksByScene[sceneStr] })
        }

        var task = synchronized(lock) { tasksByScene[sceneStr] }
        if (task == null) {
            // 缓存未命中（未 query 或 cacheKey 刚切换被清空），补查一次任务列表以恢复映射。
            SignInLog.logInfo("[Manager] complete($sceneStr) 缓存缺失，补查任务列表 (appId=${config.appId})")
            // A failed fallback query is ignored; task stays null and ends in the failure below.
            val queryResult = CloudSignInActivityNetworkManager.query(config, UUID.randomUUID().toString())
            if (queryResult.success) updateTaskCache(queryResult.tasks)
            task = synchronized(lock) { tasksByScene[sceneStr] }
        }
        if (task == null) {
            SignInLog.logWarn("[Manager] complete($sceneStr) 失败：未找到对应任务 (appId=${config.appId})")
            return CloudSignInTriggerResult(false, false, null)
        }

        // 服务端已标记完成：记录 scene 当天已上报，不再调用上报接口。
        if (task.isCompleted) {
            // The mark makes later triggers stop at isSceneReported under this context.
            addReportedScene(sceneStr)
            SignInLog.logInfo("[Manager] complete($sceneStr) 无需上报：任务已完成 (state=${task.state})")
            return CloudSignInTriggerResult(true, false, task)
        }

        // 同一任务复用已持久化的 requestId，上报成功后删除。
        val storeKey = buildRequestKey(task)
        // After a failed completion a retry sends the same requestId; because the key includes the
        // context, a new day or account gets a new id.
        var requestId = KeyValueStore.getString(AppContextHolder.getContext(), KV_CLOUD, storeKey, "")
        if (requestId.isNullOrEmpty()) {
            requestId = UUID.randomUUID().toString()
            KeyValueStore.putString(AppContextHolder.getContext(), KV_CLOUD, storeKey, requestId)
        }

        SignInLog.logInfo("[Manager] complete($sceneStr) 触发上报：appId=${config.appId}, tid=${task.taskId}, completeType=${task.completeType}, requestId=$requestId")
        val result = CloudSignInActivityNetworkManager.complete(config, task, requestId)
        if (result.success) {
            // Example: a null newState writes 1; the state is written into the cached task object
            // itself.
            task.state = if (result.newState != null) result.newState!! else 1
            // 成功上报, requestId 立即弃用
            KeyValueStore.remove(AppContextHolder.getContext(), KV_CLOUD, storeKey)
            addReportedScene(sceneStr)
            // Tasks stay in memory, but the next getCachedTasks returns null until a query runs.
            resetQueryTime()
        }
        SignInLog.logInfo("[Manager] complete($sceneStr) 上报结果 appId=${config.appId}, success=${result.success}, 服务端返回 state=${result.newState}, 写回 state=${task.state}")
        // On failure the stored requestId is kept for a retry, and attempted is still true.
        return CloudSignInTriggerResult(result.success, true, task)
    }

    /**
     * 清空 requestId 与任务缓存, 并清除本机当天签到限制 (不含服务端任务记录).
     */
    @JvmStatic
    fun clearAll() {
        // Clears requestIds of every context, unlike the prefix pruning in updateTaskCache.
        KeyValueStore.clear(AppContextHolder.getContext(), KV_CLOUD)
        // Unlike resetCache, the entry resets below run whether or not a context existed.
        synchronized(lock) {
            tasksByScene.clear()
            cacheKey = ""
            lastQueryTime = 0L
            reportedScenes.clear()
            reportedKey = ""
        }
        SignInLog.logInfo("[Manager] 已重置 requestId 与内存任务缓存")
        // 清掉备份门槛的当天评估标记.
        KeyValueStore.clear(AppContextHolder.getContext(), BACKUP_GATE_STORE)
        SignInLog.logInfo("[BackupGate] 已清除当天备份任务评估标记")
        // 清掉三个入口各自的当天状态
        PhoneBackupSignIn.reset()
        PushSignIn.reset()
        UploadSignIn.reset()
        SignInLog.logInfo("[Manager] 已清除本机当天签到限制（不含服务端任务记录）")
    }

    /** requestId 的存储 key：缓存上下文 + scene + tid + completeType。 */
    private fun buildRequestKey(task: CloudSignInActivityTask) =
        "$cacheKey|${task.rawScene}|${task.taskId}|${task.completeType}"

    /**
     * 根据账号与配置计算缓存上下文 key; 变化时清空内存缓存,
     * 删除非当天的 requestId, 且此前已有上下文时清除各入口的当天状态.
     */
    private fun refreshCacheContext(config: CloudSignInActivityCmsModel.Config) {
        // Account id is preferred and uid is the fallback, the reverse of isLoggedIn's order; with
        // both empty the account segment is blank.
        val accountId = AccountManager.getInstance().getAccountInfo()?.getAccountId()
        val account = if (!TextUtils.isEmpty(accountId)) {
            accountId!!
        } else {
            AccountManager.getInstance().getUid() ?: ""
        }
        val clock = SignInClock
        // baxiaAsac contributes only its hashCode; activity ids [a, b] give the segment "a,b".
        val newKey = "$account|${config.appId}|${clock.today}|" +
            "${config.activityIds.joinToString(",")}|${config.moduleCode}|${config.baxiaAsac.hashCode()}"
        var unchanged = false
        var hadContext = false
        synchronized(lock) {
            // Both flags are taken under the lock and used afterwards for the store and entry
            // work.
            unchanged = cacheKey == newKey
            hadContext = cacheKey.isNotEmpty()
            if (!unchanged) {
                cacheKey = newKey
                tasksByScene.clear()
                lastQueryTime = 0L
                reportedScenes.clear()
                reportedKey = ""
            }
        }
        if (!unchanged) {
            SignInLog.logInfo("[Manager] 缓存上下文已切换：${describeConfig(config)}, date=${clock.today}")
            val today = clock.today
            for (key in KeyValueStore.getAll(AppContextHolder.getContext(), KV_CLOUD).keys.toList()) {
                val parts = key.split("|")
                // 第三段为日期
                val keyDate = if (parts.size > 2) parts[2] else ""
                // Pruning happens only on a context switch and keeps every key of today, including
                // those of another account or appId.
                if (keyDate != today) {
                    KeyValueStore.remove(AppContextHolder.getContext(), KV_CLOUD, key)
                }
            }
            // The first context after startup, resetCache or clearAll does not reset the entries
            // or the gate store.
            if (hadContext) {
                PhoneBackupSignIn.reset()
                PushSignIn.reset()
                UploadSignIn.reset()
                KeyValueStore.clear(AppContextHolder.getContext(), BACKUP_GATE_STORE)
                SignInLog.logInfo("[BackupGate] 已清除当天备份任务评估标记")
            }
        }
    }
}
