/*
 * Registers a listener for a named event and removes a listener from an event source.
 */
package app.auth;

import dispatch.EventListener;
import dispatch.EventSource;

public interface EventSubscriber {
    void subscribe(String event, EventListener listener);

    void unsubscribe(EventSource source, EventListener listener);
}
