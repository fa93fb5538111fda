package com.alrivik.feature.clouddrive.signin

import androidx.annotation.Keep
import app.cloud.signin.SignInLog

/**
 * The requests of the cloud drive sign-in activity: the day's task list and the report of a
 * finished task.
 *
 * The tree names no endpoint of the activity service for these two calls, so no request is made:
 * both answer as failed requests (no tasks, no new state), which the callers treat like a network
 * failure.
 */
object CloudSignInActivityNetworkManager {

    @Keep
    data class QueryResult(
        val success: Boolean,
        val bizCode: String,
        val tasks: List<CloudSignInActivityTask>
    )

    @Keep
    data class CompleteResult(
        val success: Boolean,
        val bizCode: String,
        val newState: Int?
    )

    fun query(config: CloudSignInActivityCmsModel.Config, requestId: String): QueryResult {
        SignInLog.logInfo("[Net] query 未发起：无活动服务地址 (appId=${config.appId}, requestId=$requestId)")
        return QueryResult(false, "", emptyList())
    }

    fun complete(config: CloudSignInActivityCmsModel.Config, task: CloudSignInActivityTask, requestId: String): CompleteResult {
        SignInLog.logInfo("[Net] complete 未发起：无活动服务地址 (appId=${config.appId}, tid=${task.taskId}, requestId=$requestId)")
        return CompleteResult(false, "", null)
    }
}
