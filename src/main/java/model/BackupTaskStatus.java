package model;

import org.json.JSONException;
import org.json.JSONObject;

import entity.TaskRecord;

/**
 * The stored clock and counters of one backup type's current task period for one account: the
 * task id, when the run started (wall-clock ms), the files that ended and succeeded with their
 * bytes, the time spent running, in the background and in speed mode (ms), when the booked
 * backup window last became valid, and the finished period's stats as JSON.
 */
public class BackupTaskStatus {

    private String bizType;
    private String accountId;
    private String taskId = "";
    private long runStartTime;
    private long successSize;
    private int successCount;
    private int fileCount;
    private long bgCostTime;
    private long runCost;
    private long speedCostTime;
    private long appointValidTime;
    private String stateJson = "";

    public BackupTaskStatus() {
    }

    public BackupTaskStatus(String bizType, String accountId) {
        this.bizType = bizType;
        this.accountId = accountId;
    }

    public String getBizType() {
        return bizType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getRunStartTime() {
        return runStartTime;
    }

    public void setRunStartTime(long runStartTime) {
        this.runStartTime = runStartTime;
    }

    /** When the current task period began; 0 or less when none is running. */
    public long getSessionStartTime() {
        return runStartTime;
    }

    public long getSuccessSize() {
        return successSize;
    }

    public void setSuccessSize(long successSize) {
        this.successSize = successSize;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /** The files of the period that ended, failed or not. */
    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public long getBgCostTime() {
        return bgCostTime;
    }

    public void setBgCostTime(long bgCostTime) {
        this.bgCostTime = bgCostTime;
    }

    public long getRunCost() {
        return runCost;
    }

    public void setRunCost(long runCost) {
        this.runCost = runCost;
    }

    /** The time the period has run so far (ms), background time included. */
    public long getTotalCost() {
        return runCost;
    }

    public long getSpeedCostTime() {
        return speedCostTime;
    }

    public void setSpeedCostTime(long speedCostTime) {
        this.speedCostTime = speedCostTime;
    }

    public long getAppointValidTime() {
        return appointValidTime;
    }

    public void setAppointValidTime(long appointValidTime) {
        this.appointValidTime = appointValidTime;
    }

    /** The last saved period stats as JSON; "" before any was saved. */
    public String getStateJson() {
        return stateJson;
    }

    /** Keeps the stats of the period that ended, read back by {@link #getStateJson()}. */
    public void saveStats(TaskRecord.Stats stats) {
        if (stats == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("backup_task_id", stats.getTaskId() == null ? "" : stats.getTaskId());
            obj.put("task_total_count", stats.getTotalCount());
            obj.put("task_finish_count", stats.getFinishCount());
            obj.put("task_finish_type", stats.getFinishType());
            obj.put("task_appoint_finish_count", stats.getAppointFinishCount());
            obj.put("task_duplicate_count", stats.getDuplicateCount());
            obj.put("last_finish_time", stats.getLastFinishTime());
        } catch (JSONException e) {
            return;
        }
        stateJson = obj.toString();
    }

    @Override
    public String toString() {
        return "BackupTaskStatus{bizType=" + bizType + ", taskId=" + taskId + ", runStartTime=" + runStartTime
                + ", successCount=" + successCount + ", fileCount=" + fileCount + ", successSize=" + successSize
                + ", runCost=" + runCost + ", bgCostTime=" + bgCostTime + ", speedCostTime=" + speedCostTime + "}";
    }
}
