/*
 * Bridges task state flows from AIStudioTaskManager to per-task progress controllers and keeps
 * those controllers and their collector jobs keyed by task id. startTaskObserver picks the request
 * id or the record id, whichever has a flow, and registers a controller under it. It then launches
 * a collector that turns each step event into onStatusChanged or setStatus calls and writes the
 * item's content status. findTask resolves a controller by display name, then record id.
 * forwardEvent and forwardUpdate attach and detach hosts on that controller, and the adapter is
 * held only weakly.
 */
package com.talvovex.home.tab.create_v2.task

import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import com.bririlin.kmp_ai_studio.task.TaskState2
import com.bririlin.kmp_ai_studio.task.TaskStepStatus
import com.bririlin.kmp_ai_studio.task.TaskStepType
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object ASHomeCreateTaskManager {

    /**
     * Keyed by the id chosen in startTaskObserver: the request id, or the record id when only that
     * one has a flow.
     */
    private val taskMap = mutableMapOf<String,TaskProgressController>()

    /**
     * At most one collector per key; a new call cancels and replaces the stored job.
     */
    private val jobMap = mutableMapOf<String, Job>()

    /**
     * Weak, so this singleton does not keep the adapter alive after its owner drops it.
     */
    private var adapterRef: WeakReference<RecyclerView.Adapter<*>>? = null

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Passing null clears the stored reference.
        adapterRef = adapter?.let { WeakReference(it) }
    }


    fun getAdapter(): RecyclerView.Adapter<*>? {
        // Null if never set, cleared, or already collected.
        return adapterRef?.get()
    }

    /**
     * Tries the display name as a key first, then the record id; null when neither has a
     * controller.
     */
    fun findTask(spaceItem: SpaceItem?): TaskProgressController? {
        val taskId = spaceItem?.displayName ?: ""
        val recordId = spaceItem?.content?.recordId ?: ""
        return taskMap[taskId] ?: taskMap[recordId]
    }

    fun forwardEvent(spaceItem: SpaceItem?, listener: CreateTaskHost?) {
        // No-op when no controller matches the item.
        val task = findTask(spaceItem)
        task?.addListener(listener)
    }

    fun forwardUpdate(spaceItem: SpaceItem?,listener: CreateTaskHost?){
        // Calls removeListener on the matching controller, so it undoes forwardEvent for the same
        // host.
        val task = findTask(spaceItem)
        task?.removeListener(listener)
    }

    fun startTaskObserver(spaceItem: SpaceItem?) {
        if (spaceItem == null) return
        val task = spaceItem.content ?: return
        // Reassigned to the record id on fallback; e.g. reqId "r1" with no flow and recordId "42"
        // with one keys everything under "42".
        var taskId = task.extra?.reqId ?: ""
        val recordId = task.recordId ?: ""
        if (task.status != 1 && task.status != 3) {
            // Fall back to the record id when no flow is registered under the request id
            var stateFlow = AIStudioTaskManager.getTaskStateFlow(taskId)
            if (stateFlow == null) {
                stateFlow = AIStudioTaskManager.getTaskStateFlow(recordId)
                taskId = recordId
            }
            // Neither id has a registered flow, so nothing is stored or launched.
            if (stateFlow == null) return
            // An existing controller is reused so its listeners survive repeated calls. Each call
            // replaces the previous collector on the same flow.
            taskMap[taskId] = taskMap[taskId] ?: TaskProgressController(taskId, spaceItem)
            // Runs on Main because the controller callbacks are forwarded to UI listeners. The job
            // is kept per key so a later call cancels the earlier collector.
            jobMap[taskId]?.cancel()
            // The scope belongs to no lifecycle; collection runs until the flow ends or a later
            // call for this key cancels the job.
            jobMap[taskId] = CoroutineScope(Dispatchers.Main).launch {
                stateFlow.collect { state ->
                    val taskController = findTask(spaceItem)
                    when (state) {
                        is TaskState2.StepUpdate -> {
                            val taskStep = state.state
                            when (taskStep.type) {
                                TaskStepType.Upload -> {
                                    when(taskStep.status){
                                        TaskStepStatus.Start ->{
                                            // The content status is written before listeners are
                                            // notified, so they already see 2 when reading the
                                            // item.
                                            spaceItem.content?.status = 2
                                            taskController?.onStatusChanged(
                                                TaskStepStatus.Start,
                                                state.payload?.inputData
                                            )
                                        }
                                        TaskStepStatus.Update ->{

                                        }
                                        TaskStepStatus.Success ->{
                                            // Status 1 is one of the values startTaskObserver
                                            // skips, so a later call for this item starts no new
                                            // collector.
                                            spaceItem.content?.status = 1
                                            taskController?.onStatusChanged(
                                                taskStep.status,
                                                state.payload?.inputData
                                            )
                                        }
                                        TaskStepStatus.Error ->{

                                        }
                                        TaskStepStatus.Cancelled ->{

                                        }
                                        TaskStepStatus.End ->{

                                        }
                                    }
                                }
                                TaskStepType.Polish -> {
                                    when(taskStep.status){
                                        TaskStepStatus.Start,
                                        TaskStepStatus.Update ->{
                                            // Polish reports through setStatus, not
                                            // onStatusChanged: Start and Update give 1 with empty
                                            // text, Success gives 2 and Error gives 3.
                                            taskController?.setStatus(1,"")
                                        }
                                        TaskStepStatus.Success ->{
                                            // Shadows the outer item; the query comes from the
                                            // payload's input data, and is null when that input is
                                            // not a SpaceItem.
                                            val spaceItem = state.payload?.inputData as? SpaceItem
                                            val query = spaceItem?.content?.extra?.query
                                            taskController?.setStatus(2,query)
                                        }
                                        TaskStepStatus.Error ->{
                                            taskController?.setStatus(3,"")
                                        }
                                        TaskStepStatus.Cancelled ->{

                                        }
                                        TaskStepStatus.End ->{

                                        }
                                    }
                                }
                                TaskStepType.Prepare ->{
                                    // Prepare, Generate and Retouch forward every step status
                                    // unchanged.
                                    taskController?.onStatusChanged(
                                        taskStep.status,
                                        state.payload?.inputData
                                    )
                                }
                                TaskStepType.Generate ->{
                                    taskController?.onStatusChanged(
                                        taskStep.status,
                                        state.payload?.inputData
                                    )
                                }
                                TaskStepType.Retouch ->{
                                    taskController?.onStatusChanged(
                                        taskStep.status,
                                        state.payload?.inputData
                                    )
                                }
                                TaskStepType.QueryAssetStatus -> {
                                    when (taskStep.status) {
                                        // Only Update, Success and Error reach the controller for
                                        // this step type.
                                        TaskStepStatus.Start,
                                        TaskStepStatus.End,
                                        TaskStepStatus.Cancelled -> {

                                        }

                                        TaskStepStatus.Update,
                                        TaskStepStatus.Success,
                                        TaskStepStatus.Error -> {
                                            taskController?.onStatusChanged(
                                                taskStep.status,
                                                state.payload?.inputData
                                            )
                                        }
                                    }
                                }
                                else -> {}
                            }

                        }
                        is TaskState2.Cancelled -> {

                        }
                        is TaskState2.Success -> {
                            // Completion of the whole task is passed on as a Success step status
                            // with the payload input.
                            taskController?.onStatusChanged(
                                TaskStepStatus.Success,
                                state.payload?.inputData
                            )
                        }
                        is TaskState2.Idle, TaskState2.Running -> {

                        }
                        is TaskState2.Failed -> {
                            // Passes the error object where other branches pass input data, so
                            // listeners get a different payload type with Error.
                            taskController?.onStatusChanged(
                                TaskStepStatus.Error,
                                state.error
                            )
                        }
                    }
                }
            }
        }
    }
}
