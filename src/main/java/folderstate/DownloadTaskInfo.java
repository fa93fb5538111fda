package folderstate;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.model.FileScanState;
import com.uc.framework.fileupdown.download.session.FileDownloadSession;

/**
 * The aggregated state of one cloud drive folder download: the folder record, its scan state, the
 * counts and sizes of its child records by state, the last child error and the last session state.
 * The folder's own state is computed from these; {@link #getCurrentRecord()} writes them into the
 * folder record for saving.
 */
public class DownloadTaskInfo {

    private FileDownloadRecord record;
    private FileDownloadRecord.State state = FileDownloadRecord.State.Queueing;
    private FileScanState scanState = FileScanState.UNDEFINED;
    /** The last session state code, or -1 when no session event came yet. */
    private int sessionState = -1;

    private long totalCount;
    private long downloadedCount;
    private long failCount;
    private long pauseCount;
    private long queueCount;
    private long downloadingCount;
    private long suspendCount;
    private long transformingCount;
    private long convertingCount;
    private long downloadedSize;
    private long totalSize;

    private int errorCode;
    private String errorMessage;

    public FileDownloadRecord getRecord() {
        return record;
    }

    public void setRecord(FileDownloadRecord record) {
        this.record = record;
    }

    /** True once a folder record is held. */
    public boolean isLoaded() {
        return record != null;
    }

    /** Reads state, scan state, counts, sizes and fail code back from the folder record. */
    public void refresh() {
        if (record == null) {
            return;
        }
        state = record.getState();
        scanState = record.getScanState();
        totalCount = record.getTotalCount();
        downloadedCount = record.getFinishCount();
        failCount = record.getFailedCount();
        totalSize = record.getTotalSize();
        downloadedSize = record.getDownloadedSize();
        errorCode = record.getFailCode();
    }

    /** The folder record with the aggregated values written into it, or null without a record. */
    public FileDownloadRecord getCurrentRecord() {
        if (record == null) {
            return null;
        }
        record.setState(state);
        record.setScanState(scanState);
        record.setTotalCount((int) totalCount);
        record.setFinishCount((int) downloadedCount);
        record.setFailedCount((int) failCount);
        record.setTotalSize(totalSize);
        record.setDownloadedSize(downloadedSize);
        if (state == FileDownloadRecord.State.Fail) {
            record.setFailCode(errorCode);
        }
        return record;
    }

    public FileDownloadRecord.State getState() {
        return state;
    }

    public void setState(FileDownloadRecord.State state) {
        this.state = state == null ? FileDownloadRecord.State.Queueing : state;
    }

    public FileScanState getScanState() {
        return scanState;
    }

    public void setScanState(FileScanState scanState) {
        this.scanState = scanState == null ? FileScanState.UNDEFINED : scanState;
    }

    public void setCounts(long totalCount, long downloadedCount, long failCount, long pauseCount,
                          long queueCount, long downloadingCount, long suspendCount,
                          long transformingCount, long convertingCount, long downloadedSize,
                          long totalSize) {
        this.totalCount = totalCount;
        this.downloadedCount = downloadedCount;
        this.failCount = failCount;
        this.pauseCount = pauseCount;
        this.queueCount = queueCount;
        this.downloadingCount = downloadingCount;
        this.suspendCount = suspendCount;
        this.transformingCount = transformingCount;
        this.convertingCount = convertingCount;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }

    public int getTotalCount() {
        return (int) totalCount;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /** Adds downloaded bytes between two aggregations; an accelerated child marks the folder too. */
    public void addProgress(long deltaBytes, boolean accRange) {
        if (deltaBytes > 0) {
            downloadedSize += deltaBytes;
        }
        if (accRange && record != null) {
            record.setAccRange(true);
        }
    }

    public long getProgressBytes() {
        return downloadedSize;
    }

    public long getTotalBytes() {
        return totalSize;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Stores the session state code in target (this state when target is null). */
    public void applyState(int sessionStateCode, DownloadTaskInfo target) {
        (target == null ? this : target).sessionState = sessionStateCode;
    }

    private boolean isScanRunning() {
        return record != null && record.isFileScanEnable()
                && scanState != FileScanState.SCAN_SUCCESS && scanState != FileScanState.SCAN_FAIL;
    }

    /**
     * Computes the folder state from the child counts: running children make it Downloading
     * (or Transforming/Converting), queued ones Downloading while the session runs, else Queueing;
     * an unfinished scan keeps it open; then Suspend, Pause, Fail, and Downloaded when all ended well.
     */
    public FileDownloadRecord.State computeState(boolean sessionActive) {
        FileDownloadRecord.State result;
        if (downloadingCount > 0) {
            result = FileDownloadRecord.State.Downloading;
        } else if (transformingCount > 0) {
            result = FileDownloadRecord.State.Transforming;
        } else if (convertingCount > 0) {
            result = FileDownloadRecord.State.Converting;
        } else if (queueCount > 0) {
            result = sessionActive ? FileDownloadRecord.State.Downloading : FileDownloadRecord.State.Queueing;
        } else if (isScanRunning()) {
            if (scanState == FileScanState.SCAN_PAUSE) {
                result = FileDownloadRecord.State.Pause;
            } else if (scanState == FileScanState.SCAN_SUSPEND) {
                result = FileDownloadRecord.State.Suspend;
            } else {
                result = sessionActive ? FileDownloadRecord.State.Downloading : FileDownloadRecord.State.Queueing;
            }
        } else if (suspendCount > 0) {
            result = FileDownloadRecord.State.Suspend;
        } else if (pauseCount > 0) {
            result = FileDownloadRecord.State.Pause;
        } else if (failCount > 0 || scanState == FileScanState.SCAN_FAIL) {
            result = FileDownloadRecord.State.Fail;
        } else {
            result = FileDownloadRecord.State.Downloaded;
        }
        state = result;
        return result;
    }

    /** Computes the folder state from a session state code while the children do not decide it. */
    public FileDownloadRecord.State computeStateAt(int sessionStateCode) {
        sessionState = sessionStateCode;
        if (sessionStateCode == FileDownloadSession.SessionState.PauseAll.code()) {
            state = FileDownloadRecord.State.Pause;
        } else if (sessionStateCode == FileDownloadSession.SessionState.Suspend.code()) {
            state = FileDownloadRecord.State.Suspend;
        } else if (sessionStateCode == FileDownloadSession.SessionState.ResumeAll.code()
                || sessionStateCode == FileDownloadSession.SessionState.KeepOn.code()) {
            state = FileDownloadRecord.State.Downloading;
        }
        return state;
    }

    /** True when the folder download has ended, well or badly. */
    public boolean isFinished() {
        return state == FileDownloadRecord.State.Downloaded || state == FileDownloadRecord.State.Fail;
    }

    public boolean isSuccess() {
        return state == FileDownloadRecord.State.Downloaded;
    }

    /** True once the folder is downloaded; its scan state is then no longer changed. */
    public boolean isTerminal() {
        return state == FileDownloadRecord.State.Downloaded;
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo{state=" + state + ", scanState=" + scanState
                + ", sessionState=" + sessionState + ", total=" + totalCount
                + ", downloaded=" + downloadedCount + ", failed=" + failCount
                + ", paused=" + pauseCount + ", queued=" + queueCount
                + ", downloading=" + downloadingCount + ", suspended=" + suspendCount
                + ", size=" + downloadedSize + "/" + totalSize
                + ", error=" + errorCode + " " + errorMessage + "}";
    }
}
