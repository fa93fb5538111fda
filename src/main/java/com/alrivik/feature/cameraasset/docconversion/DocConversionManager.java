/*
 * Keeps conversion tasks in one process-wide instance, keyed by task id in insertion order. Every
 * method synchronizes on that instance, so the JS handler and the presenters can share it from
 * different threads.
 */
package com.alrivik.feature.cameraasset.docconversion;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The document conversions of the current account, by task id, in the order they were asked
 * for; dropped on logout.
 */
public class DocConversionManager {
    private static final DocConversionManager INSTANCE = new DocConversionManager();

    /**
     * Adding a task under an id already present replaces the old task but keeps its place in the
     * order, as LinkedHashMap does on re-insertion.
     */
    private final LinkedHashMap<String, DocConversionTask> tasks = new LinkedHashMap<>();

    public static DocConversionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(DocConversionTask task) {
        // Null tasks and tasks with a null or empty id are ignored.
        if (task != null && !TextUtils.isEmpty(task.getTaskId())) {
            tasks.put(task.getTaskId(), task);
        }
    }

    public synchronized DocConversionTask getTask(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    public synchronized void removeTask(String taskId) {
        if (taskId != null) {
            tasks.remove(taskId);
        }
    }

    public synchronized List<DocConversionTask> getTasks() {
        // Returns a copy, so callers can iterate it while tasks are added or removed.
        return new ArrayList<>(tasks.values());
    }

    public synchronized void clearTasks() {
        tasks.clear();
    }
}
