/*
 * Delivers events synchronously to subscribers keyed by the event's exact runtime class. It also
 * remembers the latest event of each class that implements Sticky, so a StickySubscriber added
 * later can be handed it at subscribe time. Both maps are public and are filled and pruned by
 * ActivityEvents and Subscription.
 */
package app.mvp;

import android.os.Looper;

import androidx.annotation.MainThread;

import app.service.api.LegacyRunnableService;
import locator.ServiceLocator;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventBus {
    public final Map<Class, List<EventBus.Subscriber>> subscriptionsByType = new ConcurrentHashMap();
    /**
     * Holds one event per class; posting a newer Sticky of the same class replaces it.
     */
    public final Map<Class, Sticky> stickyEvents = new ConcurrentHashMap();

    @MainThread
    private <T> void dispatch(T event) {
        // Lookup uses getClass, so a handler registered under a supertype or interface of the
        // event is not called.
        Class classOfEvent = event.getClass();
        if (event instanceof Sticky) {
            stickyEvents.put(classOfEvent, (Sticky) event);
        }

        List subscriptions = subscriptionsByType.get(classOfEvent);
        if (subscriptions != null) {
            // Iterating over a copy lets a handler dispose its own or another subscription during
            // delivery without disturbing this loop; removals take effect from the next post.
            List copy = new ArrayList(subscriptions);
            Iterator iterator = copy.iterator();

            while (iterator.hasNext()) {
                EventBus.Subscriber subscriber = (EventBus.Subscriber) iterator.next();
                subscriber.onEvent(event);
            }

        }

    }

    public <T> void post(T event) {
        // On the main looper the event is delivered before post returns; on any other thread the
        // dispatch is wrapped in a runnable and handed to the LegacyRunnableService from
        // ServiceLocator.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.dispatch(event);
        } else {
            ServiceLocator.get(LegacyRunnableService.class).post(() -> {
                this.dispatch(event);
            });
        }

    }

    public interface StickySubscriber<T> extends EventBus.Subscriber<T> {
        void onSticky(T event);
    }

    public interface Subscriber<T> {
        void onEvent(T event);
    }

    public interface Sticky {
    }
}
