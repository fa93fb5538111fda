/*
 * Singleton front end for cloud-drive uploads that turns session, network, permission and upload
 * requests into work posted to CloudUploadDispatcher, whose posted callbacks receive the
 * UploadEngine. startSession and endSession or releaseSession share sessionStarted, sessionId and
 * the volatile sessionGeneration counter, so ending or releasing cancels a start that is still
 * queued. The concurrency mode is loaded lazily from preferences and CMS config, persisted per
 * session id, and pushed to the engine only after the session is registered. The static helpers
 * take the manager and engine explicitly and log any engine failure through the manager's logger.
 * Upload events received as an UploadListener are passed on to every registered listener.
 */
package com.alrivik.feature.clouddrive.upload;

import android.text.TextUtils;
import android.util.Pair;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.UploadEngine;
import com.uc.framework.fileupdown.upload.UploadLoggerFactory;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.notification.UploadNotifier;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import clouddrive.upload2.BatchMoveCallback;
import clouddrive.upload2.CopyTaskCallback;
import cloudupload.EndSessionCallback;
import clouddrive.upload2.SingleFileUploadCallback;
import clouddrive.upload2.UploadCheckCallback;
import clouddrive.upload2.UploadFilesCallback;
import clouddrive.upload2.UploadListener;
import clouddrive.upload2.UploadOperationCallback;

import app.clouddrive.data.PrefsUtils;
import cms.CmsConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadManager implements UploadListener {
    private final UploadLoggerFactory.Logger logger = UploadLoggerFactory.create("Uploader");
    /**
     * Copy-on-write, so listeners can be added or removed while an event loop below is iterating
     * without locking; each loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<UploadListener> listeners = new CopyOnWriteArrayList<>();
    private String sessionId;
    private boolean sessionStarted = false;
    /**
     * Bumped by endSession and releaseSession and compared by a queued startSession lambda, so a
     * start posted before an end is dropped.
     */
    private volatile int sessionGeneration = 0;
    /**
     * Three meanings: 0 means not loaded yet (getConcurrency then calls loadTaskMode), -1 is the
     * engine-chosen mode set by setConcurrency, and a positive value is a fixed task count.
     */
    private int concurrency = 0;
    /**
     * These three limits are defaults until loadTaskMode reads CMS values, which are clamped to at
     * least 1.
     */
    private int maxTasks = 5;
    private int maxAllParts = 9;
    private int maxSingleParts = 5;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Ignored until a session has started. Losing permission suspends tasks; regaining it posts an
     * UploadOperationCallback for the id CloudDriveHelper reports now, and nothing is posted when
     * that id is empty.
     */
    public void onScenePermissionChanged(boolean enabled) {
        if (!sessionStarted) {
            return;
        }
        if (!enabled) {
            suspendTasks();
        } else {
            String currentSessionId = CloudDriveHelper.getSessionId();
            if (!TextUtils.isEmpty(currentSessionId)) {
                CloudUploadDispatcher.getInstance().post(new UploadOperationCallback(this, currentSessionId));
            }
        }
    }

    /**
     * Checks run in order: no network, then mobile, then WiFi. A mobile connection is handled like
     * no connection, and a connection that is neither mobile nor WiFi leaves tasks untouched.
     */
    public void onNetworkChanged(boolean hasNetwork) {
        if (!sessionStarted) {
            return;
        }
        if (!hasNetwork) {
            logger.info(sessionId, "onNoNetwork");
            suspendTasks();
        } else if (NetworkUtil.isMobileNetwork()) {
            logger.info(sessionId, "onMobileNetwork");
            suspendTasks();
        } else if (NetworkUtil.isWifiNetwork()) {
            logger.info(sessionId, "onWiFiNetwork");
            String currentSessionId = CloudDriveHelper.getSessionId();
            if (!TextUtils.isEmpty(currentSessionId)) {
                CloudUploadDispatcher.getInstance().post(new UploadOperationCallback(this, currentSessionId));
            }
        }
    }

    /**
     * Uses the id from CloudDriveHelper, not the stored sessionId, and is a no-op when that id is
     * empty.
     */
    private void suspendTasks() {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }
        CloudUploadDispatcher.getInstance().post(new UploadCheckCallback(this, currentSessionId));
    }

    /**
     * The generation is captured before posting. Example: the call captures 0, endSession runs
     * before the dispatcher reaches the lambda and raises it to 1, so the lambda sees 1 != 0 and
     * does nothing.
     */
    public void startSession() {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (!TextUtils.isEmpty(currentSessionId) && !sessionStarted) {
            logger.info(currentSessionId, "initSession");
            int generation = sessionGeneration;
            CloudUploadDispatcher.getInstance().post(engine -> {
                // Rechecked on the dispatcher because two calls can both pass the outer guard
                // before either lambda runs; only the first lambda sets sessionStarted and starts
                // setup.
                if (!sessionStarted && generation == sessionGeneration) {
                    sessionStarted = true;
                    sessionId = currentSessionId;
                    // Registration and setup run on a ThreadManager worker, so the dispatcher is
                    // not held up while they run.
                    ThreadManager.execute(() -> initSessionTask(this, engine, currentSessionId));
                }
            });
        }
    }

    /**
     * The generation bump and flag reset happen on the calling thread right away, not on the
     * dispatcher, so a start still queued sees the changed generation. Unlike releaseSession,
     * sessionId is kept.
     */
    public void endSession() {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (!TextUtils.isEmpty(currentSessionId)) {
            CloudUploadDispatcher.getInstance().post(new EndSessionCallback(this, currentSessionId));
        }
        sessionGeneration++;
        sessionStarted = false;
    }

    /**
     * Example: with concurrency 4 the engine gets (4, 4, maxAllParts, maxSingleParts, false); with
     * -1 it gets (3, maxTasks, maxAllParts, maxSingleParts, true). Engine errors are only logged.
     */
    private void applyConcurrency(UploadEngine engine) {
        try {
            // A non-positive task mode lets the engine choose within the configured limits
            if (concurrency <= 0) {
                engine.setMaxConcurrency(sessionId, 3, maxTasks, maxAllParts, maxSingleParts, true);
            } else {
                engine.setMaxConcurrency(sessionId, concurrency, concurrency, maxAllParts, maxSingleParts, false);
            }
        } catch (Exception e) {
            logger.error(sessionId, "setMaxConcurrentTasks", e.toString());
        }
    }

    /**
     * Ignored while no session id is stored. A value of 0 or less is stored as -1, not 0, so
     * getConcurrency does not reload from config. Example: setConcurrency(0) stores and persists
     * -1, and a later loadTaskMode reads -1 back and keeps it.
     */
    public void setConcurrency(int concurrency) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        this.concurrency = concurrency;
        if (concurrency <= 0) {
            this.concurrency = -1;
        }
        CloudUploadDispatcher.getInstance().post(engine -> applyConcurrency(engine));
        // The value and id are copied into locals before the worker runs, so a later change does
        // not alter what is written under "upload_task_mode_" plus the id.
        int newConcurrency = this.concurrency;
        String currentSessionId = sessionId;
        if (!TextUtils.isEmpty(currentSessionId)) {
            ThreadManager.execute(() -> PrefsUtils.putInt("upload_task_mode_" + currentSessionId, newConcurrency));
        }
    }

    public int getConcurrency() {
        if (concurrency == 0) {
            loadTaskMode();
        }
        return concurrency;
    }

    /**
     * Picks the mode in order: the per-session preference (read only while the CMS switch is on,
     * which defaults to true), then the CMS thread count, then 3. Example: no stored preference
     * and no CMS value gives concurrency 3.
     */
    private void loadTaskMode() {
        int cmsThreadCount;
        if (CmsConfig.getBoolean("clouddrive_transport_set_concurrency_enable", true)) {
            cmsThreadCount = PrefsUtils.getInt("upload_task_mode_" + sessionId, 0);
        } else {
            cmsThreadCount = 0;
        }
        if (cmsThreadCount == 0) {
            cmsThreadCount = CmsConfig.getInt("cms_cloud_zallario_df_sm_thread_count", 0);
            if (cmsThreadCount == 0) {
                cmsThreadCount = 3;
            }
        }
        // Only the first entry's first "items" object is read. A missing or malformed config
        // throws into the empty catch, and the earlier limits (5, 9 and 5 at first) stay.
        try {
            JSONArray configArray = CmsConfig.getJsonArray(true, "cms_cloud_alvania_upload_sm_thread_config");
            if (configArray != null && configArray.length() > 0) {
                JSONObject configItem = configArray.optJSONObject(0);
                JSONArray itemsArray = configItem.optJSONArray("items");
                if (itemsArray != null && itemsArray.length() > 0) {
                    JSONObject concurrencyConfig = itemsArray.optJSONObject(0);
                    // optInt gives 0 for a missing key, so an absent "max_task" becomes 1, not 0.
                    maxTasks = Math.max(1, concurrencyConfig.optInt("max_task"));
                    maxAllParts = Math.max(1, concurrencyConfig.optInt("max_all_parts"));
                    maxSingleParts = Math.max(1, concurrencyConfig.optInt("max_single_parts"));
                }
            }
        } catch (Exception ignored) {
        }
        concurrency = cmsThreadCount;
        logger.info(sessionId, "initTaskMode", "taskMode", cmsThreadCount);
    }

    /**
     * Order matters: loadTaskMode sets the limits that applyConcurrency passes, and the session is
     * registered before concurrency is set or tasks are queried. Any failure stops the remaining
     * steps and is logged as initSession_error.
     */
    public static void initSessionTask(UploadManager manager, UploadEngine engine, String sessionId) {
        UploadLoggerFactory.Logger logger = manager.logger;
        try {
            manager.loadTaskMode();
            engine.registerSession("CLOUD_DRIVE", sessionId, -1, new UploadTaskCallback(sessionId));
            manager.applyConcurrency(engine);
            UploadNotifier.show(engine.queryTasks(sessionId, "0", 0, 2000), false);
            int networkState = CloudDriveStateHolder.networkState;
            int state = CloudDriveStateHolder.Listener.get().getState();
            // States 1, 2 and 3 are the ones toJson reports as no network, mobile network and no
            // scene permission; any of them pauses every task, and any other state resumes them.
            if (state == 1 || state == 2 || state == 3) {
                engine.pauseAll(sessionId);
            } else {
                engine.resumeAll(sessionId);
            }
            logger.info(sessionId, "initSession_success");
        } catch (Exception e) {
            logger.error(sessionId, "initSession_error", e.toString());
        }
    }

    /**
     * Unlike endSession, it uses the stored sessionId, posts a CopyTaskCallback and clears the
     * stored id, so setConcurrency does nothing until the next start stores an id.
     */
    public void releaseSession() {
        String currentSessionId = sessionId;
        if (!TextUtils.isEmpty(currentSessionId)) {
            CloudUploadDispatcher.getInstance().post(new CopyTaskCallback(this, currentSessionId));
        }
        sessionId = "";
        sessionGeneration++;
        sessionStarted = false;
    }

    /**
     * The listener is added before the work is posted, so events from this upload reach it. It
     * stays registered until removeListener, and adding it twice has no effect.
     */
    public void uploadFiles(List<File> files, String uploadPath, UploadListener listener, int uploadMode) {
        addListener(listener);
        CloudUploadDispatcher.getInstance().post(new UploadFilesCallback(this, files, uploadPath, uploadMode, null, null, null));
    }

    public void uploadPairs(List<Pair<String, String>> pairs, String uploadPath, UploadListener listener, int uploadMode) {
        addListener(listener);
        CloudUploadDispatcher.getInstance().post(new SingleFileUploadCallback(this, pairs, uploadPath, uploadMode));
    }

    /**
     * No listener is added here, unlike the other two upload entry points.
     */
    public void uploadFilesWithMeta(List<File> files, List<JSONObject> metaList, int uploadMode) {
        CloudUploadDispatcher.getInstance().post(new BatchMoveCallback(this, files, metaList, uploadMode));
    }

    /**
     * files and metaList are read by the same index, so metaList must be at least as long as
     * files. A shorter list throws inside the try and is logged, and nothing is enqueued, because
     * enqueue runs only after the whole loop.
     */
    public static void enqueueFiles(UploadManager manager, List<File> files, List<JSONObject> metaList, int uploadMode, UploadEngine engine) {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }
        try {
            ArrayList<FileUploadRecord> records = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                FileUploadRecord record = new FileUploadRecord();
                // A fresh random id per record means the same path queued twice becomes two
                // separate records.
                record.setRecordId(UUID.randomUUID().toString());
                record.setFilePath(file.getPath());
                record.setMetaInfo(metaList.get(i));
                record.setUploadMode(uploadMode);
                records.add(record);
            }
            engine.enqueue(currentSessionId, records);
        } catch (Exception e) {
            manager.logger.error(currentSessionId, "asyncUploadFile", e.toString());
        }
    }

    /**
     * pair.first is the local path and pair.second an optional target file name. Pairs with an
     * empty path are skipped; if all are skipped, enqueue gets an empty list.
     */
    public static void enqueuePairs(UploadManager manager, List<Pair<String, String>> pairs, String uploadPath, int uploadMode, UploadEngine engine) {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }
        try {
            ArrayList<FileUploadRecord> records = new ArrayList<>();
            for (Pair<String, String> pair : pairs) {
                String filePath = pair.first;
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                FileUploadRecord record = new FileUploadRecord();
                record.setRecordId(UUID.randomUUID().toString());
                record.setFilePath(file.getPath());
                JSONObject metaInfo = new JSONObject();
                metaInfo.put("dir_name", uploadPath);
                if (!TextUtils.isEmpty(pair.second)) {
                    metaInfo.put("file_name", pair.second);
                }
                record.setMetaInfo(metaInfo);
                record.setUploadMode(uploadMode);
                records.add(record);
            }
            engine.enqueue(currentSessionId, records);
        } catch (Exception e) {
            manager.logger.error(currentSessionId, "asyncUpload2", e.toString());
        }
    }

    /**
     * groupId, report and fromWhere are optional and set only when given, so a null or empty value
     * leaves that record field unset.
     */
    public static void enqueueFilesToDir(UploadManager manager, List<File> files, String uploadPath, int uploadMode, String groupId, JSONObject report, String fromWhere, UploadEngine engine) {
        String currentSessionId = CloudDriveHelper.getSessionId();
        if (TextUtils.isEmpty(currentSessionId)) {
            return;
        }
        try {
            ArrayList<FileUploadRecord> records = new ArrayList<>();
            for (File file : files) {
                FileUploadRecord record = new FileUploadRecord();
                record.setRecordId(UUID.randomUUID().toString());
                record.setFilePath(file.getPath());
                JSONObject metaInfo = new JSONObject();
                metaInfo.put("dir_name", uploadPath);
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
            engine.enqueue(currentSessionId, records);
        } catch (Exception e) {
            manager.logger.error(currentSessionId, "asyncUpload", e.toString());
        }
    }

    /**
     * Same engine call as suspendAll; only the logged tag differs.
     */
    public static void pauseTasks(UploadManager manager, UploadEngine engine, String sessionId) {
        try {
            engine.pauseAll(sessionId);
        } catch (Exception e) {
            manager.logger.error(sessionId, "pauseTasksOnExit", e.toString());
        }
    }

    public static void suspendAll(UploadManager manager, UploadEngine engine, String sessionId) {
        try {
            engine.pauseAll(sessionId);
        } catch (Exception e) {
            manager.logger.error(sessionId, "suspendAllTask", e.toString());
        }
    }

    /**
     * Resumes the session with false as the second argument and logs any failure as resumeSession.
     */
    public static void resumeSession(UploadManager manager, UploadEngine engine, String sessionId) {
        try {
            engine.resume(sessionId, false);
        } catch (Exception e) {
            manager.logger.error(sessionId, "resumeSession", e.toString());
        }
    }

    /**
     * Only removes the session from the engine; sessionStarted and sessionGeneration are changed
     * by endSession and releaseSession, not here.
     */
    public static void unregisterSession(UploadManager manager, String sessionId, UploadEngine engine) {
        UploadLoggerFactory.Logger logger = manager.logger;
        try {
            logger.info(sessionId, "unregisterSession");
            engine.removeSession(sessionId);
        } catch (Exception e) {
            logger.error(sessionId, "unregisterSession", e.toString());
        }
    }

    @Override
    public void onStart(FileUploadRecord record) {
        // Null entries are skipped because addListener accepts null and CopyOnWriteArrayList
        // stores it. The other callbacks below follow the same pattern.
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onStart(record);
            }
        }
    }

    @Override
    public void onPause(FileUploadRecord record) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onPause(record);
            }
        }
    }

    @Override
    public void onProgress(FileUploadRecord record, long progress, long total) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onProgress(record, progress, total);
            }
        }
    }

    @Override
    public void onFinish(FileUploadRecord record, int state, String desc) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onFinish(record, state, desc);
            }
        }
    }

    @Override
    public void onError(FileUploadRecord record, int state, String desc) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onError(record, state, desc);
            }
        }
    }

    @Override
    public void onCancel(FileUploadRecord record) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onCancel(record);
            }
        }
    }

    @Override
    public void onStatusChanged(int state) {
        for (UploadListener listener : listeners) {
            if (listener != null) {
                listener.onStatusChanged(state);
            }
        }
    }

    /**
     * Duplicates are found with equals, so one listener added from several uploads gets each event
     * once.
     */
    public void addListener(UploadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * The instance is created when getInstance first loads the holder class, and the JVM makes
     * that class initialization thread-safe.
     */
    private static class InstanceHolder {
        private static final UploadManager instance = new UploadManager();

        static UploadManager get() {
            return instance;
        }
    }
}
