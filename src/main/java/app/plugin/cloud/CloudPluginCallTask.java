/*
 * Runnable holding a plugin, a pending result and a call. When run, it reads targetPFid from
 * UserSession and then posts CloudDrivePlugin.handleWithPFid, with all four values, through
 * ThreadManager.post(2, ...).
 */
package app.plugin.cloud;

import app.cloud.backup.UserSession;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class CloudPluginCallTask implements Runnable {
    public final CloudDrivePlugin plugin;
    public final MethodChannel.Result result;
    public final MethodCall call;
    public CloudPluginCallTask(CloudDrivePlugin plugin, MethodChannel.Result result, MethodCall call) {
        this.plugin = plugin;
        this.result = result;
        this.call = call;
    }

    @Override
    public final void run() {
        CloudDrivePlugin plugin = this.plugin;
        // Read when the task runs, not when it is built, so it reflects the session's value at
        // execution time.
        String targetPFid = UserSession.getInstance().getTargetPFid();
        MethodChannel.Result result = this.result;
        MethodCall call = this.call;
        ThreadManager.post(2, () -> {
            CloudDrivePlugin.handleWithPFid(plugin, targetPFid, result, call);
        });
    }
}
