/*
 * Static single-slot holder of the active listener. activate notifies the previous listener before
 * replacing it and skips re-activation of the same one. deactivate clears the slot only while the
 * target is still current, so a stale call cannot remove a newer listener.
 */
package app.preempt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 持有当前活跃的 {@link PreemptListener}；激活新的监听者时通知先前的监听者已被抢占。
 */
public final class PreemptionManager {

    @Nullable
    private static PreemptListener current;

    public static void activate(@NonNull PreemptListener active) {
        PreemptListener previous = current;
        if (previous != null && previous != active) {
            previous.onPreempted();
        }
        current = active;
    }

    public static void deactivate(@NonNull PreemptListener target) {
        if (current == target) {
            current = null;
        }
    }

}
