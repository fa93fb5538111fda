package circleevent;

import androidx.annotation.Nullable;

import circle.CircleEnterStatusListener;
import listener.ListenerRegistry;

/**
 * Where views sign up for circle join/leave changes while they show circles: a listener added
 * here hears each change sent to {@link CircleEnterStatusListener} listeners, until it is removed
 * (see {@link ListenerRegistry}).
 */
public final class EnterStatusDispatcher {

    private EnterStatusDispatcher() {
    }

    public static void addEnterStatusListener(@Nullable CircleEnterStatusListener listener) {
        ListenerRegistry.register(listener);
    }

    public static void removeEnterStatusListener(@Nullable CircleEnterStatusListener listener) {
        ListenerRegistry.unregister(listener);
    }
}
