/*
 * On a background thread, builds a map from file name to a small info map holding file_path. Only
 * backup records of the session whose files are still readable regular files are included. The
 * result is posted to the Flutter result with ThreadManager.post(2, ...).
 */
package app.plugin.cloud;

import android.text.TextUtils;

import backup.BackupDatabase;

import backup.model.BackupFileRecord;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalFileMapTask implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;
    public LocalFileMapTask(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // The returned list is iterated directly, so queryRecords must not return null here.
        List<BackupFileRecord> backupFileRecords = BackupDatabase.getInstance().queryRecords(sessionId, 1);
        HashMap<String, HashMap<String, Object>> fileNameMap = new HashMap<>();
        for (BackupFileRecord backupFileRecord : backupFileRecords) {
            String fileName = backupFileRecord.getFileName();
            // Records without a name are dropped, because the name is the map key.
            if (!TextUtils.isEmpty(fileName)) {
                File localFile = new File(backupFileRecord.getFilePath());
                // Missing paths, directories and unreadable files are skipped. getFilePath must be
                // non-null, since new File rejects a null string.
                if (localFile.isFile() && localFile.exists() && localFile.canRead()) {
                    HashMap<String, Object> fileInfoMap = new HashMap<>();
                    fileInfoMap.put("file_path", backupFileRecord.getFilePath());
                    // Duplicate names keep the last qualifying record in list order. For example,
                    // two readable a.jpg records leave only the later one's path.
                    fileNameMap.put(fileName, fileInfoMap);
                }
            }
        }

        ThreadManager.post(2, () -> result.success(fileNameMap));
    }
}
