/*
 * Runs the cloud drive upload session for the signed-in account on top of a shared
 * FileUploadManager2 service. Work is handed to UploadServiceManager.runWhenConnected, and the
 * static helpers then run with the connected service to register or unregister the session,
 * enqueue records, and suspend or resume tasks. initSession opens a session, and resetSession or
 * closeSession ends one. The initialized flag gates every network and member callback, and
 * sessionId keys both the stored concurrency choice and the limits pushed to the service.
 * Concurrency comes from a per-user stored value, then CMS, then 3. Upload events arrive through
 * the UploadRecordListener methods and are fanned out to the registered listeners.
 */
package com.alrivik.feature.clouddrive.upload;

import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import app.clouddrive.upload3.ThreadedUploadCallbackD;
import app.clouddrive.upload3.GeneratedImageFileCleaner;
import app.clouddrive.upload3.ThreadedUploadCallbackB;
import app.clouddrive.upload3.ThreadedUploadCallbackA;
import app.clouddrive.upload3.ThreadedUploadCallbackF;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.clouddrive.upload3.UploadRecordListener;
import app.clouddrive.upload3.UploadStartCallback;
import app.clouddrive.upload3.ThreadedUploadCallbackE;
import app.clouddrive.upload3.ThreadedUploadCallbackG;
import cms.CmsConfig;
import groupconfig.CloudGroupConfigStore;
import app.cloud.signin.SignInLog;
import app.cloud.signin.UploadSignIn;

import com.uc.framework.fileupdown.upload.FileUploadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadLog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.notification.NotificationSettings;
import com.alrivik.feature.clouddrive.notification.UploadNotificationManager;
import com.alrivik.feature.clouddrive.push.CloudDriveMessageListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudDriveUploadManager implements UploadRecordListener {

    private final UploadLog.Logger                    logger      = UploadLog.forTag("Uploader");
    // 外部监听进度的业务方
    private final CopyOnWriteArrayList<UploadRecordListener> listeners   = new CopyOnWriteArrayList();
    /**
     * Set only inside the connected callback of initSession, and cleared by resetSession and
     * closeSession. While it is false, every network and member callback returns at once and
     * initSession may run again.
     */
    private boolean initialized       = false;

    /**
     * Incremented once per resetSession and never reset. UploadAccountSnapshot compares it to tell
     * whether a session reset happened between capture and use.
     */
    private final AtomicLong sequence      = new AtomicLong();
    /**
     * 0 means not loaded yet, which makes getMaxConcurrentTasks load it. -1 stands for a
     * non-positive user choice and is handled by the <= 0 branch of applyMaxConcurrentTasks. A
     * positive value is a fixed count.
     */
    private int              maxConcurrentTasks = 0;// 当前设置的最大并发上传数量
    // 上传配置默认值
    private int maxTasks = 5;
    /**
     * These limits keep their defaults until loadTaskConfig finds a CMS item. Each value read is
     * clamped to at least 1, so a missing key gives 1, not 0.
     */
    private int maxAllParts = 9;
    private int maxSingleParts = 5;

    /**
     * User id of the initialized session. It is null before the first init and empty after
     * resetSession, and closeSession leaves it unchanged.
     */
    private String sessionId;

    /**
     * Returns the single instance, which the JVM creates when InstanceHolder is first initialized.
     */
    public static CloudDriveUploadManager getInstance(){
        return InstanceHolder.get();
    }

    static class InstanceHolder {
        private final static CloudDriveUploadManager INSTANCE = new CloudDriveUploadManager((DefaultConstructorMarker)null);

        static CloudDriveUploadManager get() {
            return INSTANCE;
        }
    }

    /**
     * The argument is ignored.
     */
    CloudDriveUploadManager(DefaultConstructorMarker env) {
    }

    /** 加载上传并发度配置：用户设置优先，其次CMS，缺省为3 */
    private void loadTaskConfig() {
        // 上传并发度配置，用户指定优先于CMS
        int mode = 0;
        // The stored per-user choice is read only while CMS keeps the concurrency setting enabled,
        // which is the default. Otherwise mode stays 0 and falls through to the CMS thread count.
        if (CmsConfig.getBoolean("clouddrive_transport_set_concurrency_enable", true)) {
            mode = CloudGroupConfigStore.getInt("upload_task_mode_" + sessionId, 0);
        }
        // 如果用户无手工设置（mode == 0），取CMS配置，仍为0时取默认值3
        if (mode == 0) {
            mode = CmsConfig.getInt("cms_cloud_zallario_df_sm_thread_count", 0);
            if (mode == 0) {
                mode = 3;
            }
        }
        // 上传相关配置，从CMS读取
        try {
            // Only the first item of the first config entry is used. A null entry at index 0
            // throws inside the try, and that exception is swallowed, so the earlier limits stay.
            JSONArray configs = CmsConfig.getJsonArray(true, "cms_cloud_alvania_upload_sm_thread_config");
            if (configs != null && configs.length() > 0) {
                JSONObject config = configs.optJSONObject(0);
                JSONArray items = config.optJSONArray("items");
                if (items != null && items.length() > 0) {
                    JSONObject item = items.optJSONObject(0);
                    maxTasks = Math.max(1, item.optInt("max_task"));
                    maxAllParts = Math.max(1, item.optInt("max_all_parts"));
                    maxSingleParts = Math.max(1, item.optInt("max_single_parts"));
                }
            }
        } catch (Exception ignore) {
        }
        // A stored -1, saved by setMaxConcurrentTasks for a non-positive count, skips the CMS
        // fallback above and lands here as -1. E.g. stored 0 with CMS count 0 gives 3, while
        // stored -1 stays -1.
        maxConcurrentTasks = mode;
        logger.info(sessionId, "initTaskMode", "taskMode", mode);
    }

    /** 恢复任务，网络恢复或切换到WiFi时被调用 */
    private void resumeTasks() {
        final String currentUserId = CloudDriveHelper.getUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        // Does nothing without a signed-in user. Otherwise the user id is bound now and the
        // callback is passed to runWhenConnected.
        UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackA(this, currentUserId));
    }

    /** 暂停任务，无网络、移动网络或网络不可达时被调用 */
    private void suspendTasks() {
        final String currentUserId = CloudDriveHelper.getUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        // Same gating as resumeTasks: the user id is captured at call time, not when the callback
        // runs.
        UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackF(this, currentUserId));
    }

    /**
     * 重置当前会话
     */
    public void resetSession() {
        // Bumped before anything else, so snapshots taken for the old session stop matching as
        // soon as the reset begins.
        this.sequence.incrementAndGet();
        // The id is copied before sessionId is cleared, because the callback runs later, once the
        // service is connected.
        final String currentId = this.sessionId;
        if (!TextUtils.isEmpty(currentId)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackB(this, currentId));
        }
        // Cleared even when no session existed, so the next initSession can start one for
        // whichever user is then signed in.
        this.sessionId = "";
        this.initialized = false;
    }

    /** 初始化当前账号的上传会话 */
    public void initSession() {
        String currentId = CloudDriveHelper.getUserId();
        // A second call made while an earlier one still waits for the connection passes this
        // check, which is why the callback checks the flag again.
        if (TextUtils.isEmpty(currentId) || this.initialized) {
            return;
        }
        this.logger.info(currentId, "initSession", new Object[0]);

        UploadServiceManager.InstanceHolder.get().runWhenConnected(uploadService -> {
            // Only the first of several queued callbacks sets up the session; later ones return
            // here. The heavier setup is then moved to a worker.
            if (this.initialized) {
                return;
            }
            this.initialized = true;
            this.sessionId = currentId;
            ThreadManager.execute(() -> initSessionAsync(this, uploadService, currentId));
        });
    }

    /**
     * Steps run in this order on a worker: load the config, register the session, apply limits,
     * load the user's records into notifications, then resume or suspend tasks to fit the current
     * network. Any exception skips the remaining steps and is only logged.
     */
    public static void initSessionAsync(CloudDriveUploadManager manager, FileUploadManager2 uploadService, String userId) {
        UploadLog.Logger logger = manager.logger;
        try {
            // 初始化时注册上传流程的通知监听
            if (NotificationSettings.isNotificationEnabled()) {
                ResultCallbackManager.getInstance().addListener(UploadSignIn.instance);
                SignInLog.logInfo("[Upload] 已注册上传通知监听");
            }
            manager.loadTaskConfig();// 加载任务配置信息
            // The session is registered under the fixed type CLOUD_DRIVE, with a new
            // UploadTaskCallback bound to this user id.
            uploadService.registerSession("CLOUD_DRIVE", userId, -1, new UploadTaskCallback(userId));
            if (!TextUtils.isEmpty(userId)) {
                // File reconciliation for this user is queued as a separate task, so the rest of
                // the setup does not wait for it.
                ThreadManager.execute(() -> GeneratedImageFileCleaner.reconcileGeneratedFiles(userId));
            }
            manager.applyMaxConcurrentTasks(uploadService);

            UploadNotificationManager.loadRecords(uploadService.queryRecords(userId, "0", 0, 2000), false);

            // 网络状态不允许上传时保持暂停，否则恢复所有任务
            int networkState = UploadNetworkState.NetworkStateMonitor.get().getNetworkState();
            // States 1 to 4 each block uploading. E.g. state 2 suspends every task and pauses the
            // notifications with the MobileNetwork code. Any other value resumes all tasks.
            if (networkState != 1 && networkState != 2 && networkState != 3 && networkState != 4) {
                uploadService.resumeAllTasks(userId);// 恢复所有任务
            } else {
                uploadService.suspendAllTasks(userId);// 设置成暂停状态
                UploadNotificationManager.pauseAll(manager.currentPauseCode());
            }
            logger.info(userId, "initSession_success");
        } catch (Exception e) {
            logger.error(userId, "initSession_error", e.toString());
        }
    }

    /**
     * Static helper run with a connected service. Failures are logged, not thrown.
     */
    public static void unregisterSession(CloudDriveUploadManager manager, final String userId, FileUploadManager2 uploadService) {
        UploadLog.Logger logger = manager.logger;
        try {
            logger.info(userId, "unregisterSession");
            uploadService.unregisterSession(userId);// 在上传服务那边注销账号
        } catch (Exception e) {
            logger.error(userId, "unregisterSession", e.toString());
        }
    }

    /**
     * metaInfos is paired with files by index and must hold at least files.size() entries. A
     * shorter list throws inside the try, so nothing is enqueued and only an error is logged. Each
     * file gets a fresh random UUID as its record id, and all records go to the service in one
     * enqueue call.
     */
    public static void uploadFilesWithMetaAsync(CloudDriveUploadManager manager, List<File> files, List<JSONObject> metaInfos,
                                                int uploadMode, FileUploadManager2 uploadService) {
        String userId = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (int index = 0; index < files.size(); index++) {
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId(UUID.randomUUID().toString());
                    record.setFilePath(files.get(index).getPath());
                    record.setMetaInfo(metaInfos.get(index));
                    record.setUploadMode(uploadMode);
                    records.add(record);
                }
                uploadService.enqueue(userId, records);
            } catch (Exception e) {
                manager.logger.error(userId, "asyncUploadFile", e.toString());
            }
        }
    }

    /**
     * Every record gets the same dir_name meta. Group id, report and source tag are set only when
     * present. A JSONException from put is caught and logged, and no records are enqueued.
     */
    public static void uploadFilesAsync(CloudDriveUploadManager manager, List<File> files, String dirName, int uploadMode,
                                        String groupId, JSONObject report, String fromWhere, FileUploadManager2 uploadService) {
        String userId = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (File file : files) {
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId(UUID.randomUUID().toString());
                    record.setFilePath(file.getPath());
                    JSONObject metaInfo = new JSONObject();
                    metaInfo.put("dir_name", dirName);
                    record.setMetaInfo(metaInfo);
                    record.setUploadMode(uploadMode);
                    if (!TextUtils.isEmpty(groupId)) {
                        record.setUploadGroupId(groupId);
                    }
                    if (report != null) {
                        record.setReport(report);
                    }
                    if (!TextUtils.isEmpty(fromWhere)) {
                        record.setFromWhere(fromWhere);
                    }
                    records.add(record);
                }
                uploadService.enqueue(userId, records);
            } catch (Exception e) {
                manager.logger.error(userId, "asyncUpload", e.toString());
            }
        }
    }

    /**
     * Pairs with an empty local path are skipped. The upload name goes into the file_name meta
     * only when it is non-empty, and a content type is set only when useMimeType finds a specific
     * type.
     */
    public static void uploadFileWithNamesAsync(CloudDriveUploadManager manager, List<Pair<String, String>> names, String dirName,
                                                boolean useMimeType, int uploadMode, FileUploadManager2 uploadService) {
        String userId = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            try {
                ArrayList<FileUploadRecord> records = new ArrayList<>();
                for (Pair<String, String> pair : names) {
                    String localPath = pair.first;
                    if (TextUtils.isEmpty(localPath)) {
                        continue;
                    }
                    File file = new File(localPath);
                    FileUploadRecord record = new FileUploadRecord();
                    record.setRecordId(UUID.randomUUID().toString());
                    record.setFilePath(file.getPath());
                    JSONObject metaInfo = new JSONObject();
                    metaInfo.put("dir_name", dirName);
                    if (!TextUtils.isEmpty(pair.second)) {
                        metaInfo.put("file_name", pair.second);
                    }
                    record.setMetaInfo(metaInfo);
                    String path = file.getPath();
                    String fileName = pair.second;
                    String contentType = null;
                    if (useMimeType) {
                        // 优先使用本地路径扩展名对应的类型，其次使用上传文件名扩展名对应的类型
                        File pathFile = new File(path);
                        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                        String pathName = pathFile.getName();
                        // The extension is the text after the last dot. With no dot, lastIndexOf
                        // gives -1, so the whole name is looked up as an extension.
                        String pathMimeType = mimeTypeMap.getMimeTypeFromExtension(pathName.substring(pathName.lastIndexOf('.') + 1));
                        if (pathMimeType == null) {
                            pathMimeType = "application/octet-stream";
                        }
                        String nameMimeType;
                        if (TextUtils.isEmpty(fileName)) {
                            nameMimeType = null;
                        } else {
                            File nameFile = new File(fileName);
                            MimeTypeMap nameMimeTypeMap = MimeTypeMap.getSingleton();
                            String name = nameFile.getName();
                            nameMimeType = nameMimeTypeMap.getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
                            if (nameMimeType == null) {
                                nameMimeType = "application/octet-stream";
                            }
                        }
                        // application/octet-stream counts as no answer: the local path wins, the
                        // upload name is the fallback, and if both are generic no content type is
                        // set. E.g. a local path whose extension maps to nothing, with upload name
                        // report.pdf, takes the type MimeTypeMap gives for pdf.
                        if (!TextUtils.isEmpty(pathMimeType) && !"application/octet-stream".equals(pathMimeType)) {
                            contentType = pathMimeType;
                        } else if (!TextUtils.isEmpty(nameMimeType) && !"application/octet-stream".equals(nameMimeType)) {
                            contentType = nameMimeType;
                        }
                    }
                    if (!TextUtils.isEmpty(contentType)) {
                        record.setContentType(contentType);
                    }
                    record.setUploadMode(uploadMode);
                    records.add(record);
                }
                uploadService.enqueue(userId, records);
            } catch (Exception e) {
                manager.logger.error(userId, "asyncUpload2", e.toString());
            }
        }
    }

    /**
     * The service suspends every task of the user first. Notifications then show the pause code
     * for the current network state, or -1 when the state is none of 1 to 4.
     */
    public static void pauseTasksOnExit(CloudDriveUploadManager manager, FileUploadManager2 uploadService, final String userId) {
        try {
            uploadService.suspendAllTasks(userId);
            UploadNotificationManager.pauseAll(manager.currentPauseCode());
        } catch (Exception e) {
            manager.logger.error(userId, "pauseTasksOnExit", e.toString());
        }
    }

    /**
     * Same steps as pauseTasksOnExit; only the logged tag differs.
     */
    public static void suspendAllTasks(CloudDriveUploadManager manager, FileUploadManager2 uploadService, final String userId) {
        try {
            uploadService.suspendAllTasks(userId);
            UploadNotificationManager.pauseAll(manager.currentPauseCode());
        } catch (Exception e) {
            manager.logger.error(userId, "suspendAllTask", e.toString());
        }
    }

    public static void resumeSession(CloudDriveUploadManager manager, FileUploadManager2 uploadService, String userId) {
        try {
            uploadService.resumeSession(userId, false);//恢复上传
        } catch (Exception e) {
            manager.logger.error(userId, "resumeSession", e.toString());
        }
    }

    /**
     * A non-positive setting (0 before loading, or -1 from the user) sends 3 as the count,
     * maxTasks as the second value and true as the flag. A positive setting n sends n for both and
     * false. E.g. with the defaults and -1 the call is (sessionId, 3, 5, 9, 5, true); with 4 it is
     * (sessionId, 4, 4, 9, 5, false).
     */
    private void applyMaxConcurrentTasks(FileUploadManager2 uploadService) {
        try {
            if (maxConcurrentTasks <= 0) {
                uploadService.setMaxConcurrentTasks(sessionId, 3, maxTasks, maxAllParts, maxSingleParts, true);
            } else {
                uploadService.setMaxConcurrentTasks(sessionId, maxConcurrentTasks, maxConcurrentTasks, maxAllParts, maxSingleParts, false);
            }
        } catch (Exception e) {
            logger.error(sessionId, "setMaxConcurrentTasks", e.toString());
        }
    }

    /**
     * A listener already present is not added twice. null is accepted, and the dispatch loops skip
     * it.
     */
    public void addListener(UploadRecordListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadRecordListener listener) {
        listeners.remove(listener);
    }

    /**
     * The listener is registered before the upload is queued and stays registered until
     * removeListener is called.
     */
    public void uploadFiles(final List<File> files, final String dirName, UploadRecordListener listener, final int uploadMode) {
        addListener(listener);
        UploadServiceManager.InstanceHolder.get().runWhenConnected(new UploadStartCallback(this, files, dirName, uploadMode, null, null, null));
    }

    /**
     * 上传文件列表，每项的 first 为待上传的本地文件路径，second 为上传后的文件名（包含扩展名）。
     */
    public void uploadFileWithNames(final List<Pair<String, String>> names, final String dirName, UploadRecordListener listener,
                                    final int uploadMode, final boolean useMimeType) {
        addListener(listener);
        UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackG(this, names, dirName, useMimeType, uploadMode));
    }

    /**
     * Unlike the other upload entry points, this one registers no listener.
     */
    public void uploadFilesWithMeta(List<File> files, List<JSONObject> metaInfo, final int uploadMode) {
        UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackE(this, files, metaInfo, uploadMode));
    }

    /** 返回会话重置的次数，用于判断账号是否发生变化 **/
    public long getSequence() {
        return sequence.get();
    }

    /** 获取最大并发上传数量的设置值 **/
    public int getMaxConcurrentTasks() {
        // 如果没有先进行初始化，则加载并发数配置
        if (maxConcurrentTasks == 0) {
            // Only 0 triggers a load, so a stored -1 or a positive value is returned as it is.
            loadTaskConfig();
        }
        return maxConcurrentTasks;
    }

    /** 设置最大并发上传数量 **/
    public void setMaxConcurrentTasks(int threadCount) {
        logger.info(sessionId, "setMaxConcurrentTasks", "threadCount", threadCount);
        final String userId = this.sessionId;
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A non-positive count becomes -1, which is both applied and stored. The next
        // loadTaskConfig therefore reads -1 back and keeps the <= 0 branch instead of the CMS
        // fallback. E.g. threadCount 0 stores -1, and threadCount 4 stores 4.
        maxConcurrentTasks = threadCount;
        if (threadCount <= 0) {
            maxConcurrentTasks = -1;
        }
        UploadServiceManager.InstanceHolder.get().runWhenConnected(uploadService -> {
            applyMaxConcurrentTasks(uploadService);
        });
        // The user id and the value are copied before the write moves to a worker, so the stored
        // pair matches what was applied even if the fields change later.
        final int taskMode = this.maxConcurrentTasks;
        if (!TextUtils.isEmpty(this.sessionId)) {
            ThreadManager.execute(() -> CloudGroupConfigStore.putInt("upload_task_mode_" + userId, taskMode));
        }
    }

    /**
     * Same as setMaxConcurrentTasks but without storing the value, so the next loadTaskConfig goes
     * back to the stored or CMS setting.
     */
    public void applyThreadCount(int threadCount) {
        if (TextUtils.isEmpty(this.sessionId)) {
            return;
        }
        maxConcurrentTasks = threadCount;
        if (threadCount <= 0) {
            maxConcurrentTasks = -1;
        }
        UploadServiceManager.InstanceHolder.get().runWhenConnected(uploadService -> {
            applyMaxConcurrentTasks(uploadService);
        });
    }

    /**
     * 关闭当前session的上传功能
     */
    public void closeSession() {
        // Works on the currently signed-in user, not on sessionId. sessionId and the sequence are
        // left as they are; only initialized is cleared.
        String currentUserId = CloudDriveHelper.getUserId();
        if (!TextUtils.isEmpty(currentUserId)) {
            UploadServiceManager.InstanceHolder.get().runWhenConnected(new ThreadedUploadCallbackD(this, currentUserId));
        }
        this.initialized = false;
    }

    /** 网络状态：1 无网络，2 移动网络，3 无场景权限，4 网络不可达 */
    private int currentPauseCode() {
        // Maps the monitor's network state to the pause code used for notifications. -1 means none
        // of the four blocking states applies.
        int state = UploadNetworkState.NetworkStateMonitor.get().getNetworkState();
        if (state == 3) {
            return Task.PauseCode.NoScenePermission.code();
        } else if (state == 1) {
            return Task.PauseCode.NoNetwork.code();
        } else if (state == 2) {
            return Task.PauseCode.MobileNetwork.code();
        } else if (state == 4) {
            return Task.PauseCode.NetworkUnreachable.code();
        } else {
            return -1;
        }
    }

    /**
     * Mobile is tested before Wi-Fi, so a connection reported as both suspends. A connected
     * network that is neither only logs and leaves tasks as they are.
     */
    public void onNetworkChanged(boolean connected) {
        if (!initialized) {
            return;
        }
        if (!connected) {
            logger.info(sessionId, "onNoNetwork");
            suspendTasks();
        } else if (NetworkUtil.isMobileNetwork()) {
            logger.info(sessionId, "onMobileNetwork");
            suspendTasks();
        } else if (NetworkUtil.isWifiNetwork()) {
            logger.info(sessionId, "onWiFiNetwork");
            resumeTasks();
        } else {
            logger.info(sessionId, "onUnknownNetwork");
        }
    }

    public void onNetworkUnreachable() {
        if (!initialized) {
            return;
        }
        logger.info(sessionId, "onNetworkUnreachable");
        suspendTasks();
    }

    /**
     * false suspends and true resumes, with no further network checks here.
     */
    public void onNetworkModeChanged(boolean allowed) {
        if (!initialized) {
            return;
        }
        if (!allowed) {
            suspendTasks();
        } else {
            resumeTasks();
        }
    }

    public void onNetworkRecovered() {
        if (!initialized) {
            return;
        }
        logger.info(sessionId, "onNetworkRecovered");
        resumeTasks();
    }

    /**
     * A cloud drive member message (the member state of the account changed). Ignored until a
     * session is initialized; otherwise the session's upload limits are read again and applied,
     * as the backup does on a member type change.
     */
    public void onMemberMessage(CloudDriveMessageListener.MemberMessage msg) {
        if (!initialized || msg == null) {
            return;
        }
        logger.info(sessionId, "onMemberMessage", "messageType", msg.messageType, "memberType", msg.memberType);
        // Limits are reloaded on the calling thread, then applied once the service is connected.
        loadTaskConfig();
        UploadServiceManager.InstanceHolder.get().runWhenConnected(uploadService -> {
            applyMaxConcurrentTasks(uploadService);
        });
    }

    @Override
    public void onUploadStart(FileUploadRecord record) {
        // Each dispatch calls the listeners in registration order and skips null entries. An
        // exception from a listener propagates and stops the rest of the loop.
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadStart(record);
            }
        }
    }

    @Override
    public void onUploadPause(FileUploadRecord record) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadPause(record);
            }
        }
    }

    @Override
    public void onUploadProgress(FileUploadRecord record, long totalSize, long notificationInterval) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadProgress(record, totalSize, notificationInterval);
            }
        }
    }

    @Override
    public void onUploadCancel(FileUploadRecord record) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadCancel(record);
            }
        }
    }

    @Override
    public void onUploadFinish(FileUploadRecord record, int stage, String msg) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadFinish(record, stage, msg);
            }
        }
    }

    @Override
    public void onUploadStatus(int status) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadStatus(status);
            }
        }
    }

    @Override
    public void onUploadError(FileUploadRecord record, int code, String msg) {
        for (UploadRecordListener listener : this.listeners) {
            if (listener != null) {
                listener.onUploadError(record, code, msg);
            }
        }
    }

}
