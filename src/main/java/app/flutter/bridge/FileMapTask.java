/*
 * Builds, on the calling thread, a map from file id to local path for the session's backup records
 * with status 1 whose files are still readable. Records without a fid, or whose path is not a
 * readable regular file, are left out. The map is then posted to Flutter via ThreadManager target
 * 2.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;
import backup.model.BackupFileRecord;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 文件映射任务 - 获取本地可读的备份文件映射列表
public final class FileMapTask implements Runnable {
    private final String sessionId;
    private final MethodChannel.Result result;

    public FileMapTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // 根据sessionId获取状态为1的备份文件记录列表
        List<BackupFileRecord> records = BackupRecordStore.getInstance().getRecordsByStatus(
                sessionId, 1);
        Map<String, Map<String, String>> resultMap = new HashMap<>();
        // getRecordsByStatus must return a non-null list. When two records share a fid, the later
        // readable one replaces the earlier entry.
        for (BackupFileRecord record : records) {
            String fid = record.getFid();
            if (!TextUtils.isEmpty(fid)) {
                File file = new File(record.getLocalPath());
                // 检查文件存在性
                if (file.isFile() && file.exists() && file.canRead()) {
                    Map<String, String> itemMap = new HashMap<>();
                    // Each value is a one-entry map keyed file_path, for example {"abc":
                    // {"file_path": "/sdcard/a.jpg"}}.
                    itemMap.put("file_path", record.getLocalPath());
                    resultMap.put(fid, itemMap);
                }
            }
        }
        // 主线程返回结果
        ThreadManager.post(2, () -> result.success(resultMap));
    }
}
