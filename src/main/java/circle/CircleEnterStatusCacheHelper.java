package circle;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import listener.ListenerRegistry;

/**
 * Remembers the join status changes heard while a circle list is shown (1: joined, 0: left), so
 * list items bound from older data show the current status. start() begins listening, reset()
 * forgets what was heard, release() stops.
 */
public class CircleEnterStatusCacheHelper implements CircleEnterStatusListener {

    private final Map<String, Integer> enterStatuses = new ConcurrentHashMap<>();

    public void start() {
        ListenerRegistry.register(this);
    }

    public void reset() {
        enterStatuses.clear();
    }

    public void release() {
        ListenerRegistry.unregister(this);
        enterStatuses.clear();
    }

    /** The status heard last for the circle, or null when none was heard. */
    @Nullable
    public Integer getEnterStatus(String circleId) {
        return circleId == null ? null : enterStatuses.get(circleId);
    }

    @Override
    public void onStatusChanged(String circleId, int state) {
        if (circleId != null) {
            enterStatuses.put(circleId, state);
        }
    }
}
