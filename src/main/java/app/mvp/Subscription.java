/*
 * Handle returned by ActivityEvents.subscribe that unregisters one handler from one event type of
 * a bus.
 */
package app.mvp;

import app.disposable.Cancelable;

import java.util.List;
import java.util.Map;

public final class Subscription implements Cancelable {
    public final EventBus bus;
    public final Class eventType;
    public final EventBus.Subscriber handler;

    public Subscription(EventBus bus, Class eventType, EventBus.Subscriber handler) {
        this.bus = bus;
        this.eventType = eventType;
        this.handler = handler;
    }

    /**
     * Removes the first matching handler from the type's list; disposing again, or with no list
     * for the type, does nothing. The emptied list stays in the map.
     */
    @Override
    public final void dispose() {
        Map<Class, List<EventBus.Subscriber>> subscriptionsByType = this.bus.subscriptionsByType;
        List handlers = subscriptionsByType.get(this.eventType);
        if (handlers != null) {
            handlers.remove(this.handler);
        }

    }
}
