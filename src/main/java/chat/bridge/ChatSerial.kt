/*
 * Converts chat file item lists to and from a JSON array string, and formats open parameters as
 * one semicolon-separated text. toJsonArray stores each item as an embedded JSON string, and
 * parseFileList reverses this by passing each element's text to parseFileItem.
 */
package chat.bridge

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.chat.qk_export.FileSourceType
import java.util.UUID

fun generateUuid() = UUID.randomUUID().toString()

fun List<ChatFileItem>.toJsonArray(): String {
    val arr = JSONArray()
    forEach {
        // Each element is added as serialized text rather than a nested object, so the array holds
        // quoted JSON strings.
        arr.add(JSONObject().apply {
            this["filePath"] = it.filePath
            this["cacheId"] = it.cacheId
            this["fileMD5"] = it.fileMD5
            this["sourceType"] = it.sourceType.name
            this["resKey"] = it.resKey
        }.toJSONString())
    }
    return arr.toJSONString()
}

fun String.parseFileList(): List<ChatFileItem> {
    return try {
        // Any failure, such as malformed text, a null array or an unknown sourceType, returns an
        // empty list instead of a partial one.
        JSON.parseArray(this)!!.map { it.toString().parseFileItem() }
    } catch (e: Exception) {
        emptyList()
    }
}

/**
 * Throws when the text is not a JSON object or sourceType names no FileSourceType constant.
 */
fun String.parseFileItem(): ChatFileItem {
    val json = JSON.parseObject(this)
    return ChatFileItem(json.getString("filePath"),
        json.getString("cacheId"),
        json.getString("fileMD5"),
        FileSourceType.valueOf(json.getString("sourceType")),
        json.getString("resKey"))
}

/**
 * Null fields print as empty text, while openInput is concatenated without that fallback.
 */
fun ChatOpenParams.describe(): String {
    return "biz=" + (biz ?: "") +
            ";agentId=" + (agentId ?: "") +
            ";url=" + (url ?: "") +
            ";traceId=" + (traceId ?: "") + 
            ";entry=" + (entry ?: "") + 
            ";vqaEntry=" + (vqaEntry ?: "") + 
            ";agentConfig=" + (agentConfig ?: "") +
            ";resourceId=" + (resourceId ?: "") +
            ";shareId=" + (shareId ?: "") +
            ";openInput=" + openInput + 
            ";fromToServer=" + (fromToServer ?: "") + 
            ";deeplinkString=" + (deeplinkString ?: "")
}
