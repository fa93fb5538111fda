/*
 * Keeps one lazily opened greenDAO session over the video cache database and sends every task and
 * segment read and write through its two DAOs. Each task write (saveTask, updateTask, replaceTask,
 * deleteTask) ends by calling every registered Loader on the caller's thread with the task and one
 * of the CHANGE_* words; segment writes notify nobody. Reads catch database errors and return an
 * empty list or null, while writes let errors reach the caller. Lookups by URL, user or owning
 * task load the whole table and filter in memory.
 */
package com.alrivik.feature.video.cache.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.video.cache.db.bean.dao.M3u8TsSubTaskDao;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheDaoMaster;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheDaoSession;
import com.alrivik.feature.video.cache.db.bean.dao.VideoCacheTaskDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appcontext.AppContextHolder;
import cachetask.M3u8TsSubTask;
import videotask.VideoCacheTask;
import m3u8.loader.Loader;

/**
 * The video cache database: the cache tasks and the ts segments of m3u8 tasks. Listeners hear
 * every change of a task, with a word that says what changed.
 */
public final class VideoCacheDatabaseManager {

    public static final String DB_NAME = "video_cache.db";
    public static final int DB_VERSION = 6;

    public static final String CHANGE_ADD = "add";
    public static final String CHANGE_UPDATE = "update";
    public static final String CHANGE_DELETE = "delete";

    /**
     * Volatile, so the double-checked locking in getInstance cannot hand another thread a partly
     * built manager.
     */
    private static volatile VideoCacheDatabaseManager instance;

    /**
     * notifyChanged iterates over a snapshot, so a listener may add or remove listeners inside
     * load without a ConcurrentModificationException.
     */
    private final List<Loader> taskChangeListeners = new CopyOnWriteArrayList<>();
    private VideoCacheDaoSession session;

    private VideoCacheDatabaseManager() {
    }

    public static VideoCacheDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (VideoCacheDatabaseManager.class) {
                if (instance == null) {
                    instance = new VideoCacheDatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, so two threads arriving first still open one database and one session; the
     * first call does the disk work on the calling thread.
     */
    private synchronized VideoCacheDaoSession session() {
        if (session == null) {
            VideoCacheDaoMaster.VideoCacheUpgradeHelper helper = new VideoCacheDaoMaster.VideoCacheUpgradeHelper(
                    AppContextHolder.getApplicationContext(), DB_NAME, null, DB_VERSION);
            SQLiteDatabase db = helper.getWritableDatabase();
            session = new VideoCacheDaoMaster(db).newSession();
        }
        return session;
    }

    private VideoCacheTaskDao taskDao() {
        return session().getVideoCacheTaskDao();
    }

    private M3u8TsSubTaskDao segmentDao() {
        return session().getM3u8TsSubTaskDao();
    }

    // ---- listeners ----

    public void addTaskChangeListener(Loader listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry
        // and it hears each change once.
        if (listener != null && !taskChangeListeners.contains(listener)) {
            taskChangeListeners.add(listener);
        }
    }

    public void removeTaskChangeListener(Loader listener) {
        taskChangeListeners.remove(listener);
    }

    public void addListener(Loader listener) {
        addTaskChangeListener(listener);
    }

    public void removeListener(Loader listener) {
        removeTaskChangeListener(listener);
    }

    public void registerListener(Loader listener) {
        addTaskChangeListener(listener);
    }

    /**
     * Listeners run in registration order; an exception from one skips the rest and reaches the
     * writer's caller, and in saveTask and updateTask the callback then does not run.
     */
    private void notifyChanged(VideoCacheTask task, String change) {
        for (Loader listener : taskChangeListeners) {
            listener.load(task, change);
        }
    }

    // ---- tasks ----

    public List<VideoCacheTask> getAllTasks() {
        try {
            // Always a list: a null from loadAll or any database error gives a fresh empty one.
            List<VideoCacheTask> tasks = taskDao().loadAll();
            return tasks != null ? tasks : new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public VideoCacheTask getTask(long id) {
        try {
            return taskDao().load(id);
        } catch (Exception e) {
            return null;
        }
    }

    public VideoCacheTask getTaskById(long id) {
        return getTask(id);
    }

    /** The task of the given (formatted) video URL, or null. */
    public VideoCacheTask findTaskByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Exact string match; with duplicate URLs the first row in loadAll order wins.
        for (VideoCacheTask task : getAllTasks()) {
            if (task != null && url.equals(task.getUrl())) {
                return task;
            }
        }
        return null;
    }

    /** The cloud tasks of a user for a file hash. */
    public List<VideoCacheTask> queryTasks(String uid, String hash) {
        List<VideoCacheTask> result = new ArrayList<>();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(hash)) {
            return result;
        }
        for (VideoCacheTask task : getAllTasks()) {
            if (task != null && uid.equals(task.getCloudUid()) && hash.equals(task.getP2pHash())) {
                result.add(task);
            }
        }
        return result;
    }

    /** The cloud tasks of a user for a cloud file id. */
    public List<VideoCacheTask> queryRecords(String uid, String fid) {
        List<VideoCacheTask> result = new ArrayList<>();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(fid)) {
            return result;
        }
        for (VideoCacheTask task : getAllTasks()) {
            if (task != null && uid.equals(task.getCloudUid()) && fid.equals(task.getCloudFid())) {
                result.add(task);
            }
        }
        return result;
    }

    /** Same as {@link #queryRecords}. */
    public List<VideoCacheTask> querySelriDex(String uid, String fid) {
        return queryRecords(uid, fid);
    }

    /** Inserts or replaces the task; the callback, if any, gets the saved task. */
    public void saveTask(VideoCacheTask task, ValueCallback<VideoCacheTask> callback) {
        if (task == null) {
            return;
        }
        // Decided before insertOrReplace, because afterwards the row always exists. Example: id
        // null, or id 7 with no row 7, gives add; id 7 with row 7 present gives update. With a
        // null id the insert writes the new row id into the task, so listeners and the callback
        // see it.
        boolean isNew = task.getId() == null || getTask(task.getId()) == null;
        taskDao().insertOrReplace(task);
        notifyChanged(task, isNew ? CHANGE_ADD : CHANGE_UPDATE);
        if (callback != null) {
            callback.onReceiveValue(task);
        }
    }

    public void updateTask(VideoCacheTask task, ValueCallback<VideoCacheTask> callback) {
        if (task == null) {
            return;
        }
        // A task with no id has no key to update, so it goes through saveTask and is reported as
        // add.
        if (task.getId() == null) {
            saveTask(task, callback);
            return;
        }
        taskDao().update(task);
        notifyChanged(task, CHANGE_UPDATE);
        if (callback != null) {
            callback.onReceiveValue(task);
        }
    }

    /** Replaces the old task by the new one, e.g. when a download restarts with another source. */
    public void replaceTask(VideoCacheTask oldTask, VideoCacheTask newTask) {
        // The old row is deleted only when the ids differ; with the same id the save overwrites it
        // and listeners hear only update. Example: old id 3 and a new task with null id give
        // delete for 3, then add with the new id. The old task's segments are kept; deleteById
        // removes those.
        if (oldTask != null && oldTask.getId() != null
                && (newTask == null || !oldTask.getId().equals(newTask.getId()))) {
            deleteTask(oldTask.getId());
        }
        if (newTask != null) {
            saveTask(newTask, null);
        }
    }

    public void deleteTask(long id) {
        // Loaded before the delete so listeners receive the removed task; when no row had this id
        // nothing is reported.
        VideoCacheTask task = getTask(id);
        taskDao().deleteByKey(id);
        if (task != null) {
            notifyChanged(task, CHANGE_DELETE);
        }
    }

    /** Deletes the task and its segments. */
    public void deleteById(long id) {
        deleteSegments(id);
        deleteTask(id);
    }

    // ---- segments ----

    /** The ts segments of an m3u8 task, in index order. */
    public List<M3u8TsSubTask> getSegments(long taskId) {
        List<M3u8TsSubTask> result = new ArrayList<>();
        try {
            // Reads every segment of every task; rows with a null task id are skipped. On a
            // failure the list gathered so far comes back unsorted, possibly empty.
            for (M3u8TsSubTask segment : segmentDao().loadAll()) {
                if (segment != null && segment.getTaskId() != null && segment.getTaskId() == taskId) {
                    result.add(segment);
                }
            }
        } catch (Exception e) {
            return result;
        }
        // Ascending index, e.g. 2, 0, 1 become 0, 1, 2; equal indexes keep load order because the
        // sort is stable.
        Collections.sort(result, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        return result;
    }

    public void updateSegment(M3u8TsSubTask segment) {
        if (segment != null) {
            segmentDao().insertOrReplace(segment);
        }
    }

    public void deleteSegments(long taskId) {
        List<M3u8TsSubTask> segments = getSegments(taskId);
        if (!segments.isEmpty()) {
            // One transaction for all segments of the task; with none found the database is not
            // touched.
            segmentDao().deleteInTx(segments);
        }
    }
}
