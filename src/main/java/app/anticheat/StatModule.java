/*
 * Adapts the app's StatAgent and PageTracker to the SDK's IStatModule interface, passing commits
 * to ThreadManager and exposing the common page arguments. One instance is created through the
 * holder class and registered by AntiCheatBootstrap.
 */
package app.anticheat;

import cn.help.acs.module.IStatModule;

import com.alrivik.business.stat.PageTracker;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

public class StatModule implements IStatModule {
    public static final int FLAG_NONE = 0;

    @Override
    public void commit(String page, int eventId, String arg1, String arg2, String arg3, String metric, Map<String, String> metricHash) {
        // The lambda captures the caller's metricHash reference, not a copy of the map.
        ThreadManager.post(() -> StatAgent.commit(page, eventId, arg1, arg2, arg3, metric, metricHash));
    }

    @Override
    public String getName() {
        return "c";
    }

    @Override
    public Map<String, String> getPublicArgs() {
        return PageTracker.getCommonArgs();
    }

    static final class InstanceHolder {
        /**
         * The JVM creates this instance when InstanceHolder is first used, and class
         * initialization makes that creation thread-safe.
         */
        private static final StatModule instance = new StatModule();

        static StatModule getInstance() {
            return instance;
        }
    }
}
