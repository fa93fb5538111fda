/*
 * Wraps one upload session in a remote upload service; the session id is the backup id joined
 * directly to the backup type. Nearly every operation first calls registerSession, which creates a
 * BackupUploadCallback once per session id, caches it, and queues its registration with the
 * service. It then queues the work itself through CloudUploadDispatcher.runWithService. Operations
 * aimed at another backup type's session register that session with a null callback in the same
 * service call before acting on it. RemoteExceptions inside queued work are logged and swallowed,
 * while synchronous queries return null when no service is bound.
 */
package cloud.alvania.backup;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadService;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher.CloudUploadCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UploadSession {
    /**
     * 所属的备份相册类型
     */
    private final String backupType;
    /**
     * 备份模块ID
     */
    private final String backupId;
    /**
     * 备份session管理对象
     */
    private final SessionOwner owner;
    /**
     * Passed as the task type to every registerSessionCallback call, including those for other
     * backup types' sessions.
     */
    private final int taskType;
    /**
     * 预热总开关
     */
    private static String preheatEnabled;
    /**
     * 备份上传回调map
     */
    private final HashMap<String, BackupUploadCallback> sessions = new HashMap<>();

    /**
     * 上传session封装
     *
     * @param backupId   备份模块ID
     * @param backupType 所属的备份相册类型
     * @param owner      关联的session管理员对象
     * @param taskType   会话的类型
     */
    UploadSession(String backupId, String backupType, SessionOwner owner, int taskType) {
        // The constructor only stores fields; no session is registered until the first operation.
        this.owner = owner;
        this.taskType = taskType;
        this.backupType = backupType;
        this.backupId = backupId;
    }

    /**
     * 重置服务内所有已注册的session，并清空本地回调map
     */
    public static void resetSessions(UploadSession uploadSession, IFileUploadService cloudUploadInterface) {
        // Calls the given service directly rather than through the dispatcher; a failed reset is
        // logged and the loop goes on. The cache is cleared regardless, so the next
        // registerSession builds a new callback and registers it again.
        HashMap<String, BackupUploadCallback> sessions = uploadSession.sessions;
        for (String sessionId : sessions.keySet()) {
            try {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + uploadSession.backupType + "][" + "resetSession] sessionId: " + sessionId);
                cloudUploadInterface.resetSession(sessionId);
            } catch (RemoteException e) {
                ULog.e("CLOUD_DRIVE_BACKUP", "[resetSession] error: " + e.getMessage());
            }
        }
        sessions.clear();
    }

    /**
     * 配置是否开启备份预热
     *
     * @return 是否开启
     */
    public static boolean isPreheatEnabled() {
        // The value is static, so it is shared by all sessions and computed once from two remote
        // params. With both defaults of "1", the parallel switch forces "0" and the method returns
        // false. The preheat param decides only when the parallel switch is not "1".
        if (TextUtils.isEmpty(preheatEnabled)) {
            preheatEnabled = CMSService.getInstance().getParamConfig("backup_preheat_enable", "1");
            String config = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_switch", "1");
            if ("1".equals(config)) {
                // 已开启多会话上传时不支持预热
                preheatEnabled = "0";
            }
        }
        return "1".equals(preheatEnabled);
    }

    void prepareUpload() throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        // Registration is queued before the prepare task, so the service sees the session's
        // callback first.
        registerSession();
        String sessionId = backupId + backupType;
        CloudUploadDispatcher.getsInstance().runWithService(new PrepareUploadTask(sessionId));
    }

    /**
     * 创建上传任务
     */
    void createUploadTask(List<FileUploadRecord> records) throws Exception {
        // A null or empty record list does nothing and does not register the session.
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType) || records == null || records.isEmpty()) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;

        CloudUploadDispatcher.getsInstance().runWithService(new CloudUploadCallback() {
            @Override
            public void onServiceReady(IFileUploadService uploadInterface) {
                try {
                    // On RemoteException the records are only logged, not retried.
                    uploadInterface.createUploadTasks(sessionId, records);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[createUploadTask] error: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Addresses the session named by the arguments, not necessarily this one. Both the queued task
     * and the stored record for filePath are removed.
     */
    public void deleteUploadTask(String backupId, String backupType, String filePath) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(backupType)) {
            return;
        }
        String sessionId = backupId + backupType;
        if (TextUtils.equals(backupType, this.backupType)) {
            // 属于当前backupType的同一个session，可以直接删除。
            registerSession();
            CloudUploadDispatcher.getsInstance().runWithService(uploadInterface -> {
                try {
                    uploadInterface.removeUploadTask(sessionId, filePath);
                    uploadInterface.removeUploadRecord(sessionId, filePath);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] error: " + e.getMessage());
                }
            });
        } else {
            // 属于另一个备份文件夹的session，先以空回调注册该session再删除。
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] " + backupType);
            CloudUploadDispatcher.getsInstance().runWithService(uploadInterface -> {
                try {
                    // Registration and both removals run in one service callback, so the other
                    // session exists before removeUploadTask runs.
                    uploadInterface.registerSessionCallback("CLOUD_DRIVE", sessionId, this.taskType, null);
                    uploadInterface.removeUploadTask(sessionId, filePath);
                    uploadInterface.removeUploadRecord(sessionId, filePath);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] error: " + e.getMessage());
                }
            });
        }
    }

    public void deleteUploadFiles(String backupId, String backupType, Collection<String> paths) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(backupType) || paths == null || paths.isEmpty()) {
            return;
        }
        String sessionId = backupId + backupType;
        if (TextUtils.equals(backupType, this.backupType)) {
            // 属于当前backupType的同一个session，可以直接删除。
            registerSession();
            CloudUploadDispatcher.getsInstance().runWithService(uploadInterface -> {
                try {
                    // The paths are copied when the callback runs, not when it is queued, so the
                    // caller should not change the collection before then.
                    uploadInterface.removeUploadTasks(sessionId, new LinkedList<>(paths), false);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] error: " + e.getMessage());
                }
            });
        } else {
            // 属于另一个备份文件夹的session，先以空回调注册该session再删除。
            ULog.i("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] " + backupType);
            CloudUploadDispatcher.getsInstance().runWithService(uploadInterface -> {
                try {
                    uploadInterface.registerSessionCallback("CLOUD_DRIVE", sessionId, this.taskType, null);
                    uploadInterface.removeUploadTasks(sessionId, new LinkedList<>(paths), false);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][deleteUploadTask] error: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Always targets this session's own backup id and type.
     */
    public void deleteFiles(Collection<String> paths) throws Exception {
        deleteUploadFiles(backupId, backupType, paths);
    }

    /**
     * A synchronous query of count records starting at start; returns null for an empty id or
     * type, or when no service is bound yet.
     */
    public List<FileUploadRecord> getUploadRecords(int start, int count) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return null;
        }
        registerSession();
        String sessionId = backupId + backupType;
        IFileUploadService uploadInterface = CloudUploadDispatcher.getsInstance().getService();
        if (uploadInterface != null) {
            return uploadInterface.queryUploadRecords(sessionId, "", start, count);
        }
        return null;
    }

    public FileUploadRecord getUploadTask(String backupId, String backupType, String filePath) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(backupType)) {
            return null;
        }
        // Only the own session gets its real callback registered here; another type is registered
        // with a null callback just before the query, and only when a service is bound.
        if (TextUtils.equals(backupType, this.backupType)) {
            registerSession();
        }
        String sessionId = backupId + backupType;
        IFileUploadService uploadInterface = CloudUploadDispatcher.getsInstance().getService();
        if (uploadInterface != null) {
            if (!TextUtils.equals(backupType, this.backupType)) {
                // 如果查询的不是当前回调的backupType，则需要设置回调。
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + this.backupType + "][getUploadTask] " + backupType);
                uploadInterface.registerSessionCallback("CLOUD_DRIVE", sessionId, this.taskType, null);
            }
            return uploadInterface.queryUploadRecord(sessionId, filePath);
        }
        return null;
    }

    /**
     * Reads the upload speed of the cached callback; this is 0 when the session was never
     * registered or after resetSessions cleared the cache.
     */
    public long getSessionProgress() {
        String sessionId = backupId + backupType;
        BackupUploadCallback session = sessions.get(sessionId);
        return session == null ? 0 : session.getUploadSpeed();
    }

    void pauseUploadTask() throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;
        CloudUploadDispatcher.getsInstance().runWithService(new CloudUploadCallback() {
            @Override
            public void onServiceReady(IFileUploadService uploadInterface) {
                try {
                    uploadInterface.pauseSession(sessionId);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[pauseUploadTask] error: " + e.getMessage());
                }
            }
        });
    }

    void registerSession() throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        String backupType = this.backupType;
        String sessionId = backupId + backupType;
        // The callback is stored in the map before the remote registration is queued, so repeated
        // calls before the service is ready do not queue duplicate registrations. For example, id
        // "b1" and type "IMAGE" give session "b1IMAGE".
        BackupUploadCallback callback = sessions.get(sessionId);
        if (callback == null) {
            ULog.i("CLOUD_DRIVE_BACKUP", "[registerSessionIfNeed][" + backupType + "] sessionId:" + sessionId);
            callback = new BackupUploadCallback(backupId, backupType, owner);
            sessions.put(sessionId, callback);
            BackupUploadCallback finalCallback = callback;
            CloudUploadDispatcher.getsInstance().runWithService(cloudUploadInterface -> {
                try {
                    cloudUploadInterface.registerSessionCallback("CLOUD_DRIVE", sessionId, taskType, finalCallback);
                    // isPreheatEnabled is evaluated when the service callback runs; the session is
                    // configured between registering the callback and adding it as a listener.
                    cloudUploadInterface.configureSession(sessionId, 0L, isPreheatEnabled());
                    cloudUploadInterface.addSessionListener(sessionId, finalCallback);
                } catch (RemoteException e) {
                    ULog.e("CLOUD_DRIVE_BACKUP", "[registerSessionIfNeed] error: " + e.getMessage());
                }
            });
        }
    }

    void setAutoUpload(boolean value) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;
        // value is passed to ResumeUploadTask unchanged.
        CloudUploadDispatcher.getsInstance().runWithService(new ResumeUploadTask(sessionId, value));
    }

    void startSession(boolean wifiOnly) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;
        CloudUploadDispatcher.getsInstance().runWithService(cloudUploadInterface -> {
            try {
                ULog.i("CLOUD_DRIVE_BACKUP", "[" + backupType + "][startSession] wifiOnly=" + wifiOnly);
                // The wifi-only flag is set on the session and then passed again to startSession,
                // so both calls agree.
                cloudUploadInterface.setWifiOnly(sessionId, wifiOnly);
                cloudUploadInterface.startSession(sessionId, wifiOnly);
            } catch (RemoteException e) {
                ULog.e("CLOUD_DRIVE_BACKUP", "[" + backupType + "][startSession] error: " + e.getMessage());
            }
        });
    }


    void setPriority(int NewTaskPriority) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;
        // The priority value is passed unchanged to UpdateThreadCountTask for this session.
        CloudUploadDispatcher.getsInstance().runWithService(new UpdateThreadCountTask(sessionId, NewTaskPriority));
    }

    void addUploadRecord(FileUploadRecord record) throws Exception {
        if (TextUtils.isEmpty(backupId) || TextUtils.isEmpty(this.backupType)) {
            return;
        }
        registerSession();
        String sessionId = backupId + backupType;
        // Like the other queued operations, this waits for the service without blocking the
        // caller, after this session is registered.
        CloudUploadDispatcher.getsInstance().runWithService(new UpdateUploadRecordTask(sessionId, record));
    }

    /**
     * The backup that owns the session: BackupUploadCallback hands it each record's result and
     * progress.
     */
    interface SessionOwner {
        void onTaskSuccess(String backupId, String backupType, FileUploadRecord record, long speed);

        /**
         * Called with the service's error code and message for a record that failed to upload.
         */
        void onTaskFail(String backupId, String backupType, FileUploadRecord record, int errorCode, String errorMsg);

        void onTaskProgress(String backupId, String backupType, FileUploadRecord record, long speed);
    }
}
