/*
 * Queries the backup app list on the calling thread and returns only the package names to Flutter.
 * run asks UserSession for the apps, optionally including system apps, and copies each package
 * name in list order. It then posts a ListReply to ThreadManager target 2, which answers the held
 * Flutter result.
 */
package app.flutter.bridge;

import app.cloud.backup.UserSession;

import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

// 备份应用列表查询任务 - 获取可备份的应用列表
public final class BackupAppListTask implements Runnable {
    private final boolean includeSystem;
    private final MethodChannel.Result result;

    public BackupAppListTask(boolean includeSystem, MethodChannel.Result result) {
        this.includeSystem = includeSystem;
        this.result = result;
    }

    @Override
    public final void run() {
        List<CDBackupAppInfo> appInfoList = UserSession.getInstance().queryApps(includeSystem);
        // This stays null when queryApps returns null, so ListReply receives null instead of an
        // empty list. An empty app list still produces an empty list.
        List<String> packageNameList = null;
        if (appInfoList != null) {
            packageNameList = new ArrayList<>();
            for (CDBackupAppInfo info : appInfoList) {
                packageNameList.add(info.getPackageName());
            }
        }
        ThreadManager.post(2, new ListReply(packageNameList, result));
    }
}
