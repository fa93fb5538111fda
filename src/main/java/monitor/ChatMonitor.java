package monitor;

import android.util.Log;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches the chat and search pages' windows and views for leaks: each one attaches itself when
 * made and is held weakly; when more live instances of one class are still reachable than a page
 * ever needs at once, a warning names the class and the count.
 */
public final class ChatMonitor {

    private static final String TAG = "ChatMonitor";
    /** More live instances of one window or view class than this are reported. */
    static final int MAX_LIVE_INSTANCES = 5;

    private static final Map<Object, Long> LIVE = Collections.synchronizedMap(new WeakHashMap<>());

    private ChatMonitor() {
    }

    /** Watches the object from now on (it is not kept alive by this). */
    public static void attach(Object object) {
        if (object == null) {
            return;
        }
        int count;
        synchronized (LIVE) {
            LIVE.put(object, System.currentTimeMillis());
            count = 0;
            for (Object live : LIVE.keySet()) {
                if (live != null && live.getClass() == object.getClass()) {
                    count++;
                }
            }
        }
        if (count > MAX_LIVE_INSTANCES) {
            Log.w(TAG, count + " live instances of " + object.getClass().getName() + ", possible leak");
        }
    }

    /** Same as {@link #attach(Object)}. */
    public static void bindObject(Object object) {
        attach(object);
    }

    /** How many watched objects of the class are still reachable. */
    public static int liveCount(Class<?> type) {
        int count = 0;
        synchronized (LIVE) {
            for (Object live : LIVE.keySet()) {
                if (live != null && live.getClass() == type) {
                    count++;
                }
            }
        }
        return count;
    }
}
