package com.bririlin.kmp_ai_studio.stackrunner

import canvas.CanvasBridge
import kotlinx.serialization.json.JsonObject
import workflow.WorkflowConfig

// 执行单个工作流
suspend fun StackRunner.executeConcurrentWorkflowsLambda(
    config: WorkflowConfig<JsonObject>,
    canvasBridge: CanvasBridge,
    callback: StackRunner.ProgressCallback
): StackRunner.WorkflowOutput = this.runWorkflow(config, canvasBridge, callback)
