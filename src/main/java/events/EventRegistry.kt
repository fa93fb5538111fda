package events

import app.event.EventListener
import java.util.Collections
import java.util.WeakHashMap

/**
 * Where pages and views sign up for the reader/book-store events while they are shown: register
 * on create/attach, unregister on destroy/detach. A subscriber that is an [EventListener] and
 * names its events through getObserveEvents() is hooked onto [app.event.EventBus] under each of
 * those names and unhooked again on unregister. Subscribers are held weakly.
 */
object EventRegistry {

    private val subscribers: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    @JvmStatic
    fun register(subscriber: Any) {
        synchronized(subscribers) {
            if (!subscribers.add(subscriber)) {
                return
            }
        }
        if (subscriber is EventListener) {
            app.event.EventBus.registerAll(observedEvents(subscriber), subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        synchronized(subscribers) {
            subscribers.remove(subscriber)
        }
        if (subscriber is EventListener) {
            app.event.EventBus.unregisterAll(subscriber)
        }
    }

    /** The event names the subscriber declares with a public getObserveEvents(); none otherwise. */
    private fun observedEvents(subscriber: Any): List<String> {
        val method = try {
            subscriber.javaClass.getMethod("getObserveEvents")
        } catch (e: NoSuchMethodException) {
            return emptyList()
        }
        val names = try {
            method.invoke(subscriber) as? List<*>
        } catch (e: Exception) {
            null
        } ?: return emptyList()
        return names.filterIsInstance<String>()
    }
}
