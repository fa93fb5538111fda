package app.chat.trace

import com.alrivik.chat.config.download.ChatDownloadResult
import com.alrivik.chat.config.download.DownloadTask2

/**
 * The trace params of a chat resource download: the task's resource and target, and for a
 * result also its outcome. The task's extras are carried as they are.
 */
object DownloadTraceParams {

    fun fromTask(task: DownloadTask2): MutableMap<String, String?> {
        val params = mutableMapOf<String, String?>(
            "biz_id" to task.info.bizId.toString(),
            "res_type" to task.info.type.toString(),
            "uri_type" to task.info.uriType.toString(),
            "uri" to task.info.uri,
            "url" to task.getDownloadUrl(),
            "file_name" to task.getFileName()
        )
        params.putAll(task.extras)
        return params
    }

    fun fromResult(result: ChatDownloadResult): MutableMap<String, String?> {
        val params = fromTask(result.task)
        params["success"] = if (result.success) "1" else "0"
        params["error_code"] = result.errorCode ?: ""
        params["error_msg"] = result.errorMsg ?: ""
        return params
    }
}
