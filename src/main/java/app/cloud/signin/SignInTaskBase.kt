/*
 * Shared flow for sign-in tasks that report completion of a server-issued scene. Events call
 * tryTrigger, which checks in order: cloud drive enabled, already done today, the subclass
 * precondition, and no query in flight. It then runs runQuery on a background thread through
 * runSafely. runQuery uses the cached task list or a network query, with a 60 s pause after a
 * failure. It finds the task for the scene and marks the day done if the server already completed
 * it. Otherwise it reports, and it calls onTaskCompleted when the report succeeds and triggers.
 * State lives in per-instance volatile fields, and reset clears it.
 */
package app.cloud.signin

import android.app.Activity
import android.os.SystemClock
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask
import com.alrivik.feature.clouddrive.signin.CloudSignInManager
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class SignInTaskBase(private val scene: String, private val logPrefix: String) {

    /** 上次发起查询的时间，用于失败重试间隔 */
    @Volatile
    private var lastQueryTime = 0L

    /** 上次查询是否失败 */
    @Volatile
    private var lastQueryFailed = false

    /** 当天已处理（上报成功或服务端已完成）时记录的日期，判日用 [SignInClock.today] */
    @Volatile
    private var lastDoneContext = ""

    /**
     * Allows at most one runQuery per instance at a time. It is released in the finally block of
     * runSafely.
     */
    private val isRunning = AtomicBoolean(false)

    /** 上一次跳过原因，同一原因只打印一次 */
    @Volatile
    private var lastSkipReason = ""

    protected open fun getPreconditionMessage() = "端上前置条件不满足"

    protected abstract fun isPreconditionMet(): Boolean

    open fun onTopActivityChanged(activity: Activity?) {
        tryTrigger()
    }

    /** 统一触发入口，可从任意线程调用 */
    protected fun tryTrigger() {
        if (!CloudDriveHelper.isEnabled()) return
        // When the date rolls over, today changes and this check passes again.
        if (lastDoneContext == SignInClock.today) {
            logSkip("当天已处理（上报成功或服务端已完成），杀进程重进可再次上报")
            return
        }
        if (!isPreconditionMet()) {
            logSkip(getPreconditionMessage())
            return
        }

        // compareAndSet lets concurrent triggers from different threads start only one query.
        if (!isRunning.compareAndSet(false, true)) {
            logSkip("已有查询在途，本次事件忽略")
            return
        }

        // 重置跳过原因，便于再次打印
        lastSkipReason = ""

        ThreadManager.runAsync {
            runSafely(this)
        }
    }

    /**
     * 任务成功上报后的回调，子类可覆写此方法来处理额外逻辑（如发送自定义事件）。
     * 此回调已经在后台线程中执行。
     */
    protected open fun onTaskCompleted(task: CloudSignInActivityTask) {
        // 默认不处理，子类按需覆写
    }

    /** 后台线程执行查询与上报 */
    private fun runQuery() {
        // 1. 尝试直接从缓存同步读取
        var sdkTasks: List<CloudSignInActivityTask>? = CloudSignInManager.getCachedTasks()
        if (sdkTasks != null) {
            SignInLog.logInfo("$logPrefix 命中任务列表缓存：${sdkTasks.size} 个任务，不发请求")
        } else {
            // 2. 缓存未命中，进行网络查询
            if (lastQueryFailed && SystemClock.elapsedRealtime() - lastQueryTime < 60_000L) {
                logSkip("上次查询失败不足 60s，等待重试间隔")
                sdkTasks = null
            } else {
                // The time is stamped before the call, so the pause counts from when the query
                // started.
                lastQueryTime = SystemClock.elapsedRealtime()
                SignInLog.logInfo("$logPrefix 缓存不可用，发起查询")
                val result = CloudSignInManager.queryCheckin()
                lastQueryFailed = !result.success
                if (result.success) {
                    sdkTasks = result.tasks
                } else {
                    SignInLog.logWarn("$logPrefix 查询失败，等待下次事件重试")
                    sdkTasks = null
                }
            }
        }

        // No task list means no action. The next event retries.
        if (sdkTasks == null) {
            return
        }

        // Only the first task whose rawScene equals this scene is used.
        val matchedTask = sdkTasks.firstOrNull { it.rawScene == scene }
        if (matchedTask == null) {
            logSkip(
                "未下发 $scene 任务，需先进活动页签到",
                "本次共 ${sdkTasks.size} 个任务"
            )
            return
        }

        val taskCompleted = matchedTask.isCompleted
        val taskId = matchedTask.taskId
        if (taskCompleted) {
            // When the server already shows the task completed, the day is marked done without a
            // report.
            lastDoneContext = SignInClock.today
            CloudSignInManager.markSceneReported(scene);
            SignInLog.logInfo("$logPrefix $scene 已完成 (state=${matchedTask.state})，当天不再处理")
            return
        }

        SignInLog.logInfo("$logPrefix 条件满足，开始上报 $scene (tid=$taskId, state=${matchedTask.state})")
        val result = CloudSignInManager.reportCompletion(scene)
        // A failed report leaves the day open. The next event reports again, with no 60 s pause on
        // this path.
        if (result.success) {
            lastDoneContext = SignInClock.today
        }
        SignInLog.logInfo("$logPrefix 上报 $scene success=${result.success}, triggered=${result.triggered}")
        // The hook needs both success and triggered plus a non-null task. It runs on the runAsync
        // thread.
        if (result.success && result.triggered) {
            result.task?.let { onTaskCompleted(it) }
        }
    }

    /**
     * 记录未满足条件的跳过原因，同一原因连续出现时只打印一次，降低日志量。
     * @param reason    跳过原因简述（用于去重比较），如"未下发 xxx 任务"
     * @param detail    可选的详细上下文，追加在日志末尾（不参与去重比较），如"（本次共 N 个任务）"
     */
    protected fun logSkip(reason: String, detail: String = "") {
        // Only consecutive repeats are suppressed. A different reason, or the reset in tryTrigger
        // before each query, lets the same reason print again.
        if (lastSkipReason == reason) return          // 此原因已打印，跳过
        lastSkipReason = reason
        val suffix = if (detail.isEmpty()) "" else "（$detail）"
        SignInLog.logInfo("$logPrefix 跳过：$reason$suffix")
    }

    /**
     * 清除当天处理标记、查询节流状态与跳过原因。
     */
    fun reset() {
        // isRunning is left as it is. A query already in flight finishes and may mark the day done
        // again.
        lastDoneContext = ""
        lastQueryTime = 0L
        lastQueryFailed = false
        lastSkipReason = ""
        SignInLog.logInfo("$logPrefix 已清除当天上报标记")
    }

    companion object {
        /** 任务执行封装，确保 isRunning 一定被释放 */
        @JvmStatic
        fun runSafely(task: SignInTaskBase) {
            // The finally block releases isRunning even when runQuery throws. Without it, every
            // later trigger would be skipped as in flight.
            try {
                task.runQuery()
            } finally {
                task.isRunning.set(false)
            }
        }
    }
}
