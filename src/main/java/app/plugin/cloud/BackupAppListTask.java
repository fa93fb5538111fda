/*
 * Background task that asks the user session for backed-up apps, converts each entry with
 * toFlutterData, and posts a ListResultTask through ThreadManager.post(2, ...) so that the task
 * answers the Flutter result with the list. The includeSystem flag goes unchanged to queryApps.
 */
package app.plugin.cloud;

import app.cloud.backup.UserSession;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class BackupAppListTask implements Runnable {
    public final boolean includeSystem;
    public final MethodChannel.Result result;
    public BackupAppListTask(boolean includeSystem, MethodChannel.Result result) {
        this.includeSystem = includeSystem;
        this.result = result;
    }

    @Override
    public final void run() {
        List<CDBackupAppInfo> apps = UserSession.getInstance().queryApps(this.includeSystem);
        // This stays null when queryApps returns null, so ListResultTask then receives null
        // instead of a list. An empty list from queryApps still produces an empty list.
        ArrayList<Object> data = null;
        if (apps != null) {
            data = new ArrayList<>();
            for (CDBackupAppInfo app : apps) {
                data.add(app.toFlutterData());
            }
        }
        ThreadManager.post(2, new ListResultTask(data, this.result));
    }
}
