package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

/**
 * Asks the server once for the state of the generation task [taskId]: its status and, once done,
 * the result URL. A failed request gives its code and message and no task.
 */
suspend fun pollProcessTask(taskId: String): ResponseResult<ImageProcessTask?> {
    val reply = postHistoryRequest("/api/app/image/v1/task/query", mapOf("taskId" to taskId))
    val data = reply.data ?: return ResponseResult(reply.code, reply.msg, reply.chid, null)
    return ResponseResult(reply.code, reply.msg, reply.chid, readProcessTask(reply.code, reply.msg, data))
}
