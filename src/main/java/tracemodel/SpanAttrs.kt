package tracemodel

/**
 * Attributes a request adds to its LLM trace: the request body and signed url it was sent with,
 * and any further named attribute (for example the markdown card types of an answer).
 */
class SpanAttrs(
    val requestBody: String? = null,
    val requestUrl: String? = null,
) {
    private val attributes = LinkedHashMap<String, String>()

    /** A key set again replaces its earlier value. */
    fun setAttribute(key: String, value: String) {
        attributes[key] = value
    }

    /** The named attributes set so far, in the order they were set. */
    fun attributes(): Map<String, String> = LinkedHashMap(attributes)
}
