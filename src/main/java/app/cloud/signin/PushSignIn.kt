/*
 * Sign-in task for the app_open_push scene, with notification permission as its precondition.
 * register attaches the object as an activity and foreground listener. Coming to the foreground or
 * a change of top activity then calls tryTrigger. After a report that succeeds and triggers,
 * onTaskCompleted runs on the background thread. It queues a task-status event only when the
 * server task is completed and has a valid id.
 */
package app.cloud.signin

import android.app.Activity
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import appcontext.ActivityContextHolder

object PushSignIn : SignInTaskBase("app_open_push", "[Push]"), ActivityContextHolder.ActivityListener {
    override fun isPreconditionMet() = CloudDriveNotificationHelper.isNotificationEnabled()

    override fun getPreconditionMessage() = "网盘通知权限未开启"

    override fun onTaskCompleted(task: CloudSignInActivityTask) {
        // A successful report can still leave the task short of its final state. In that case no
        // event is sent.
        if (!task.isCompleted) {
            SignInLog.logInfo("[Push] 上报成功但服务端状态未达终态 (state=${task.state})，不通知 H5")
            return
        }
        val taskId = task.taskId
        val taskStatus = task.state
        // A taskId of -1 is treated as invalid, and only a warning is logged.
        if (taskId != -1) {
            // The payload is {task_id, scene: "app_open_push", task_status}, built from the server
            // task.
            val data = JSONObject()
            data.put("task_id", taskId)
            data.put("scene", "app_open_push")
            data.put("task_status", taskStatus)
            ThreadManager.runOnQueue(
                2,
                TaskStatusEventRunnable(data),
            )
        } else {
            SignInLog.logWarn("[JsEvt] 跳过派发：taskId/scene 无效 (tid=$taskId, scene=app_open_push)")
        }
    }

    override fun onForegroundStateChanged(isForeground: Boolean) {
        if (isForeground) tryTrigger()
    }

    /**
     * Destruction needs no handling, because only foreground and top-activity changes trigger.
     */
    override fun onActivityDestroyed(activity: Activity?) {}

    /** A change of the top activity is a trigger too, as for every sign-in task. */
    override fun onTopActivityChanged(activity: Activity?) = super<SignInTaskBase>.onTopActivityChanged(activity)

    @Volatile
    private var registered = false

    @JvmStatic
    fun register() {
        // The flag is set before the enabled and main-process checks. If the first call happens
        // while cloud drive is off or outside the main process, later calls return early and never
        // register.
        if (registered) return
        registered = true
        if (!CloudDriveHelper.isEnabled()) return
        if (!RuntimeSettings.sIsMainProcess) return
        val holder = ActivityContextHolder.getInstance()
        holder.addActivityListener(this)
        holder.addForegroundListener(this)
        SignInLog.logInfo("[Push] 已注册前后台/Activity 变化监听")
    }
}
