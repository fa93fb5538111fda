package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

/**
 * Tells the server that [taskId] is now the current version of the file [fileId], so its edit
 * history resumes from there. Code 0 means the server took it.
 */
suspend fun syncHistory(fileId: String, taskId: String): ResponseResult<ImageProcessTask?> {
    val reply = postHistoryRequest(
        "/api/app/image/v1/edit/history/sync",
        mapOf("fid" to fileId, "taskId" to taskId),
    )
    val data = reply.data ?: return ResponseResult(reply.code, reply.msg, reply.chid, null)
    return ResponseResult(reply.code, reply.msg, reply.chid, readProcessTask(reply.code, reply.msg, data))
}
