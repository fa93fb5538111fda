package app.chat.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One answer message of a QA as the UI state keeps it ([ChatMessage]), made from a message of the
 * server's answer: its id, content and content type (the mime type), its meta info, and its
 * position in the answer ([sequence]) and debug chain of thought, which go into the message's
 * extra JSON ("sequence", "debug_chain_of_thought") when present.
 */
fun QaAnswer(
    id: String?,
    content: String?,
    contentType: String?,
    sequence: Any?,
    metaInfo: Any? = null,
    debugChainOfThoughtList: List<*>? = null,
): ChatMessage {
    var extra: String? = null
    if (sequence != null || !debugChainOfThoughtList.isNullOrEmpty()) {
        val json = JSONObject()
        if (sequence != null) {
            json.put("sequence", sequence)
        }
        if (!debugChainOfThoughtList.isNullOrEmpty()) {
            val array = JSONArray()
            debugChainOfThoughtList.forEach { array.put(it?.toString()) }
            json.put("debug_chain_of_thought", array)
        }
        extra = json.toString()
    }
    return ChatMessage(
        id = id,
        content = content,
        mimeType = contentType,
        metadata = metaInfo?.toString(),
        extra = extra,
    )
}
