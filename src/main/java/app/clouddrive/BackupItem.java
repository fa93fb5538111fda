/*
 * Carries one final field per constructor argument and returns each unchanged through its getter.
 * Nothing is computed, checked or defaulted, so a null string, state or pause code reaches readers
 * as given. getFileCount and getFileSize read finishCount and finishSize, so they always equal
 * getFinishCount and getFinishSize.
 */
package app.clouddrive;

import app.clouddrive.upload3.UploadingFileSnapshot;

import com.alrivik.feature.clouddrive.backup.model.Task;

/**
 * An immutable snapshot of one backup type's task, for the UI and the sync report: the run's
 * progress (remaining and total count and size, current file, error, state, pause reason), the
 * statistics of the current backup period, the appointed-time window and the big file being
 * uploaded. Built by CloudBackupTask.buildSnapshot.
 */
public final class BackupItem {

    private final String backupId;
    private final String backupType;
    private final long remainCount;
    private final long remainSize;
    private final long totalCount;
    private final String currentPath;
    /**
     * errorCode is a long and rpcResult an int; they are separate values, and only rpcResult is
     * documented as zero outside the Fail state.
     */
    private final long errorCode;
    private final String errorMessage;
    private final Task.State state;
    private final Task.PauseCode pauseCode;
    private final int rpcResult;
    /**
     * totalSize sits after rpcResult rather than next to totalCount, in the fields and in the
     * constructor alike, so callers must pass it in that place.
     */
    private final long totalSize;
    private final long lastFinishTime;
    private final int timerFinishCount;
    private final long taskCostTime;
    private final boolean inAppointTime;
    private final boolean appointEnabled;
    /**
     * The appointed window's start and end are kept as the strings the builder passed, unparsed;
     * their format is whatever that caller uses.
     */
    private final String appointStartTime;
    private final String appointEndTime;
    private final long periodTotalCount;
    private final long periodTotalSize;
    private final long finishCount;
    private final long finishSize;
    private final long appointFinishCount;
    /**
     * duplicateCount and appointFinishCount are stored apart from finishCount; nothing here adds
     * them into it or subtracts them from it.
     */
    private final long duplicateCount;
    private final int finishType;
    private final boolean inHasFileTaskPeriod;
    private final UploadingFileSnapshot bigFile;

    /**
     * The 28 parameters are positional and many neighbours share a type (remainCount, remainSize
     * and totalCount are all long; appointStartTime and appointEndTime are both String), so
     * swapped arguments still compile and show wrong values. A new field needs the same place in
     * the field list, this signature and the builder's call.
     */
    public BackupItem(String backupId, String backupType, long remainCount, long remainSize, long totalCount,
                      String currentPath, long errorCode, String errorMessage, Task.State state,
                      Task.PauseCode pauseCode, int rpcResult, long totalSize, long lastFinishTime,
                      int timerFinishCount, long taskCostTime, boolean inAppointTime, boolean appointEnabled,
                      String appointStartTime, String appointEndTime, long periodTotalCount, long periodTotalSize,
                      long finishCount, long finishSize, long appointFinishCount, long duplicateCount,
                      int finishType, boolean inHasFileTaskPeriod, UploadingFileSnapshot bigFile) {
        this.backupId = backupId;
        this.backupType = backupType;
        this.remainCount = remainCount;
        this.remainSize = remainSize;
        this.totalCount = totalCount;
        this.currentPath = currentPath;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.state = state;
        this.pauseCode = pauseCode;
        this.rpcResult = rpcResult;
        this.totalSize = totalSize;
        this.lastFinishTime = lastFinishTime;
        this.timerFinishCount = timerFinishCount;
        this.taskCostTime = taskCostTime;
        this.inAppointTime = inAppointTime;
        this.appointEnabled = appointEnabled;
        this.appointStartTime = appointStartTime;
        this.appointEndTime = appointEndTime;
        this.periodTotalCount = periodTotalCount;
        this.periodTotalSize = periodTotalSize;
        this.finishCount = finishCount;
        this.finishSize = finishSize;
        this.appointFinishCount = appointFinishCount;
        this.duplicateCount = duplicateCount;
        this.finishType = finishType;
        this.inHasFileTaskPeriod = inHasFileTaskPeriod;
        // The given UploadingFileSnapshot reference is held as is, not copied.
        this.bigFile = bigFile;
    }

    public String getBackupId() { return backupId; }
    public String getBackupType() { return backupType; }
    public long getRemainCount() { return remainCount; }
    public long getRemainSize() { return remainSize; }
    public long getTotalCount() { return totalCount; }
    public String getCurrentPath() { return currentPath; }
    public long getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }
    /**
     * state and pauseCode are separate values; nothing here ties a pause code to a paused state.
     */
    public Task.State getState() { return state; }
    public Task.PauseCode getPauseCode() { return pauseCode; }
    /** The fail code of the failing file; 0 unless the state is Fail. */
    public int getRpcResult() { return rpcResult; }
    public long getTotalSize() { return totalSize; }
    public long getLastFinishTime() { return lastFinishTime; }
    public int getTimerFinishCount() { return timerFinishCount; }
    public long getTaskCostTime() { return taskCostTime; }
    /**
     * inAppointTime and appointEnabled are independent flags; the snapshot derives neither from
     * the other nor from the window strings.
     */
    public boolean isInAppointTime() { return inAppointTime; }
    public boolean isAppointEnabled() { return appointEnabled; }
    public String getAppointStartTime() { return appointStartTime; }
    public String getAppointEndTime() { return appointEndTime; }
    /** The file count of the current backup period. */
    public long getPeriodTotalCount() { return periodTotalCount; }
    public long getPeriodTotalSize() { return periodTotalSize; }
    public long getFinishCount() { return finishCount; }
    public long getFinishSize() { return finishSize; }
    public long getAppointFinishCount() { return appointFinishCount; }
    public long getDuplicateCount() { return duplicateCount; }
    /**
     * finishType is an int passed through unchanged; its values are set by the builder.
     */
    public int getFinishType() { return finishType; }
    public boolean isInHasFileTaskPeriod() { return inHasFileTaskPeriod; }
    /** The big file being uploaded, or null. */
    public UploadingFileSnapshot getBigFile() { return bigFile; }

    /** The files the period backed up. */
    public long getFileCount() { return finishCount; }

    /** The bytes the period backed up. */
    public long getFileSize() { return finishSize; }
}
