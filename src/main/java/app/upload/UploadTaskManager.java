/*
 * Process-wide registry of upload tasks in a ConcurrentHashMap, built once from UploadTaskStorage
 * on the first getInstance call. Loading keeps a capped number of valid tasks and deletes and
 * reports the rest. onUploadStateChanged maps upload states onto stored task states and then saves
 * or removes the task. addTask and clearAll keep storage in step with the map, and lifecycle
 * events go to UploadStats.
 */
package app.upload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import uploadtask.UploadTask;
import uploadtask.UploadTaskStorage;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.StringUtils2;

public class UploadTaskManager {

    private Map<String, UploadTask> tasks = new ConcurrentHashMap<>();

    private UploadTaskManager() {
        List<UploadTask> allTasks = UploadTaskStorage.getInstance().loadAll();
        // 读取的数量达到200时，减少保留的有效任务数；进行中的任务会被停止
        int maxLoadCount = allTasks.size() >= 200 ? 100 : 200;
        int loadCount = 0;
        for (UploadTask task : allTasks) {
            // Up to maxLoadCount valid tasks are kept in load order. With 250
            // stored, that is 100.
            if (task.isValid() && loadCount < maxLoadCount) {
                if (task.isInProgress()) {
                    task.stop();
                }
                // Loaded tasks are keyed by getKey(), while addTask and isUploading key by path.
                tasks.put(task.getKey(), task);
                loadCount++;
            } else {
                // 任务无效或超出数量上限，则直接删除
                task.stop();
                UploadTaskStorage.getInstance().remove(task);
                // Each dropped task, whether invalid or over the cap, is reported as abandoned
                // along with its validity.
                UploadStats.reportAbandon(task);
            }
        }
    }

    private static class SingletonHolder {
        /**
         * JVM class initialization builds INSTANCE once, on the first getInstance call, so that
         * call also pays for loading and pruning storage.
         */
        private static final UploadTaskManager INSTANCE = new UploadTaskManager();

        static UploadTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static UploadTaskManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public boolean isUploading(String path) {
        UploadTask task = tasks.get(path);
        return task != null && task.isActive();
    }

    public void onUploadStateChanged(JSONObject stateInfo) {
        // Any Throwable stops the update silently, so a failure after setState can leave the new
        // state unsaved.
        try {
            String key = stateInfo.optString("file_path");
            int state = stateInfo.optInt("state");
            UploadTask task = null;
            // The task is found by scanning for a matching file path rather than by map key;
            // optString and optInt turn missing fields into "" and 0.
            for (UploadTask uploadTask : tasks.values()) {
                if (StringUtils2.isSame(uploadTask.getFilePath(), key)) {
                    task = uploadTask;
                    break;
                }
            }
            if (task != null) {

                // 根据上传状态，刷新本地状态
                FileUploadRecord.State uploadState = FileUploadRecord.State.parseFrom(state);
                int storeState;
                if (uploadState == FileUploadRecord.State.Uploaded) {
                    // 上传成功，上报统计
                    long cost = -1;
                    // With createTime 1000 and the current time 61000, cost is 60000 ms; a
                    // non-positive createTime sends -1.
                    if (task.getCreateTime() > 0) {
                        cost = System.currentTimeMillis() - task.getCreateTime();
                    }
                    UploadStats.reportComplete(task, cost);
                    storeState = 4;
                } else if (uploadState == FileUploadRecord.State.Deleted
                        || uploadState == FileUploadRecord.State.Deleting
                        || uploadState == FileUploadRecord.State.DeleteFail) {
                    // 任务已删除、删除中或删除失败，直接从内存中移除
                    tasks.remove(key);
                    storeState = 5;
                } else {
                    storeState = 2;
                }

                task.setState(storeState);
                if (storeState == 5) {
                    // 从内存和存储中移除
                    tasks.remove(key);
                    UploadTaskStorage.getInstance().remove(task);
                    // All three delete states remove the task, but only Deleting is reported as a
                    // delete.
                    if (uploadState == FileUploadRecord.State.Deleting) {
                        UploadStats.reportDelete(task);
                    }
                } else {
                    // 存储当前的状态
                    UploadTaskStorage.getInstance().save(task);
                }
            }
        } catch (Throwable ex) {
            // 忽略异常
        }
    }

    public void clearAll() {
        UploadTaskStorage.getInstance().clear();
        for (UploadTask task : tasks.values()) {
            task.stop();
        }
        tasks.clear();
    }

    public void addTask(String path, boolean is_display_toast) {
        UploadTask task = tasks.get(path);
        // A repeat call for the same path reuses the task and keeps its original toast flag; it
        // only refreshes the start time, saves the task and reports another entry click.
        if (task == null) {
            task = new UploadTask(path, is_display_toast);
            tasks.put(path, task);
            task.init();
        }
        task.setStartTime(System.currentTimeMillis());
        UploadTaskStorage.getInstance().save(task);
        UploadStats.reportEntryClick(task);
    }

}
