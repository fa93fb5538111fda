package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

/**
 * Shared cache of the tracking cards of one session. It keeps the session's request ids in order
 * and, per registered card request, whether that request is the latest one of the session. When the
 * ids change, every registered card whose answer changed is called back with the new answer.
 */
object AiTrackSortUtil {

    private class Entry(var sameRequest: Boolean, val callback: (Boolean) -> Unit)

    private val requestIds = ArrayList<String>()
    private val entries = LinkedHashMap<String, Entry>()

    fun contains(requestId: String?): Boolean = requestId != null && entries.containsKey(requestId)

    /** Registers the card of [requestId]; a known id list decides [sameRequest] in its place. */
    fun register(requestId: String?, sameRequest: Boolean, callback: (Boolean) -> Unit) {
        requestId ?: return
        entries[requestId] = Entry(resolve(requestId, sameRequest), callback)
    }

    /** Whether [requestId] is the latest request of the session, as far as the cache knows. */
    fun isSameRequest(requestId: String?): Boolean {
        requestId ?: return false
        val entry = entries[requestId]
        return resolve(requestId, entry?.sameRequest ?: false)
    }

    /** Replaces the session's request ids and calls back the cards whose answer changed. */
    fun updateRequestIds(ids: List<String>) {
        requestIds.clear()
        requestIds.addAll(ids)
        for ((id, entry) in entries.entries.toList()) {
            val same = resolve(id, entry.sameRequest)
            if (same != entry.sameRequest) {
                entry.sameRequest = same
                entry.callback(same)
            }
        }
    }

    fun clear() {
        requestIds.clear()
        entries.clear()
    }

    private fun resolve(requestId: String, fallback: Boolean): Boolean =
        if (requestIds.isEmpty()) fallback else requestIds.last() == requestId
}
