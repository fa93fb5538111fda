package app.login.bridge

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracking context the AI tracking card publishes for the pages that show tracked topics: the
 * current track id, request id, session id and business type, and the events ("refresh", ...) the
 * card sends them. Pages listen with [addEventListener]; each event is delivered with the context
 * as it stands when it is sent.
 */
object LoginResultHandler {

    /** Receives the card's events. */
    fun interface EventListener {
        fun onEvent(name: String, context: TrackContext, params: Map<String, Any?>?)
    }

    /** The context at the time of an event. */
    data class TrackContext(
        val trackId: String,
        val requestId: String?,
        val sessionId: String?,
        val bizType: String?,
    )

    @Volatile
    private var trackId: String = ""

    @Volatile
    private var requestId: String? = null

    @Volatile
    private var sessionId: String? = null

    @Volatile
    private var bizType: String? = null

    private val listeners = CopyOnWriteArrayList<EventListener>()

    @JvmStatic
    fun setTrackId(id: String) {
        trackId = id
    }

    @JvmStatic
    fun setRequestId(id: String?) {
        requestId = id
    }

    @JvmStatic
    fun setSessionId(id: String?) {
        sessionId = id
    }

    @JvmStatic
    fun setBizType(type: String?) {
        bizType = type
    }

    @JvmStatic
    fun currentContext(): TrackContext = TrackContext(trackId, requestId, sessionId, bizType)

    @JvmStatic
    fun addEventListener(listener: EventListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeEventListener(listener: EventListener) {
        listeners.remove(listener)
    }

    /**
     * Sends event [name] with [params] to every listener; [done], when given, learns whether any
     * listener received it.
     */
    @JvmStatic
    fun sendEvent(name: String, params: Map<String, Any?>?, done: ((Boolean) -> Unit)?) {
        val context = currentContext()
        val receivers = listeners.toList()
        receivers.forEach { it.onEvent(name, context, params) }
        done?.invoke(receivers.isNotEmpty())
    }
}
