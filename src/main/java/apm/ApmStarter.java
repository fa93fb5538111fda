/*
 * Posts an ApmMonitorTask to ThreadManager only after three checks pass: a cached throttle check,
 * the main-process flag and the reporter not yet started.
 */
package apm;

import android.content.Context;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.util.ClickThrottle;
import com.ucweb.common.util.thread.ThreadManager;

public class ApmStarter {
    /**
     * Holds the result of the first ClickThrottle.isAllowed(100) call so later starts reuse it;
     * volatile so other threads see the stored value.
     */
    private static volatile Boolean enabledCache;

    public static void start(Context context) {
        boolean enable;
        if (enabledCache != null) {
            enable = enabledCache;
        } else {
            enabledCache = ClickThrottle.isAllowed(100);
            enable = enabledCache;
        }
        if (!enable) {
            return;
        }
        // Any process other than the main one, or a reporter that already reports started, returns
        // without posting a task.
        if (!RuntimeSettings.sIsMainProcess || AiModelConfigManager.AiToolErrorReporter.isStarted()) {
            return;
        }
        ThreadManager.post(new ApmMonitorTask(context));
    }
}
