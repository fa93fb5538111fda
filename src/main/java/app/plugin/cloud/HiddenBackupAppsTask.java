/*
 * Background task that fetches hidden backed-up apps from the user session and maps each one with
 * toFlutterData. It then posts, via ThreadManager.post(2, ...), a lambda that answers the Flutter
 * result with the list.
 */
package app.plugin.cloud;

import app.cloud.backup.UserSession;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class HiddenBackupAppsTask implements Runnable {
    public final boolean includeHidden;
    public final MethodChannel.Result result;
    public HiddenBackupAppsTask(boolean includeHidden, MethodChannel.Result result) {
        this.includeHidden = includeHidden;
        this.result = result;
    }

    @Override
    public final void run() {
        List<CDBackupAppInfo> apps = UserSession.getInstance().queryHiddenApps(this.includeHidden);
        // Unlike BackupAppListTask, this iterates the returned list without a null check, so
        // queryHiddenApps must not return null. On success the reply is always a list, possibly
        // empty.
        ArrayList<Object> data = new ArrayList<>();
        for (CDBackupAppInfo app : apps) {
            data.add(app.toFlutterData());
        }
        ThreadManager.post(2, () -> result.success(data));
    }
}
