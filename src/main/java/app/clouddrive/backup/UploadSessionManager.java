/*
 * Wraps the upload service calls for one user's backup type, addressing the service by a session
 * key made of userId followed by targetType. Most write calls first register the session locally
 * and with the service, then queue the service call through runWhenConnected, where a
 * RemoteException is only logged. Registration attaches an UploadCallback that relays upload
 * events to the SessionCallback given at construction. The record queries wait for the service
 * through the blocking getter and return its answer. The delete and single-record query methods
 * also accept a different targetType, which they register on the service without a listener before
 * acting on it.
 */
package app.clouddrive.backup;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 这个类只负责上传，对于优先级的考虑归上传服务管，不做预支管理
 * 但是考虑到初始化等问题，总归要调用上传服务的API来push一个好的状态
 */
public class UploadSessionManager {
    /**
     * Maps a session key to its registered UploadCallback. Only registerSessionIfNeed adds to it,
     * and always under this.sessionKey. getProgress reads the callback back from here.
     */
    private final HashMap<String, UploadCallback> sessions = new HashMap<>();
    private final BackupLogger.TaggedLogger log;
    private final String userId;
    private final String targetType;
    private final String sessionKey;
    private final SessionCallback callback;
    final private int bucketType;

    /**
     * Static, so one cached flag is shared by every instance. It is read from CMS whenever it is
     * still empty.
     */
    private static String preheatConfig;

    UploadSessionManager(String userId, String targetType, SessionCallback callback, int bucketType) {
        this.callback = callback;
        this.bucketType = bucketType;
        this.targetType = targetType;
        this.userId = userId;
        // Joined with no separator, so user "u1" and type "IMAGE" give the key "u1IMAGE".
        sessionKey = userId+targetType;
        log = BackupLogger.forBackup("SessionHandler", userId, targetType);
    }

    /**
     * Resets every registered key directly on the given service, logging each failure and moving
     * on. It then empties the map so the next call registers again.
     */
    public static void resetSessions(UploadSessionManager sessionManager, FileUploadManager2 service) {
        BackupLogger.TaggedLogger log = sessionManager.log;
        HashMap<String, UploadCallback> sessions = sessionManager.sessions;
        for (String sessionKey : sessions.keySet()) {
            try {
                // 打印清除的任务
                log.info("resetSession", "sessionId", sessionKey);
                service.resetSession(sessionKey);
            } catch (RemoteException e) {
                log.error("resetSession", e.toString());
            }
        }
        sessions.clear();
    }

    /**
     * 是否开启备份预热，云盘并行上传开关打开时不预热
     */
    public static boolean isPreheatEnabled() {
        // With backup_preheat_enable "1" and the parallel switch "0", preheat is on. With the
        // switch "1", the cached value becomes "0" and preheat is off.
        if (TextUtils.isEmpty(preheatConfig)) {
            preheatConfig = CMSService.getInstance().getParamConfig("backup_preheat_enable", "1");
            String disableParallel = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_switch", "1");
            if ("1".equals(disableParallel)) {
                preheatConfig = "0";
            }
        }
        return "1".equals(preheatConfig);
    }

    void startSession(boolean rePreheat) throws Exception {
        // Every session method returns quietly when the user or type is empty, since the key would
        // be incomplete.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {
            String sessionKey = this.sessionKey;
            try {
                log.info("startSession");
                // Start and resume run back to back in one queued block, both with the same
                // rePreheat flag.
                service.startSession(sessionKey, rePreheat);
                service.resumeSession(sessionKey, rePreheat);
            } catch (RemoteException e) {
                log.error("startSession", e.toString());
            }
        });
    }

    void updateThreadCount(int count) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {
            try {
                // Passes the count straight to the service for this session key.
                service.updateThreadCount(sessionKey, count);
            } catch (RemoteException e) {
                log.error("updateThreadCount", e.toString());
            }
        });

    }

    void updateUploadRecord(FileUploadRecord record) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {try {
            // The service updates the record stored under this session.
            service.updateRecord(sessionKey, record);
        } catch (RemoteException e) {
            log.error("updateUploadRecord", e.toString());
        }});
    }

    void clearTasks() throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {
            try {
                // Queued like the other writes, so it runs only after the service connects.
                service.clearTasks(sessionKey);
            } catch (RemoteException e) {
                log.error("clearTask", e.toString());
            }
        });
    }

    void createUploadTasks(List<FileUploadRecord> recordList) throws Exception {
        // A null or empty list returns before anything is registered or queued.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType) || recordList == null || recordList.isEmpty()) {
            return;
        }
        registerSessionIfNeed();
        log.debug("createUploadTask", "size", recordList.size());
        UploadServiceManager.getInstance().runWhenConnected(service -> {try {
            service.createTasks(sessionKey, recordList);
        } catch (RemoteException e) {
            log.error("createUploadTask", e.toString());
        }});
    }

    /**
     * Keys are built from the arguments. For this instance's type the local session is registered
     * first. For any other type, that key is registered on the service with a null listener before
     * the task and its record are deleted.
     */
    public void deleteUploadTask(String userId, String targetType, String filePath) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        final String sessionKey = userId + targetType;
        if (TextUtils.equals(targetType, this.targetType)) {
            registerSessionIfNeed();
            UploadServiceManager.getInstance().runWhenConnected(service -> {try {
                service.deleteTask(sessionKey, filePath);
                service.deleteRecord(sessionKey, filePath);
            } catch (RemoteException e) {
                log.error("deleteUploadTask", e.toString());
            }});
        } else {
            log.info("deleteUploadTask", "targetType", targetType);
            UploadServiceManager.getInstance().runWhenConnected(service -> {try {
                service.registerSession("CLOUD_DRIVE", sessionKey, bucketType, null);
                service.deleteTask(sessionKey, filePath);
                service.deleteRecord(sessionKey, filePath);
            } catch (RemoteException e) {
                log.error("deleteUploadTask", e.toString());
            }});
        }
    }

    /**
     * Same branching as deleteUploadTask, but copies the paths into a LinkedList and deletes them
     * in one call.
     */
    public void deleteUploadRecordsOfType(String userId, String targetType, Collection<String> files) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType) || files == null || files.isEmpty()) {
            return;
        }
        final String sessionKey = userId + targetType;
        if (TextUtils.equals(targetType, this.targetType)) {
            registerSessionIfNeed();
            UploadServiceManager.getInstance().runWhenConnected(service -> {try {
                service.deleteTasks(sessionKey, new LinkedList<>(files), false);
            } catch (RemoteException e) {
                log.error("deleteUploadTask", e.toString());
            }});
        } else {
            log.info("deleteUploadTask", "targetType", targetType);
            UploadServiceManager.getInstance().runWhenConnected(service -> {try {
                service.registerSession("CLOUD_DRIVE", sessionKey, bucketType, null);
                service.deleteTasks(sessionKey, new LinkedList<>(files), false);
            } catch (RemoteException e) {
                log.error("deleteUploadTask", e.toString());
            }});
        }
    }

    // 使用当前会话实例的属性
    public void deleteUploadRecords(Collection<String> files) throws Exception {
        deleteUploadRecordsOfType(userId, targetType, files);
    }

    /**
     * Blocks until the service is available. A RemoteException from the query reaches the caller,
     * and null is returned when no service is obtained.
     */
    public List<FileUploadRecord> getUploadRecords(int index, int count) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return null;
        }
        registerSessionIfNeed();
        FileUploadManager2 service = UploadServiceManager.getInstance().getServiceBlocking();
        if (service != null) {
            return service.queryRecords(sessionKey,"", index, count);
        }
        return null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * When the type differs, the other session is registered synchronously on the service just
     * before the record is read.
     */
    public FileUploadRecord getUploadTask(String userId, String targetType, String filePath) throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return null;
        }
        if(TextUtils.equals(targetType, this.targetType)) {
            registerSessionIfNeed();
        }
        final String sessionKey = userId + targetType;
        FileUploadManager2 service = UploadServiceManager.getInstance().getServiceBlocking();
        if (service != null) {
            if (!TextUtils.equals(targetType, this.targetType)) {
                log.info("getUploadTask", "targetType", targetType);
                service.registerSession("CLOUD_DRIVE", sessionKey, bucketType, null);
            }
            return service.queryRecord(sessionKey, filePath);
        }
        return null;
    }
    /**
     * Reports the upload speed from this session's callback, or 0 before the session has been
     * registered.
     */
    public long getProgress() {
        UploadCallback callback = sessions.get(sessionKey);
        return callback == null ? 0 : callback.getUploadSpeed();
    }

    /**
     * Asks the service to pause this session once it is connected.
     */
    void pauseUploadTask() throws Exception {
        log.debug("pauseUploadTask");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {try {
            service.pauseSession(sessionKey);
        } catch (RemoteException e) {
            log.error("pauseUploadTask", e.toString());
        }});
    }

    /**
     * The callback goes into the map before the asynchronous registration, so repeated calls made
     * before the service connects queue only one registration.
     */
    void registerSessionIfNeed() throws Exception {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        HashMap<String, UploadCallback> sessions = this.sessions;
        final String sessionKey = this.sessionKey;
        UploadCallback callback = sessions.get(sessionKey);
        if(callback == null) {
            log.info("registerSessionIfNeed");
            final UploadCallback uploadCallback = new UploadCallback(userId, targetType, this.callback);
            sessions.put(sessionKey, uploadCallback);
            UploadServiceManager.getInstance().runWhenConnected(service -> {try {
                service.registerSession("CLOUD_DRIVE", sessionKey, bucketType, uploadCallback);
                // The preheat flag comes from isPreheatEnabled at the moment the queued block
                // runs.
                service.configSession(sessionKey, 0L, isPreheatEnabled());
                service.addSessionListener(sessionKey, uploadCallback);
            } catch (RemoteException e) {
                log.error("registerSessionIfNeed", e.toString());
            }});
        }
    }

    /**
     * forceEnable is passed through unchanged to the service's resume call.
     */
    void resumeUploadTask(boolean forceEnable) throws Exception {
        log.debug("resumeUploadTask");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(targetType)) {
            return;
        }
        registerSessionIfNeed();
        UploadServiceManager.getInstance().runWhenConnected(service -> {try {
            service.resumeSession(sessionKey, forceEnable);
        } catch (RemoteException e) {
            log.error("resumeUploadTask", e.toString());
        }});
    }

    /** Hears each upload record's failure, success and progress, with the total speed. */
    interface SessionCallback {
        void onTaskFail(String backupId, String backupType, FileUploadRecord record, int rpcResult, String err);

        void onTaskSuccess(String backupId, String backupType, FileUploadRecord record, long speed);

        void onTaskUpload(String backupId, String backupType, FileUploadRecord record, long speed);
    }
}
