package chataction

/**
 * An action handed to the chat input from outside (a card, a deeplink): its type ("ai_ppt",
 * "smart_writing", "query" ...), its extra values (e.g. the text to preset under
 * "actionInputText"), and for a query the query it sends.
 */
class ActionParams(
    val action: String,
    val extras: Map<String, Any?> = emptyMap(),
    val queryInfo: QueryInfo? = null,
) {
    class QueryInfo(val text: String?)
}
