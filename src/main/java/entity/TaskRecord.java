package entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored run record of one backup task of an account (kept by BackupDatabase): the start
 * stamp and start time of the run in progress, its counts, uploaded size and timers, the last
 * backup time, and the stats of the last finished run as JSON.
 */
public class TaskRecord {

    /** The counts of a finished run that the record keeps (BackupTask2's stats). */
    public interface Stats {
        String getTaskId();
        long getTotalCount();
        long getFinishCount();
        int getFinishType();
        long getAppointFinishCount();
        long getDuplicateCount();
        long getLastFinishTime();
    }

    private final String accountId;
    private final String taskId;
    private String startStamp = "";
    private long startTime;
    private long uploadedSize;
    private int finishCount;
    private int processedCount;
    private long backgroundTime;
    private long activeTime;
    private long transferTime;
    private long lastTime;
    private String statsJson = "";

    public TaskRecord(String accountId, String taskId) {
        this.accountId = accountId;
        this.taskId = taskId;
    }

    public String getAccountId() { return accountId; }
    public String getTaskId() { return taskId; }

    public String getStartStamp() { return startStamp; }
    public void setStartStamp(String startStamp) { this.startStamp = startStamp; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getUploadedSize() { return uploadedSize; }
    public void setUploadedSize(long uploadedSize) { this.uploadedSize = uploadedSize; }
    public int getFinishCount() { return finishCount; }
    public void setFinishCount(int finishCount) { this.finishCount = finishCount; }
    public int getProcessedCount() { return processedCount; }
    public void setProcessedCount(int processedCount) { this.processedCount = processedCount; }
    public long getBackgroundTime() { return backgroundTime; }
    public void setBackgroundTime(long backgroundTime) { this.backgroundTime = backgroundTime; }
    public long getActiveTime() { return activeTime; }
    public void setActiveTime(long activeTime) { this.activeTime = activeTime; }
    public long getTransferTime() { return transferTime; }
    public void setTransferTime(long transferTime) { this.transferTime = transferTime; }
    public long getLastTime() { return lastTime; }
    public void setLastTime(long lastTime) { this.lastTime = lastTime; }
    public String getStatsJson() { return statsJson; }

    /** Keeps the stats of a finished run, under the keys BackupTask2 reads back. */
    public void setStats(Stats stats) {
        JSONObject json = new JSONObject();
        try {
            json.put("backup_task_id", stats.getTaskId());
            json.put("task_total_count", stats.getTotalCount());
            json.put("task_finish_count", stats.getFinishCount());
            json.put("task_finish_type", stats.getFinishType());
            json.put("task_appoint_finish_count", stats.getAppointFinishCount());
            json.put("task_duplicate_count", stats.getDuplicateCount());
            json.put("last_finish_time", stats.getLastFinishTime());
        } catch (JSONException ignored) {
        }
        statsJson = json.toString();
    }

    /** The finish time of the last finished run kept in the stats; 0 before the first one. */
    public long getOldCount() {
        try {
            return Math.max(0L, new JSONObject(statsJson).optLong("last_finish_time", 0L));
        } catch (JSONException e) {
            return 0L;
        }
    }

    @Override
    public String toString() {
        return "TaskRecord{" + accountId + "/" + taskId + ", stamp=" + startStamp + ", start=" + startTime
                + ", finish=" + finishCount + "/" + processedCount + ", size=" + uploadedSize
                + ", bg=" + backgroundTime + ", active=" + activeTime + ", transfer=" + transferTime
                + ", last=" + lastTime + "}";
    }
}
