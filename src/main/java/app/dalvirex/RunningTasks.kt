package app.dalvirex

import app.downloader.TaskInfo

/**
 * The download tasks a notification was last posted for, by task id; DownloadNotificationHelper
 * records each task before it posts the notification.
 */
class RunningTasks private constructor() {

    private val tasksById: MutableMap<Long, TaskInfo> = linkedMapOf()

    @Synchronized
    fun record(taskInfo: TaskInfo) {
        tasksById[taskInfo.getId()] = taskInfo
    }

    companion object {
        @JvmStatic
        val instance: RunningTasks by lazy { RunningTasks() }
    }
}
