package app.clouddrive.scanstat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The timings and counts of one cloud folder scan, filled in by the scanner and its polling task
 * as the scan goes, and handed to the stat report as {@link #getStatParams()}. Times are in
 * milliseconds; everything starts at zero (no task id, not successful).
 */
public final class ScanStatHolder {

    private long createTaskCost;
    private String taskId = "";
    private long firstQueryCost;
    private long queryTaskCost;
    private int queryTaskCount;
    private int readFileCount;
    private long firstBatchCost;
    private long maxReadInterval;
    private long totalScanCost;
    private boolean scanSuccess;

    /** Time from the scan request to the created scan task. */
    public long getCreateTaskCost() { return createTaskCost; }
    public void setCreateTaskCost(long cost) { createTaskCost = cost; }

    public String getTaskId() { return taskId; }
    public void setTaskId(String id) { taskId = id != null ? id : ""; }

    /** Time of the first task query that returned download URLs. */
    public long getFirstQueryCost() { return firstQueryCost; }
    public void setFirstQueryCost(long cost) { firstQueryCost = cost; }

    /** Time of all task queries together. */
    public long getQueryTaskCost() { return queryTaskCost; }
    public void setQueryTaskCost(long cost) { queryTaskCost = cost; }

    /** How many times the task was queried. */
    public int getQueryTaskCount() { return queryTaskCount; }
    public void setQueryTaskCount(int count) { queryTaskCount = count; }

    /** How many file lists were read. */
    public int getReadFileCount() { return readFileCount; }
    public void setReadFileCount(int count) { readFileCount = count; }

    /** Time from the start of the scan to the first batch of files. */
    public long getFirstBatchCost() { return firstBatchCost; }
    public void setFirstBatchCost(long cost) { firstBatchCost = cost; }

    /** The longest wait between a task query and the batch of files it brought. */
    public long getMaxReadInterval() { return maxReadInterval; }
    public void setMaxReadInterval(long interval) { maxReadInterval = interval; }

    public long getTotalScanCost() { return totalScanCost; }
    public void setTotalScanCost(long cost) { totalScanCost = cost; }

    public boolean isScanSuccess() { return scanSuccess; }
    public void setScanSuccess(boolean success) { scanSuccess = success; }

    /** The values as stat parameters, each under its own name. */
    public Map<String, String> getStatParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("taskId", taskId);
        params.put("createTaskCost", String.valueOf(createTaskCost));
        params.put("firstQueryCost", String.valueOf(firstQueryCost));
        params.put("queryTaskCost", String.valueOf(queryTaskCost));
        params.put("queryTaskCount", String.valueOf(queryTaskCount));
        params.put("readFileCount", String.valueOf(readFileCount));
        params.put("firstBatchCost", String.valueOf(firstBatchCost));
        params.put("maxReadInterval", String.valueOf(maxReadInterval));
        params.put("totalScanCost", String.valueOf(totalScanCost));
        params.put("scanSuccess", String.valueOf(scanSuccess));
        return params;
    }
}
