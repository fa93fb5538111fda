package app.event

/**
 * Receives the keyed events that [EventBus] dispatches: [key] is the event name the listener
 * registered for, [data] its argument (null when the event carries none).
 */
fun interface EventListener {
    fun onEvent(key: String, data: Any?)
}
