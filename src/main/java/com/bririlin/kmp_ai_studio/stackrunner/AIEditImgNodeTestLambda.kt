/*
 * Runs a workflow node on a test node's input against an image context and prints the outcome. It
 * prints the data on success, the error on failure, an empty line for a null result and the
 * message of any caught exception.
 */
package com.bririlin.kmp_ai_studio.stackrunner

import com.bririlin.kmp_ai_studio.stackrunner.framework.WorkflowNode
import kotlinx.serialization.json.JsonObject
import workflow.ImageContext
import workflow.NodeResult
import workflow.TestNode

suspend fun WorkflowNode<*>.testAIEditImgNodeLambda(imageContext: ImageContext, testNode: TestNode<JsonObject>) {
    try {
        // The cast is unchecked, so a node whose input type is not JsonObject is not rejected
        // here.
        @Suppress("UNCHECKED_CAST")
        val result = (this as? WorkflowNode<JsonObject>)?.execute(imageContext, testNode.input())
        when (result) {
            is NodeResult.Success -> {
                result.message()
                println(result.data())
            }
            is NodeResult.Failure -> {
                result.code()
                println(result.error())
            }
            null -> println()
        }
    } catch (e: Exception) {
        println(e.message)
    }
}
