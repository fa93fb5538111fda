/*
 * Sends each lifecycle callback two ways. It first advances an AndroidX LifecycleRegistry owned by
 * this object. It then calls the matching method on each listener through CollectionUtils.forEach
 * with a dispatch adapter. Because it is also a LifecycleOwner, AndroidX observers follow the same
 * events.
 */
package app.lifecycle3;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayDeque;
import java.util.Queue;

import weakref.CollectionUtils;

/**
 * 只是为了分发生命周期
 */
public class LifeCycleDispatcher implements LifeCycleListener, LifecycleOwner {

    /**
     * Keeps insertion order, so listeners are notified in the order they were added.
     */
    private final Queue<LifeCycleListener> listeners = new ArrayDeque<>();

    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public void onPause() {
        // Pause also emits ON_STOP, so the registry drops to CREATED rather than stopping at
        // STARTED.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        CollectionUtils.forEach(listeners, new PauseDispatch());
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void addListener(LifeCycleListener listener) {
        // Null listeners and duplicates, judged by equals through contains, are ignored, so each
        // listener is notified once per event.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    @Override
    public void onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        CollectionUtils.forEach(listeners, new DestroyDispatch());
    }

    @Override
    public void onStart() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Start also emits ON_RESUME, which leaves the registry at RESUMED.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        CollectionUtils.forEach(listeners, new StartDispatch());
    }

    @Override
    public void onCreate() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        CollectionUtils.forEach(listeners, new CreateDispatch());
    }
}
