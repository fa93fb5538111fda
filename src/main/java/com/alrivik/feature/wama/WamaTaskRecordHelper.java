package com.alrivik.feature.wama;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * Records the runs of the on-device model tasks: a run is started under a task name and gets an
 * id, its stages can be marked, and its end is reported with its result, cost, extra values and
 * error. The last result of each task name is kept so that callers can ask for it.
 */
public final class WamaTaskRecordHelper {

    public static final String STATUS_NONE = "none";
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";

    private static final StatEvent TASK_RESULT = StatEvent.ofWithArg("Page_wama_task", "wama_task_result",
            StrUtil.concat3("wama", "task", "result"), "wama");
    private static final StatEvent TASK_STAGE = StatEvent.ofWithArg("Page_wama_task", "wama_task_stage",
            StrUtil.concat3("wama", "task", "stage"), "wama");

    /** The start time (uptime ms) of each running task id. */
    private static final Map<String, Long> START_TIMES = new ConcurrentHashMap<>();
    /** The last status of each task name. */
    private static final Map<String, String> STATUSES = new ConcurrentHashMap<>();

    private WamaTaskRecordHelper() {
    }

    /** A new id for a task run of {@code taskName} (and {@code subType}, may be null); the run is not started. */
    public static String generateTaskId(String taskName, String subType) {
        StringBuilder builder = new StringBuilder();
        builder.append(taskName == null ? "task" : taskName);
        if (subType != null && !subType.isEmpty()) {
            builder.append('_').append(subType);
        }
        builder.append('_').append(UUID.randomUUID().toString().replace("-", ""));
        return builder.toString();
    }

    /** Starts a task run and returns its id. */
    public static String beginTask(String taskName, String subType) {
        String taskId = generateTaskId(taskName, subType);
        START_TIMES.put(taskId, SystemClock.uptimeMillis());
        if (taskName != null) {
            STATUSES.put(taskName, STATUS_RUNNING);
        }
        return taskId;
    }

    public static String createTaskId(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    public static String createRecordId(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    public static String createTaskRecord(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    public static String createRecord(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    public static String startRecord(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    public static String getTaskId(String taskName, String subType) {
        return beginTask(taskName, subType);
    }

    /** Marks that the run {@code taskId} reached {@code stage}. */
    public static void record(String taskId, String stage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", taskId == null ? "" : taskId);
        params.put("stage", stage == null ? "" : stage);
        Long start = taskId == null ? null : START_TIMES.get(taskId);
        if (start != null) {
            params.put("elapsed", String.valueOf(SystemClock.uptimeMillis() - start));
        }
        StatAgent.onEvent(19999, TASK_STAGE, params);
    }

    /**
     * Ends the run {@code taskId} of {@code taskName} and reports it. A cost of 0 is measured from
     * the run's start, when it is known.
     */
    public static void record(String taskName, String taskId, boolean success, long cost,
                              Map<String, String> extra, String errorMessage, boolean paused) {
        Long start = taskId == null ? null : START_TIMES.remove(taskId);
        long costTime = cost;
        if (costTime <= 0 && start != null) {
            costTime = SystemClock.uptimeMillis() - start;
        }
        if (taskName != null) {
            STATUSES.put(taskName, success ? STATUS_SUCCESS : STATUS_FAIL);
        }
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("task_name", taskName == null ? "" : taskName);
        params.put("task_id", taskId == null ? "" : taskId);
        params.put("success", success ? "1" : "0");
        params.put("cost", String.valueOf(costTime));
        params.put("paused", paused ? "1" : "0");
        if (errorMessage != null) {
            params.put("error", errorMessage);
        }
        StatAgent.onEvent(19999, TASK_RESULT, params);
    }

    public static void recordTask(String taskName, String taskId, boolean success, long cost,
                                  Map<String, String> extra, String errorMessage, boolean paused) {
        record(taskName, taskId, success, cost, extra, errorMessage, paused);
    }

    public static void recordResult(String taskName, String taskId, boolean success, long cost,
                                    Map<String, String> extra, String errorMessage, boolean paused) {
        record(taskName, taskId, success, cost, extra, errorMessage, paused);
    }

    public static void recordTaskResult(String taskName, String taskId, boolean success, long cost,
                                        Map<String, String> extra, String errorMessage, boolean paused) {
        record(taskName, taskId, success, cost, extra, errorMessage, paused);
    }

    public static void finishRecord(String taskName, String taskId, boolean success, long cost,
                                    Map<String, String> extra, String errorMessage, boolean paused) {
        record(taskName, taskId, success, cost, extra, errorMessage, paused);
    }

    /** The status of the last run of {@code taskName}: none, running, success or fail. */
    public static String getRecordStatus(String taskName) {
        if (taskName == null) {
            return STATUS_NONE;
        }
        String status = STATUSES.get(taskName);
        return status == null ? STATUS_NONE : status;
    }
}
