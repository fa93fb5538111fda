/*
 * Wraps an Activity as the context handed to presenters and routes events through one EventBus per
 * instance. post forwards to that bus. subscribe registers a handler directly in the bus's
 * per-type lists and returns a Subscription whose dispose removes it again. A handler registered
 * here receives only events posted through the same ActivityEvents, not those of another instance.
 */
package app.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.disposable.Cancelable;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ActivityEvents {
    @NonNull
    private Context context;
    private EventBus bus = new EventBus();

    public ActivityEvents(@NonNull Activity context) {
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        this.context = context;
    }

    @NonNull
    public Context getContext() {
        return this.context;
    }

    public <T> void post(T event) {
        this.bus.post(event);
    }

    public <T> Cancelable subscribe(Class<T> eventType, EventBus.Subscriber<T> subscriber) {
        Map<Class, List<EventBus.Subscriber>> subscriptionsByType = this.bus.subscriptionsByType;
        List<EventBus.Subscriber> eventHandlers;
        // Finding or creating the list happens under a lock on the bus map, so two callers
        // registering the same type at once share one list instead of each putting its own.
        synchronized (subscriptionsByType) {
            eventHandlers = subscriptionsByType.get(eventType);
            if (eventHandlers == null) {
                eventHandlers = new Vector<>();
                subscriptionsByType.put(eventType, eventHandlers);
            }
        }

        // The Subscription is returned even when the handler was already registered; disposing
        // either returned Subscription removes the single registration.
        Subscription subscription = new Subscription(this.bus, eventType, subscriber);
        if (!eventHandlers.contains(subscriber)) {
            eventHandlers.add(subscriber);
            // Only a newly added StickySubscriber is given the last Sticky event cached for this
            // type, through onSticky rather than onEvent; a repeat subscribe replays nothing.
            if (subscriber instanceof EventBus.StickySubscriber) {
                EventBus.Sticky cacheEvent = this.bus.stickyEvents.get(eventType);
                if (cacheEvent != null) {
                    ((EventBus.StickySubscriber) subscriber).onSticky(cacheEvent);
                }
            }
        }

        return subscription;
    }
}
