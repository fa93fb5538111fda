package app.clouddrive;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import backup.BackupDatabase;
import backup.TaskStatusRangeEntity;
import backup.model.BackupFileRecord;
import backupconfig.BackupConfig;
import backupmodel.BackupTask;
import model.BackupTaskStatus;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The automatic backup's local store as the cloud-drive backup code sees it: the backup setting
 * of the account (the "current setting"), the per-type task timers, and the backup record of
 * every local file.
 *
 * The file records live in {@link BackupDatabase} (the same SQLite table that the other backup
 * code reads), keyed by backup id (the account), backup type and record id; this class only adds
 * the queries and updates that the backup task, the JS API and the flutter bridge ask for. The
 * setting, the backup config and the timers are kept as JSON in the backup's preferences.
 *
 * Record status values are those of {@link BackupFileRecord}: 0 waiting, 1 success, 2 failed,
 * 3 duplicate; a success record whose file was deleted in the cloud carries
 * {@link BackupFileRecord#FLAG_CLOUD_DELETED} (its "cloud status" is 1).
 */
public final class BackupRecordStore {

    /** Delivers the setting that a load produced (null when none is stored). */
    public interface Callback<T> {
        void onResult(T value);
    }

    public interface SettingCallback {
        void onSuccess(BackupTask setting);
    }

    public interface SettingLoadListener {
        void onSettingLoaded(BackupTask setting);
    }

    public static final class InstanceHolder {
        private static final BackupRecordStore INSTANCE = new BackupRecordStore();

        private InstanceHolder() {
        }

        public static BackupRecordStore getInstance() {
            return INSTANCE;
        }
    }

    /** The table of the records; every backup type's records are kept in it. */
    public static final String TABLE_RECORDS = "table_records";

    private static final String PREFS_NAME = "cloud_backup_config";
    private static final String KEY_CURRENT_SETTING = "current_setting";
    private static final String KEY_ALL_SETTINGS = "all_settings";
    private static final String KEY_BACKUP_CONFIG = "backup_config";
    private static final String KEY_TIMER_PREFIX = "task_timer_";

    private static final int[] ALL_STATUSES = {
            BackupFileRecord.STATUS_INVALID, BackupFileRecord.STATUS_WAITING, BackupFileRecord.STATUS_SUCCESS,
            BackupFileRecord.STATUS_FAILED, BackupFileRecord.STATUS_DUPLICATE};

    private static final Type SETTINGS_MAP_TYPE = new TypeToken<LinkedHashMap<String, String>>() { }.getType();

    private final Gson gson = new Gson();
    private final Object lock = new Object();
    /** Serializes the read-modify-write of the stored settings. */
    private final Object writeLock = new Object();
    /** Callbacks waiting for the first load of the setting. */
    private final List<Object> pendingCallbacks = new ArrayList<>();
    private BackupTask currentSetting;
    private boolean settingLoaded;
    private boolean loading;

    private BackupRecordStore() {
    }

    public static BackupRecordStore getInstance() {
        return InstanceHolder.getInstance();
    }

    private static BackupDatabase db() {
        return BackupDatabase.getInstance();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- setting

    /** The current setting, loaded from the preferences on first use; null when none is stored. */
    public BackupTask getCurrentSetting() {
        synchronized (lock) {
            if (!settingLoaded) {
                currentSetting = readSetting();
                settingLoaded = true;
            }
            return currentSetting;
        }
    }

    /**
     * Gives the setting at once when it is already loaded. Otherwise gives null and loads it on a
     * worker thread, then hands the result to the callback.
     */
    public BackupTask getCurrentSettingOrLoad(SettingCallback callback) {
        return getOrLoad(callback);
    }

    public BackupTask getCurrentSettingOrLoad(SettingLoadListener listener) {
        return getOrLoad(listener);
    }

    public BackupTask getCurrentSettingOrLoad(Callback<BackupTask> callback) {
        return getOrLoad(callback);
    }

    private BackupTask getOrLoad(Object callback) {
        synchronized (lock) {
            if (settingLoaded) {
                return currentSetting;
            }
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            if (loading) {
                return null;
            }
            loading = true;
        }
        ThreadManager.execute(() -> {
            BackupTask setting = getCurrentSetting();
            List<Object> callbacks;
            synchronized (lock) {
                loading = false;
                callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
            }
            notifyCurrentSettingLoaded(BackupRecordStore.this, callbacks, setting);
        });
        return null;
    }

    /** Hands the loaded setting (or null) to each waiting callback. */
    public static void notifyCurrentSettingLoaded(BackupRecordStore owner, List callbacks, BackupTask setting) {
        if (callbacks == null) {
            return;
        }
        for (Object cb : callbacks) {
            if (cb instanceof SettingCallback) {
                ((SettingCallback) cb).onSuccess(setting);
            } else if (cb instanceof SettingLoadListener) {
                ((SettingLoadListener) cb).onSettingLoaded(setting);
            } else if (cb instanceof Callback) {
                ((Callback<BackupTask>) cb).onResult(setting);
            }
        }
    }

    /** Makes the setting current at once and writes it on a worker thread. */
    public void saveCurrentSettingAsync(BackupTask setting) {
        if (setting == null) {
            return;
        }
        synchronized (lock) {
            currentSetting = setting;
            settingLoaded = true;
        }
        // The serial work thread runs the writes one after another, in the order they were asked for.
        ThreadManager.post(ThreadManager.THREAD_WORK, () -> writeSetting(setting, false));
    }

    /** Makes the setting current and writes it now; false when it could not be written. */
    public boolean updateCurrentSetting(BackupTask setting) {
        if (setting == null) {
            return false;
        }
        synchronized (lock) {
            currentSetting = setting;
            settingLoaded = true;
        }
        return writeSetting(setting, true);
    }

    /** Every stored setting (one per backup id), or null when none was ever saved. */
    public List<BackupTask> getAllSettings() {
        Map<String, String> all = readAllSettings();
        if (all.isEmpty()) {
            BackupTask current = getCurrentSetting();
            return current == null ? null : new ArrayList<>(Collections.singletonList(current));
        }
        List<BackupTask> list = new ArrayList<>();
        for (String json : all.values()) {
            BackupTask task = fromJson(json, BackupTask.class);
            if (task != null) {
                list.add(task);
            }
        }
        return list;
    }

    private BackupTask readSetting() {
        return fromJson(prefs().getString(KEY_CURRENT_SETTING, null), BackupTask.class);
    }

    private boolean writeSetting(BackupTask setting, boolean now) {
        synchronized (writeLock) {
            String json;
            synchronized (lock) {
                json = gson.toJson(setting);
            }
            Map<String, String> all = readAllSettings();
            String backupId = setting.getBackupId();
            all.put(backupId == null ? "" : backupId, json);
            SharedPreferences.Editor editor = prefs().edit()
                    .putString(KEY_CURRENT_SETTING, json)
                    .putString(KEY_ALL_SETTINGS, gson.toJson(all));
            if (now) {
                return editor.commit();
            }
            editor.apply();
            return true;
        }
    }

    private Map<String, String> readAllSettings() {
        Map<String, String> map = fromJson(prefs().getString(KEY_ALL_SETTINGS, null), SETTINGS_MAP_TYPE);
        return map != null ? map : new LinkedHashMap<>();
    }

    /** The stored backup config, or null. */
    public BackupConfig getBackupConfig() {
        return fromJson(prefs().getString(KEY_BACKUP_CONFIG, null), BackupConfig.class);
    }

    public void saveBackupConfig(BackupConfig config) {
        if (config == null) {
            return;
        }
        prefs().edit().putString(KEY_BACKUP_CONFIG, gson.toJson(config)).apply();
    }

    private <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            logging.Logger2.logError("BackupRecordStore: unreadable " + type, e);
            return null;
        }
    }

    // ---------------------------------------------------------------- task timers

    /** Stores the timer of its backup type and account. */
    public void saveTaskTimer(BackupTaskStatus timer) {
        if (timer == null) {
            return;
        }
        prefs().edit().putString(timerKey(timer.getBizType(), timer.getAccountId()), gson.toJson(timer)).apply();
    }

    /** The stored timer of the backup type and account, or null. */
    public BackupTaskStatus findTaskTimer(String bizType, String accountId) {
        return fromJson(prefs().getString(timerKey(bizType, accountId), null), BackupTaskStatus.class);
    }

    /**
     * The last run of one backup type: its detail is the timer's state JSON (task_total_count,
     * task_finish_count, last_finish_time, backup_task_id). Null when the type has no timer.
     */
    public TaskStatusRangeEntity getTaskStatus(String backupId, String type) {
        BackupTaskStatus timer = findTaskTimer(type, backupId);
        if (timer == null) {
            return null;
        }
        TaskStatusRangeEntity entity = new TaskStatusRangeEntity();
        entity.backup_task_id = backupId;
        entity.type = type;
        entity.detail = timer.getStateJson();
        return entity;
    }

    private static String timerKey(String bizType, String accountId) {
        return KEY_TIMER_PREFIX + bizType + "_" + accountId;
    }

    // ---------------------------------------------------------------- records: by the backup task

    /** The table that holds the records of the backup type. */
    public String getTableByType(String backupType) {
        return TABLE_RECORDS;
    }

    /** Writes the records over the stored ones with the same account and record id. */
    public void replaceRecords(Collection<BackupFileRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        db().updateRecords(new ArrayList<>(records));
    }

    /** A page of the records of the album folders whose sub-folders have not been checked yet. */
    public List<BackupFileRecord> queryTopLevelRecords(String backupId, String backupType, List<String> dirs,
                                                       int offset, int pageSize) {
        int page = pageSize > 0 ? offset / pageSize : 0;
        return db().queryRecords(backupId, backupType, dirs, page, pageSize);
    }

    /** Takes the records of the album folders out of the top-level set (their sub-folders are checked). */
    public void deleteRecordsByDirs(String backupId, String backupType, List<String> dirs) {
        db().markSubdirChecked(backupId, backupType, dirs);
    }

    /** The records of the type whose file lies in the folder (or below it), keyed by file path. */
    public Map<String, BackupFileRecord> getRecordsBySubDir(String backupId, String backupType, String dirPath,
                                                           String subDir) {
        String base = dirPath;
        if (!TextUtils.isEmpty(subDir)) {
            base = new File(dirPath, subDir).getPath();
        }
        Map<String, BackupFileRecord> result = new LinkedHashMap<>();
        for (Map.Entry<String, BackupFileRecord> e : db().getRecordMap(backupId, backupType).entrySet()) {
            if (isUnder(e.getValue().getDirPath(), base)) {
                result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }

    public void updateFailState(String backupId, String backupType, String recordId, int failCode, int atAppointTime) {
        db().markFailed(backupId, backupType, recordId, failCode, atAppointTime);
    }

    public void updateFinishState(String backupId, String backupType, String recordId, int status, String taskId,
                                  String fid, int atAppointTime) {
        db().markSuccess(backupId, backupType, recordId, status, taskId, fid, atAppointTime);
    }

    public void deleteRecord(String backupId, String backupType, String recordId) {
        db().removeRecord(backupId, backupType, recordId);
    }

    /** Forgets the upload tasks of the type's records, so they are uploaded afresh. */
    public void deleteUnFinishedRecords(String backupId, String backupType) {
        db().deleteTasks(backupId, backupType);
    }

    /** Puts the type's waiting and failed records back to waiting with the task id and cloud file id given. */
    public void clearCloudStatusByDir(String backupId, String backupType, String taskId, String fid) {
        db().resetTaskState(backupId, backupType, taskId, fid);
    }

    public void deleteRecordsWithStatus(String backupId, String backupType, String[] statuses) {
        db().deleteRecordsByStatus(backupId, backupType, statuses);
    }

    /** Record counts of the type by backup_status and cloud_status: maps with backup_status, cloud_status, count and size (Long). */
    public List<Map<String, Object>> getCountsByCloudStatus(String backupId, String backupType) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (BackupFileRecord r : db().getRecordMap(backupId, backupType).values()) {
            long status = r.getStatus();
            long cloud = cloudStatus(r);
            String key = status + "_" + cloud;
            Map<String, Object> row = rows.get(key);
            if (row == null) {
                row = new LinkedHashMap<>();
                row.put("backup_status", status);
                row.put("cloud_status", cloud);
                row.put("count", 0L);
                row.put("size", 0L);
                rows.put(key, row);
            }
            row.put("count", (Long) row.get("count") + 1L);
            row.put("size", (Long) row.get("size") + r.getMediaSize());
        }
        return new ArrayList<>(rows.values());
    }

    /** Record counts of the types by backup_status and cloud_status: maps with backup_status, cloud_status and count (Long). */
    public ArrayList<Map<String, Object>> getStatusCountsByCloud(String backupId, List<?> types) {
        return db().queryStatusCounts(backupId, types);
    }

    /** The failed records of the types whose size is within the limit. */
    public long countFinishedRecords(String backupId, List<?> types, long limit) {
        return db().countFilteredFails(backupId, types, limit);
    }

    /**
     * The records of the type uploaded by one upload task, by backup status and finish action:
     * maps with backup_status, backup_finish_action, count and sum_size (Long).
     */
    public ArrayList<Map<String, Object>> getStatusCounts(String backupType, String backupId, String taskId) {
        return db().queryBackupStats(backupId, backupType, taskId);
    }

    // ---------------------------------------------------------------- records: look-ups

    public List<BackupFileRecord> getRecordsByStatus(String backupId, int status) {
        return db().queryRecords(backupId, status);
    }

    /** The uploaded record with the cloud file id, or null. */
    public BackupFileRecord findRecordByFid(String backupId, String fid) {
        if (TextUtils.isEmpty(fid)) {
            return null;
        }
        for (BackupFileRecord r : db().queryRecords(backupId, BackupFileRecord.STATUS_SUCCESS)) {
            if (fid.equals(r.getFid())) {
                return r;
            }
        }
        for (BackupFileRecord r : db().queryRecords(backupId, BackupFileRecord.STATUS_DUPLICATE)) {
            if (fid.equals(r.getFid())) {
                return r;
            }
        }
        return null;
    }

    /** The file paths of every record of the account. */
    public List<String> getFilePathsByBackupId(String backupId) {
        List<String> paths = new ArrayList<>();
        for (int status : ALL_STATUSES) {
            for (BackupFileRecord r : db().queryRecords(backupId, status)) {
                if (!TextUtils.isEmpty(r.getFilePath())) {
                    paths.add(r.getFilePath());
                }
            }
        }
        return paths;
    }

    // ---------------------------------------------------------------- records: the JS API's pages

    public int countRecords(String backupId, String backupType) {
        return db().getRecordMap(backupId, backupType).size();
    }

    /** How many uploaded records of the types were deleted in the cloud. */
    public int countUploadedRecords(String backupId, List<String> types) {
        return cloudDeleted(backupId, types).size();
    }

    /** A page of the uploaded records of the types that were deleted in the cloud. */
    public List<BackupFileRecord> getCloudRecordsPage(String backupId, List<String> types, int pageIndex, int length) {
        return page(cloudDeleted(backupId, types), pageIndex, length);
    }

    /** Puts every cloud-deleted record of the types back to waiting, so it is uploaded again. */
    public void resetCloudUploadedRecords(String backupId, List<String> types) {
        List<BackupFileRecord> list = cloudDeleted(backupId, types);
        for (BackupFileRecord r : list) {
            resetToWaiting(r);
        }
        db().updateRecords(list);
    }

    /**
     * As {@link #resetCloudUploadedRecords}, for the records whose file path is in the list
     * (include) or is not in it (exclude).
     */
    public void resetRecordsByIds(String backupId, List<String> types, List<String> filePaths, boolean include) {
        List<BackupFileRecord> list = new ArrayList<>();
        for (BackupFileRecord r : cloudDeleted(backupId, types)) {
            boolean listed = filePaths != null && filePaths.contains(r.getFilePath());
            if (listed == include) {
                resetToWaiting(r);
                list.add(r);
            }
        }
        db().updateRecords(list);
    }

    public int countRecordsByStatusAndDir(String backupId, String backupType, int status, List<String> fileTypes,
                                          List<String> dirs) {
        return byDir(backupId, backupType, status, 0, dirs, fileTypes).size();
    }

    public int countRecordsByStatus(String backupId, List<String> types, int status, List<String> fileTypes) {
        return byType(backupId, types, status, 0, fileTypes).size();
    }

    public List<BackupFileRecord> queryRecordsByDirPage(String backupId, String backupType, int status, List<String> dirs,
                                                        int pageIndex, int length) {
        return page(byDir(backupId, backupType, status, 0, dirs, null), pageIndex, length);
    }

    public List<BackupFileRecord> queryRecordsPage(String backupId, List<String> types, int status,
                                                   List<String> fileTypes, int pageIndex, int length) {
        return page(byType(backupId, types, status, 0, fileTypes), pageIndex, length);
    }

    /** Moves the types' records with the status (and fail code, when not 0) to the new status. */
    public void updateStatusByType(String backupId, List<String> types, int status, int failCode,
                                   List<String> fileTypes, int newStatus) {
        setStatus(byType(backupId, types, status, failCode, fileTypes), newStatus);
    }

    /** Moves the type's records with the status (and fail code, when not 0) in the album folders to the new status. */
    public void updateStatusByDirs(String backupId, String backupType, int status, int failCode, List<String> dirs,
                                   int newStatus) {
        setStatus(byDir(backupId, backupType, status, failCode, dirs, null), newStatus);
    }

    /**
     * Moves the types' records with the status (and fail code, when not 0) whose file path is in
     * the list (include) or not in it (exclude) to the new status.
     */
    public void updateStatusByRecordIds(String table, String backupId, List<String> types, List<String> filePaths,
                                        boolean include, int status, int failCode, int newStatus) {
        List<BackupFileRecord> list = new ArrayList<>();
        for (BackupFileRecord r : byType(backupId, types, status, failCode, null)) {
            boolean listed = filePaths != null && filePaths.contains(r.getFilePath());
            if (listed == include) {
                list.add(r);
            }
        }
        setStatus(list, newStatus);
    }

    // ---------------------------------------------------------------- helpers

    private static long cloudStatus(BackupFileRecord r) {
        return (r.getFlags() & BackupFileRecord.FLAG_CLOUD_DELETED) != 0 ? 1L : 0L;
    }

    private static List<BackupFileRecord> records(String backupId, List<String> types) {
        List<BackupFileRecord> list = new ArrayList<>();
        if (types == null) {
            return list;
        }
        for (String type : types) {
            list.addAll(db().getRecordMap(backupId, type).values());
        }
        return list;
    }

    private static List<BackupFileRecord> cloudDeleted(String backupId, List<String> types) {
        List<BackupFileRecord> list = new ArrayList<>();
        for (BackupFileRecord r : records(backupId, types)) {
            if (r.getStatus() == BackupFileRecord.STATUS_SUCCESS && cloudStatus(r) == 1L) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<BackupFileRecord> byType(String backupId, List<String> types, int status, int failCode,
                                                 List<String> fileTypes) {
        List<BackupFileRecord> list = new ArrayList<>();
        for (BackupFileRecord r : records(backupId, types)) {
            if (matches(r, status, failCode) && hasFileType(r, fileTypes)) {
                list.add(r);
            }
        }
        return list;
    }

    private static List<BackupFileRecord> byDir(String backupId, String backupType, int status, int failCode,
                                                List<String> dirs, List<String> fileTypes) {
        List<BackupFileRecord> list = new ArrayList<>();
        for (BackupFileRecord r : db().getRecordMap(backupId, backupType).values()) {
            if (matches(r, status, failCode) && hasFileType(r, fileTypes)
                    && (dirs == null || dirs.isEmpty() || dirs.contains(r.getDir()))) {
                list.add(r);
            }
        }
        return list;
    }

    private static boolean matches(BackupFileRecord r, int status, int failCode) {
        return r.getStatus() == status && (failCode == 0 || r.getFailCode() == failCode);
    }

    /** True when no file types are asked for or the record's extension is one of them. */
    private static boolean hasFileType(BackupFileRecord r, List<String> fileTypes) {
        if (fileTypes == null || fileTypes.isEmpty()) {
            return true;
        }
        String ext = r.getExtension();
        if (ext == null) {
            return false;
        }
        ext = ext.toLowerCase(Locale.ROOT);
        for (String t : fileTypes) {
            if (t != null && ext.equals(t.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static void setStatus(List<BackupFileRecord> list, int newStatus) {
        for (BackupFileRecord r : list) {
            r.setStatus(newStatus);
            if (newStatus == BackupFileRecord.STATUS_WAITING) {
                r.setFailCode(0);
            }
        }
        db().updateRecords(list);
    }

    private static void resetToWaiting(BackupFileRecord r) {
        r.setStatus(BackupFileRecord.STATUS_WAITING);
        r.setFlags(r.getFlags() & ~BackupFileRecord.FLAG_CLOUD_DELETED);
        r.setFid(null);
        r.setTaskId(null);
        r.setFailCode(0);
    }

    private static List<BackupFileRecord> page(List<BackupFileRecord> list, int pageIndex, int length) {
        if (length <= 0) {
            return list;
        }
        int from = Math.max(0, pageIndex) * length;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + length)));
    }

    private static boolean isUnder(String dirPath, String base) {
        if (dirPath == null || base == null) {
            return false;
        }
        String b = base.endsWith(File.separator) ? base.substring(0, base.length() - 1) : base;
        return dirPath.equals(b) || dirPath.startsWith(b + File.separator);
    }
}
