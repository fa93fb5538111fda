/*
 * Runnable that sets up message monitoring on three loopers when a remote config switch allows it.
 * A missing switch counts as enabled. It calls init with the context, then registers the main,
 * work and background loopers under those names, then calls start.
 */
package apm;

import android.content.Context;
import android.os.Looper;

import com.ucweb.common.util.thread.ThreadManager;

import cms.CmsConfig;

public final class ApmMonitorTask implements Runnable {
    public final Context context;

    public ApmMonitorTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (CmsConfig.getBoolean("cms_perf_apm_msg_monitor_enable", true)) {
            AiModelConfigManager aiToolErrorReporter = AiModelConfigManager.AiToolErrorReporter;
            aiToolErrorReporter.init(this.context);
            aiToolErrorReporter.addLooper("main", Looper.getMainLooper());
            aiToolErrorReporter.addLooper("work", ThreadManager.getWorkLooper());
            aiToolErrorReporter.addLooper("background", ThreadManager.getBackgroundLooper());
            aiToolErrorReporter.start();
        }
    }
}
