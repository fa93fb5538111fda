package mvp;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle of a window presenter, for its live data observers: created with the presenter,
 * started when its window is attached, resumed while the window shows, and destroyed when the
 * window leaves, which drops every observer.
 */
public class LifecycleHost implements LifecycleOwner {

    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public LifecycleHost() {
        registry.setCurrentState(Lifecycle.State.CREATED);
    }

    /** Moves to the state; nothing moves once destroyed. */
    public void moveTo(@NonNull Lifecycle.State state) {
        if (registry.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        registry.setCurrentState(state);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
