package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.http.data.SpaceItem

/**
 * Starts AI studio generation tasks and hands generated records on to polling.
 *
 * [createTask] runs the upload / generate steps of one image or video task through a
 * CompositeTaskEmitter; [submit] polls the given records (by their req id, the displayName) until
 * the server reports them done, each record's states going out under its own id.
 */
object AIStudioTaskController {

    private const val TAG = "AIStudioTaskController"

    /**
     * Time between two polling rounds. The tree gives no interval for this poller, so a plain
     * local value is used.
     */
    private const val POLL_INTERVAL_MILLIS = 3000L

    fun createTask(taskId: String, taskType: TaskType2, params: MutableMap<String, Any?>): CompositeTaskEmitter {
        val emitter = CompositeTaskEmitter(taskId, taskType, params)
        emitter.start()
        return emitter
    }

    fun submit(items: List<SpaceItem>) {
        val reqIds = items.mapNotNull { it.displayName }
        if (reqIds.isEmpty()) {
            AILogger.info(TAG, null, "No record with a req id to poll")
            return
        }
        val pollTaskId = reqIds.first()
        AIStudioTaskManager.startMultiTask(reqIds, background = true) {
            PollingManagerV2.startPolling(pollTaskId, items, this, POLL_INTERVAL_MILLIS)
        }
    }
}
