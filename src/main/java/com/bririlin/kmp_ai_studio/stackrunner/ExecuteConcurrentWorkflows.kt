/*
 * Starts one async child per workflow config in the receiver scope and waits for all of them.
 * Outputs are returned in the same order as the configs, and an empty list gives an empty result.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import canvas.CanvasBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.serialization.json.JsonObject
import workflow.WorkflowConfig

// 并发执行所有工作流并等待全部结果
suspend fun CoroutineScope.executeConcurrentWorkflows(
    configs: List<WorkflowConfig<JsonObject>>,
    runner: StackRunner,
    canvasBridge: CanvasBridge,
    callback: StackRunner.ProgressCallback
): List<StackRunner.WorkflowOutput> = configs
        .map { config ->
            async {
                // awaitAll throws if any child fails.
                runner.executeConcurrentWorkflowsLambda(config,canvasBridge, callback)
            }
        }
        .awaitAll()
