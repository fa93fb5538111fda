/*
 * Runs single and grouped tasks as coroutines keyed by task id, and keeps a state flow per id that
 * callers look up by id. startTask and startMultiTask register a Job per id, publish Running, run
 * the caller's block with an emitter that reports through updateTaskState, and publish Failed on
 * an exception. When a job finishes, it drops its map entry only if that entry still points to its
 * own Job. All state updates and map cleanups run on the main dispatcher, and cancelTask cancels
 * and forgets an id's jobs before publishing Idle.
 */
package com.bririlin.kmp_ai_studio.task

import logging.Logger2
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AIStudioTaskManager {

    private const val TAG = "AIStudioTaskManager"

    /**
     * SupervisorJob keeps one task's failure from cancelling the scope or its sibling tasks, and
     * launches default to the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * One flow per task id. startTask replaces an id's flow, so collectors must look it up again
     * after a restart.
     */
    private val stateFlows = mutableMapOf<String, MutableSharedFlow<TaskState2>>()

    /**
     * Jobs from startTask, one per id, while multiJobs may map several ids to the same Job.
     */
    private val jobs = mutableMapOf<String, Job>()

    // 多任务Job管理
    private val multiJobs = mutableMapOf<String, Job>()

    // 状态更新统一在主线程执行
    private suspend fun updateTaskState(taskId: String, state: TaskState2) {
        withContext(Dispatchers.Main) {
            // A flow is created here only when none was registered for the id, and that fallback
            // is a StateFlow seeded with this first state.
            val flow = stateFlows.getOrPut(taskId) {
                MutableStateFlow(state)
            }
            flow.emit(state)

            // A successful Looper step resubmits its payload's input data to the controller, and
            // the cast requires that data to be a SpaceItem.
            if (state is TaskState2.Success && state.step.type == TaskStepType.Looper) {
                AIStudioTaskController.submit(listOf(state.payload?.inputData as SpaceItem))
            }
        }
    }

    fun startMultiTask(
        taskIds: List<String>,
        background: Boolean = false,
        block: suspend MultiTaskEmitter.() -> Unit
    ) {
        Logger2.log(TAG, "Starting multi-task with IDs: ${taskIds.joinToString(", ")} (background=$background)")

        // 初始化所有任务
        taskIds.forEach { taskId ->
            if (!stateFlows.containsKey(taskId)) {
                stateFlows[taskId] = MutableSharedFlow()
            }
        }

        val outputDispatcher = if (background) Dispatchers.IO else Dispatchers.Main

        // 创建emitter，直接传入updateTaskState function
        val emitter = MultiTaskEmitter(::updateTaskState)

        // Ids still present in multiJobs are skipped, so only the rest share the new Job. If every
        // id is running, nothing is launched.
        val idsToRun = taskIds.filter { taskId ->
            // 如果任务已经在运行，跳过
            if (multiJobs.containsKey(taskId)) {
                Logger2.log(TAG, "Task $taskId is already running, skipping...")
                false
            } else {
                true
            }
        }
        if (idsToRun.isEmpty()) return

        val job = scope.launch(outputDispatcher) {
            val self = coroutineContext[Job]
            try {
                // 初始状态
                idsToRun.forEach { taskId -> updateTaskState(taskId, TaskState2.Running) }
                emitter.block()
            } catch (e: Exception) {
                idsToRun.forEach { taskId ->
                    updateTaskState(
                        taskId,
                        TaskState2.Failed(
                            SseError(message = e.message)
                        )
                    )
                }
                emitter.cancel()
            } finally {
                // NonCancellable lets this cleanup finish after cancellation, and the identity
                // check leaves a newer Job registered under the same id untouched.
                withContext(NonCancellable + Dispatchers.Main) {
                    idsToRun.forEach { taskId ->
                        if (multiJobs[taskId] === self) multiJobs.remove(taskId)
                    }
                }
            }
        }
        // Every remaining id maps to this one Job, which is the Job the finally block compares
        // against.
        idsToRun.forEach { taskId -> multiJobs[taskId] = job }
    }


    fun startTask(
        taskId: String,
        background: Boolean = false,
        block: suspend (TaskEmitter) -> Unit
    ) {
        Logger2.log(TAG, "Starting task: $taskId (background=$background)")
        // 取消之前的同名任务
        cancelTask(taskId)

        // This SharedFlow has no replay, so collectors only see states emitted after they
        // subscribe.
        stateFlows[taskId] = MutableSharedFlow()

        // 后台任务在IO线程运行，UI更新在主线程
        val outputDispatcher = if (background) Dispatchers.IO else Dispatchers.Main

        val job = scope.launch(outputDispatcher) {
            val self = coroutineContext[Job]
            val emitter = TaskEmitter(taskId, ::updateTaskState)
            try {

                // 初始状态
                updateTaskState(taskId, TaskState2.Running)

                block(emitter)
            } catch (e: Exception) {

                // Any exception is reported with this fixed message instead of the exception's own
                // message.
                updateTaskState(taskId, TaskState2.Failed(SseError(message = "生成失败")))
                emitter.cancel()
            } finally {
                Logger2.log(TAG, "startTask finally remove taskId : $taskId")
                withContext(NonCancellable + Dispatchers.Main) {
                    if (jobs[taskId] === self) jobs.remove(taskId)
                }
            }
        }
        jobs[taskId] = job
    }


    /**
     * 停止当前轮询工作
     */
    fun stopPolling() {
        PollingManagerV2.cancelAll()
    }

    fun cancelTask(taskId: String) {
        Logger2.log(TAG, "Cancelling task: $taskId")
        // 检查任务是否存在，避免空操作
        if (!jobs.containsKey(taskId) && !multiJobs.containsKey(taskId)) {
            return
        }
        jobs[taskId]?.cancel()
        jobs.remove(taskId)
        multiJobs[taskId]?.cancel()
        multiJobs.remove(taskId)
        scope.launch {
            updateTaskState(taskId, TaskState2.Idle)
        }
    }

    /**
     * 将任务状态置为Idle，不修改jobs映射
     */
    private fun cancelTaskWithoutRemovingFromJobMap(taskId: String) {
        // Only posts Idle. The job keeps running and its map entry stays.
        scope.launch {
            updateTaskState(taskId, TaskState2.Idle)
        }
    }

    /**
     * 将任务状态置为Idle，不修改multiJobs映射
     */
    private fun cancelTaskWithoutRemovingFromMultiMap(taskId: String) {
        scope.launch {
            updateTaskState(taskId, TaskState2.Idle)
        }
    }


    fun getTaskStateFlow(taskId: String): SharedFlow<TaskState2>? {
        // Returns null until a start call or a state update has registered a flow for the id.
        return stateFlows[taskId]?.asSharedFlow()
    }
}
