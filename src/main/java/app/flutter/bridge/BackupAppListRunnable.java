/*
 * Loads the backup app list from BackupManager, honouring the refresh flag. Each entry is turned
 * into a map with toMap, and the collected list is sent to Flutter as a success reply.
 */
package app.flutter.bridge;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import cloud.valsarex.BackupManager;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BackupAppListRunnable implements Runnable {

    public final boolean refresh;

    public final MethodChannel.Result result;

    public BackupAppListRunnable(boolean refresh, MethodChannel.Result result) {
        this.refresh = refresh;
        this.result = result;
    }

    @Override
    public final void run() {
        List<CDBackupAppInfo> appList = BackupManager.getInstance().getAppList(this.refresh);
        ArrayList arrayList = new ArrayList();
        Iterator<CDBackupAppInfo> it = appList.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next().toMap());
        }
        MethodChannel.Result result = this.result;
        // The query and conversion run on whatever thread runs this task; only the reply is posted
        // through ThreadManager with type 2.
        ThreadManager.post(2, () -> result.success(arrayList));
    }
}
