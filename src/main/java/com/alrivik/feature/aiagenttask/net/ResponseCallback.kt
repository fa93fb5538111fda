package com.alrivik.feature.aiagenttask.net

/** The answer of an AI agent task request: its data, or the error code and message. */
interface ResponseCallback {

    fun onSuccess(data: BaseAiAgentTaskData?)

    fun onFailed(errorCode: Int, errorMsg: String?)
}
