package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.toPair
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.toStringMap
import kotlinx.coroutines.withTimeout
import locator.ServiceLocator
import java.util.UUID

/**
 * Starts this algorithm on [image] as a server task of [history]'s file, instead of waiting for
 * its result: the reply carries the task (its id, status and, once done, the result URL), which
 * is then polled. The whole request runs within [context]'s timeout.
 */
suspend fun Algorithm<out AlgorithmEditResult>.generationTask(
    image: Algorithm.InputImage?,
    context: Algorithm.Context,
    history: EditHistory,
): ResponseResult<ImageProcessTask?> {
    val chid = UUID.randomUUID().toString().replace("-", "")
    if (image == null) {
        return ResponseResult(-1, "入参为空", chid, null)
    }
    val params = toStringMap(context).toMutableMap()
    params["async"] = "true"
    history.getFileId()?.let { params["fid"] = it }
    val upload = try {
        withTimeout(context.timeout) {
            val manager = ServiceLocator.get(IAlgorRequestManager::class.java) ?: return@withTimeout null
            manager.uploadImage(
                chid,
                image.toPair(),
                product,
                headers = mutableMapOf(),
                algParams = params,
                backId = null,
                connectTimeoutMs = 60 * 1000,
                host = ASHomeRequester.host,
            )
        }
    } catch (e: Throwable) {
        return ResponseResult(-1, e.message, chid, null)
    }
    val json = upload?.getOrNull() ?: return ResponseResult(-1, "客户端内部错误", chid, null)
    val code = json.optInt("code", -1)
    val msg = json.optString("errorMessage", "")
    // The first of "resultImageUrls" wins; the single "resultImageUrl" is read only without it.
    val resultUrl = json.optJSONArray("resultImageUrls")?.optString(0, "") ?: json.optString("resultImageUrl", "")
    val task = ImageProcessTask(
        code = code,
        errorMessage = msg,
        taskId = json.optString("taskId", ""),
        taskStatus = json.optInt("taskStatus", ImageProcessTask.TASK_STATUS_INERT),
        fid = json.optString("fid", ""),
        queryImgUrl = json.optString("originalImageUrl", ""),
        retImgUrl = resultUrl,
    )
    return ResponseResult(code, msg, chid, task)
}
