package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.postHistoryRequest

/** The versions the server keeps of a file: [items] in server order. */
data class HistoryInfo(
    val items: List<HistoryItem>? = null,
)

/** One group of versions; [primary] marks the group the file shows, [ids] its image keys. */
data class HistoryItem(
    val primary: Boolean? = null,
    val ids: List<String>? = null,
)

/**
 * Fetches the edit history of the file [fid]: at most [limit] entries, each with at most
 * [queryInfoLimit] image keys. [chid] is the request id; a null one lets the request make its own.
 */
suspend fun fetchHistory(
    fid: String,
    chid: String?,
    limit: Int,
    queryInfoLimit: Int,
): ResponseResult<HistoryInfo> {
    val params = LinkedHashMap<String, Any?>()
    params["fid"] = fid
    params["limit"] = limit
    params["queryInfoLimit"] = queryInfoLimit
    val reply = postHistoryRequest("/api/app/image/v3/edit/history", params, chid)
    val data = reply.data ?: return ResponseResult(reply.code, reply.msg, reply.chid, null)
    val array = data.optJSONArray("items")
    val items = array?.let {
        (0 until it.length()).mapNotNull { i ->
            val json = it.optJSONObject(i) ?: return@mapNotNull null
            val idArray = json.optJSONArray("ids")
            HistoryItem(
                primary = if (json.has("primary")) json.optBoolean("primary") else null,
                ids = idArray?.let { ids -> (0 until ids.length()).map { k -> ids.optString(k, "") } },
            )
        }
    }
    return ResponseResult(reply.code, reply.msg, reply.chid, HistoryInfo(items))
}
