/*
 * Loads the backup config string from BackupManager, then hands it, the plugin, the Flutter result
 * and the original method call to CloudDrivePlugin.onBackupConfigLoaded. That hand-off is posted
 * through ThreadManager with type 2.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.plugins.CloudDrivePlugin;
import com.ucweb.common.util.thread.ThreadManager;

import cloud.valsarex.BackupManager;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class PluginInvokeRunnable implements Runnable {

    public final CloudDrivePlugin plugin;

    public final MethodChannel.Result result;

    public final MethodCall call;

    public PluginInvokeRunnable(CloudDrivePlugin plugin, MethodChannel.Result result, MethodCall call) {
        this.plugin = plugin;
        this.result = result;
        this.call = call;
    }

    @Override
    public final void run() {
        CloudDrivePlugin plugin = this.plugin;
        // Read on the thread running this task, before posting; only the plugin call runs on the
        // posted thread.
        String backupConfig = BackupManager.getInstance().getBackupConfig();
        MethodChannel.Result result = this.result;
        MethodCall call = this.call;
        ThreadManager.post(2, () -> CloudDrivePlugin.onBackupConfigLoaded(plugin, backupConfig, result, call));
    }
}
