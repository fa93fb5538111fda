/*
 * A process-wide singleton holding one ActivityMonitor, which times activity startups. A caller
 * first calls onActivityCreated and later onStartupFinished with the same activity. The second
 * call logs the elapsed uptime and sends it as a page_monitor stat event. The stored start time is
 * removed, so each recorded start is reported at most once.
 */
package pagemonitor;

import android.app.Activity;
import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.uc.sdk.ulog.ULog;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/** Holds the app's page monitors. */
public final class MonitorCenter {

    private static final MonitorCenter INSTANCE = new MonitorCenter();

    private final ActivityMonitor activityMonitor = new ActivityMonitor();

    private MonitorCenter() {
    }

    public static MonitorCenter getInstance() {
        return INSTANCE;
    }

    public ActivityMonitor getActivityMonitor() {
        return activityMonitor;
    }

    /**
     * Measures how long an activity takes from its creation until its start work is finished, and
     * reports it once per activity.
     */
    public static final class ActivityMonitor {

        /**
         * Weak keys let a collected activity's entry disappear even if onStartupFinished never
         * runs. A second onActivityCreated before finishing overwrites the start time.
         */
        private final Map<Activity, Long> createdAt = new WeakHashMap<>();

        public synchronized void onActivityCreated(Activity activity) {
            if (activity != null) {
                createdAt.put(activity, SystemClock.uptimeMillis());
            }
        }

        public void onStartupFinished(Activity activity) {
            if (activity == null) {
                return;
            }
            Long created;
            synchronized (this) {
                // Removing under the lock lets only one of two racing calls get the start time;
                // logging and the stat event run outside the lock.
                created = createdAt.remove(activity);
            }
            if (created == null) {
                return;
            }
            // Both readings come from uptimeMillis: created at 1000 and finished at 1350 gives a
            // cost of 350 ms.
            long cost = SystemClock.uptimeMillis() - created;
            ULog.i("MonitorCenter", activity.getClass().getSimpleName() + " startup finished in " + cost + "ms");
            HashMap<String, String> params = StatAgent.createParams();
            params.put("activity", activity.getClass().getSimpleName());
            params.put("cost", String.valueOf(cost));
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "page_monitor", "activity_startup_finished", params);
        }
    }
}
