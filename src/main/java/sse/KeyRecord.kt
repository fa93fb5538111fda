/*
 * Holds one record whose fields are all optional and null by default, and renders it as text
 * through SseFormatter.buildEvent in the order label, key, tag, timestamp, extra.
 */
package sse

data class KeyRecord(
    val label: String? = null,
    val key: String? = null,
    val tag: String? = null,
    val timestamp: Long? = null,
    val extra: String? = null
) {
    override fun toString(): String {
        return SseFormatter.buildEvent(label, key, tag, timestamp, extra)
    }
}
