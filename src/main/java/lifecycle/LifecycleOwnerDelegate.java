/*
 * LifecycleOwner whose LifecycleRegistry is driven by hand. Each dispatch method logs its step and
 * forwards the matching event, so observers added through getLifecycle see whatever state sequence
 * the caller pushes. The caller decides the order.
 */
package lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.norveza.platform.framework.util.Logger;

public class LifecycleOwnerDelegate implements LifecycleOwner {

    private LifecycleRegistry registry;

    public LifecycleOwnerDelegate() {
        registry = new LifecycleRegistry(this);
    }

    public void dispatchCreate() {
        Logger.d("LifecycleOwnerDelegate", "onCreate", true);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void dispatchDestroy() {
        Logger.d("LifecycleOwnerDelegate", "onDestroy", true);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    public void dispatchPause() {
        Logger.d("LifecycleOwnerDelegate", "onPause", true);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void dispatchResume() {
        Logger.d("LifecycleOwnerDelegate", "onResume", true);
        // Skips the event when the registry is already RESUMED, so a repeated resume does nothing.
        if (registry.getCurrentState() != Lifecycle.State.RESUMED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    public void dispatchStart() {
        Logger.d("LifecycleOwnerDelegate", "onStart", true);
        // Also skipped while RESUMED, because ON_START would move the state back to STARTED and
        // observers would receive ON_PAUSE.
        if (registry.getCurrentState() != Lifecycle.State.RESUMED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    public void dispatchStop() {
        Logger.d("LifecycleOwnerDelegate", "onStop", true);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
