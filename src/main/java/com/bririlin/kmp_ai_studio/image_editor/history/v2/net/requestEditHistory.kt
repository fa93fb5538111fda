package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * One page of a file's edit history on the server: the generations around the current one, and
 * whether older ([preHasMore]) or newer ([nextHasMore]) entries remain to be fetched.
 */
data class EditHistoryPage(
    val history: List<EditHistoryItem>? = null,
    val preHasMore: Boolean? = null,
    val nextHasMore: Boolean? = null,
)

/** One generation of a file's edit history; [isCurrent] marks the version the file shows now. */
data class EditHistoryItem(
    val taskId: String? = null,
    val taskStatus: Int = ImageProcessTask.TASK_STATUS_INERT,
    val fid: String? = null,
    val queryImgUrl: String? = null,
    val retImgUrl: String? = null,
    val isCurrent: Boolean? = null,
) {
    /** The entry as the server task it came from. */
    fun toTask(): ImageProcessTask = ImageProcessTask(
        code = 0,
        taskId = taskId,
        taskStatus = taskStatus,
        fid = fid,
        queryImgUrl = queryImgUrl,
        retImgUrl = retImgUrl,
    )
}

/**
 * Fetches the edit history of [fileId] around [taskId] (the current version when null): up to
 * [prevLimit] older and [nextLimit] newer entries; a null limit skips that side.
 */
suspend fun requestEditHistory(
    fileId: String,
    taskId: String?,
    prevLimit: Int?,
    nextLimit: Int?,
): ResponseResult<EditHistoryPage> {
    val params = LinkedHashMap<String, Any?>()
    params["fid"] = fileId
    taskId?.let { params["taskId"] = it }
    prevLimit?.let { params["prevLimit"] = it }
    nextLimit?.let { params["nextLimit"] = it }
    val reply = postHistoryRequest("/api/app/image/v1/edit/history", params)
    val data = reply.data ?: return ResponseResult(reply.code, reply.msg, reply.chid, null)
    val items = data.optJSONArray("history")?.let { array -> parseHistoryItems(array) }
    val page = EditHistoryPage(
        history = items,
        preHasMore = if (data.has("preHasMore")) data.optBoolean("preHasMore") else null,
        nextHasMore = if (data.has("nextHasMore")) data.optBoolean("nextHasMore") else null,
    )
    return ResponseResult(reply.code, reply.msg, reply.chid, page)
}

private fun parseHistoryItems(array: JSONArray): List<EditHistoryItem> {
    val items = ArrayList<EditHistoryItem>(array.length())
    for (i in 0 until array.length()) {
        val json = array.optJSONObject(i) ?: continue
        items.add(
            EditHistoryItem(
                taskId = json.optString("taskId", ""),
                taskStatus = json.optInt("taskStatus", ImageProcessTask.TASK_STATUS_INERT),
                fid = json.optString("fid", ""),
                queryImgUrl = json.optString("originalImageUrl", ""),
                retImgUrl = readResultUrl(json),
                isCurrent = if (json.has("isCurrent")) json.optBoolean("isCurrent") else null,
            )
        )
    }
    return items
}

/** The first of "resultImageUrls" wins; the single "resultImageUrl" is read only without it. */
internal fun readResultUrl(json: JSONObject): String =
    json.optJSONArray("resultImageUrls")?.optString(0, "") ?: json.optString("resultImageUrl", "")

/** The task in a task reply, read like the reply of [generationTask]. */
internal fun readProcessTask(code: Int, msg: String?, json: JSONObject): ImageProcessTask = ImageProcessTask(
    code = code,
    errorMessage = msg,
    taskId = json.optString("taskId", ""),
    taskStatus = json.optInt("taskStatus", ImageProcessTask.TASK_STATUS_INERT),
    fid = json.optString("fid", ""),
    queryImgUrl = json.optString("originalImageUrl", ""),
    retImgUrl = readResultUrl(json),
)

/**
 * POSTs [params] (with the request id, [requestId] or a fresh one, and its token) to the editor service at [path] and hands
 * back the reply's code ("code", -1 when absent), its "errorMessage" and its "data" object (the
 * reply itself when it has none). A failed request gives its HTTP code (or -1) and no data.
 */
internal suspend fun postHistoryRequest(
    path: String,
    params: Map<String, Any?>,
    requestId: String? = null,
): ResponseResult<JSONObject> {
    val chid = requestId?.takeIf { it.isNotEmpty() } ?: UUID.randomUUID().toString().replace("-", "")
    val body = LinkedHashMap<String, Any>()
    params.forEach { (key, value) -> if (value != null) body[key] = value }
    ASHomeRequester.setUpTokenParam(body, chid)
    return suspendCancellableCoroutine { continuation ->
        try {
            ASHomeRequester.requestAsyncJson(chid, ASHomeRequester.host, path, body, object : RequestCallBack<String> {
                override fun onSuccess(data: String) {
                    val result = try {
                        val json = JSONObject(data)
                        val code = json.optInt("code", -1)
                        val msg = json.optString("errorMessage", json.optString("msg", ""))
                        ResponseResult(code, msg, chid, json.optJSONObject("data") ?: json)
                    } catch (e: Exception) {
                        ResponseResult<JSONObject>(-1, e.message, chid, null)
                    }
                    if (continuation.isActive) continuation.resume(result)
                }

                override fun onFailure(code: Int, msg: String?) {
                    if (continuation.isActive) continuation.resume(ResponseResult(code, msg, chid, null))
                }
            })
        } catch (e: Exception) {
            if (continuation.isActive) continuation.resume(ResponseResult(-1, e.message, chid, null))
        }
    }
}
