/*
 * Watches one task's state flow in the background and logs each state it emits. observeTaskState
 * looks up the flow by taskId, then collects it in a new coroutine on the IO dispatcher, writing
 * one log line per state. Lookup and collection errors are logged under the caller's tag, not
 * thrown.
 */
package com.talvovex.wellevex2

import com.bririlin.kmp_ai_studio.task.AIStudioTaskManager
import logging.Logger2
import com.bririlin.kmp_ai_studio.task.TaskState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Task State Observer - Monitors task state changes and logs updates
 */
object TaskStateObserver {

    /**
     * Observes task state changes for a given taskId and logs all status updates
     * @param taskId The task ID to observe
     * @param logTag Custom log tag for this observation
     */
    fun observeTaskState(taskId: String, logTag: String) {
        // The scope is created per call and not kept, so the function returns at once and
        // collection runs until the flow ends, throws or the coroutine is cancelled.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val stateFlow = AIStudioTaskManager.getTaskStateFlow(taskId)
                // When no flow is registered for the taskId, the coroutine logs one error and ends
                // without observing anything.
                if (stateFlow == null) {
                    Logger2.error(logTag, "❌ Task state flow not found for taskId: $taskId")
                    return@launch
                }

                Logger2.info(logTag, "🔍 Task state observer started for taskId: $taskId")

                // collect suspends for each emitted state in order, so a flow that never completes
                // keeps this coroutine alive.
                stateFlow.collect { taskState ->
                    when (taskState) {
                        is TaskState2.Running -> {
                            Logger2.info(logTag, "🚀 Task Starting - taskId: $taskId")
                        }

                        is TaskState2.StepUpdate -> {
                            val stepInfo = taskState.state
                            val content = taskState.payload
                            val stepType = stepInfo.type
                            val status = stepInfo.status
                            
                            Logger2.info(
                                logTag,
                                "📋 Task Update - taskId: $taskId, " +
                                        "step: $stepType, status: $status, " +
                                        "taskInfo: ${content?.toString()}"
                            )
                        }

                        is TaskState2.Success -> {
                            val taskInfo = taskState.payload
                            Logger2.info(logTag, "✅ Task Success - taskId: $taskId, taskInfo: ${taskInfo?.toString()}")
                        }

                        is TaskState2.Failed -> {
                            val errorCode = taskState.error
                            // A null error still prints, because the template turns a null result
                            // of ?.toString() into the text "null".
                            Logger2.error(logTag, "❌ Task Error - taskId: $taskId, errorCode: ${errorCode?.toString()}")
                        }

                        is TaskState2.Cancelled -> {
                            Logger2.info(logTag, "🚫 Task Cancelled - taskId: $taskId")
                        }

                        else -> {
                            // Any other TaskState2 subtype is logged only by its class name.
                            Logger2.info(logTag, "📊 Task State - taskId: $taskId, state: ${taskState::class.simpleName}")
                        }
                    }
                }
            } catch (e: Exception) {
                // The throwable is passed along so its stack trace reaches the log.
                Logger2.error(logTag, "💥 Task state observer failed - taskId: $taskId, error: ${e.message}", e)
            }
        }
    }
}
