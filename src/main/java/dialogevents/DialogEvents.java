package dialogevents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parties that want to hear about dialogs: an object registers while it is active and
 * unregisters when it goes; a dialog reaches those of a given type through
 * {@link #getObservers(Class)}. Observers are held weakly, so one that is gone drops out.
 */
public final class DialogEvents {

    private static final List<WeakReference<Object>> OBSERVERS = new ArrayList<>();

    private DialogEvents() {
    }

    public static void register(Object observer) {
        if (observer == null) {
            return;
        }
        synchronized (OBSERVERS) {
            for (WeakReference<Object> ref : OBSERVERS) {
                if (ref.get() == observer) {
                    return;
                }
            }
            OBSERVERS.add(new WeakReference<>(observer));
        }
    }

    public static void unregister(Object observer) {
        synchronized (OBSERVERS) {
            Iterator<WeakReference<Object>> iterator = OBSERVERS.iterator();
            while (iterator.hasNext()) {
                Object current = iterator.next().get();
                if (current == null || current == observer) {
                    iterator.remove();
                }
            }
        }
    }

    /** The registered observers that are of the type, in the order they registered. */
    public static <T> List<T> getObservers(Class<T> type) {
        List<T> result = new ArrayList<>();
        synchronized (OBSERVERS) {
            for (WeakReference<Object> ref : OBSERVERS) {
                Object observer = ref.get();
                if (type.isInstance(observer)) {
                    result.add(type.cast(observer));
                }
            }
        }
        return result;
    }
}
