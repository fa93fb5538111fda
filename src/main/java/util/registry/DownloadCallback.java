/*
 * Declares the callbacks for download tasks. They cover lifecycle events from being added and
 * prepared through start, pause, resume, retry, recovery, finish, cancel and deletion, and
 * progress at task, chunk and segment level. They also cover notices about a record store request,
 * a count, a toast message and a policy object.
 */
package util.registry;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface;

import account.AccountSwitchAction;
import app.download2.RecordStore;
import transfer.AddMorePageData;
import transfer.AudioBinderInterface;

import java.util.HashSet;

public interface DownloadCallback {
    void onTaskAdded(FileDownloadRecord record);

    void onToast(String message);

    /**
     * Success and error details arrive together in one call.
     */
    void onTaskFinished(FileDownloadRecord record, boolean success, int errorCode, String errorMessage);

    void onTaskProgress(IFileDownloadInterface downloader, FileDownloadRecord record, long downloaded, long total);

    void onRequestStarted(RecordStore store, String action);

    void onCountChanged(int count);

    void onTaskPaused(FileDownloadRecord record);

    /**
     * Shares its trailing permission set, action and delay with onTaskRecovered.
     */
    void onTaskRetry(FileDownloadRecord record, int retryCount, HashSet<String> requiredPermissions, AccountSwitchAction action, long retryDelayMs);

    /**
     * This method and the two segment callbacks share one signature, so implementations must tell
     * them apart by method, not by arguments.
     */
    void onChunkDownloaded(FileDownloadRecord record, long offset, long size, String url, AddMorePageData.Chunk chunk);

    void onTaskCanceled(FileDownloadRecord record);

    void onTaskResumed(FileDownloadRecord record);

    /**
     * The only method here that returns a value: a boolean answer for the given record and error.
     */
    boolean shouldRetry(FileDownloadRecord record, int errorCode, String errorMessage);

    void onTaskStarted(FileDownloadRecord record);

    void onTaskCompleted(FileDownloadRecord record);

    void onSegmentFinished(FileDownloadRecord record, long offset, long size, String url, AddMorePageData.Chunk chunk);

    void onSegmentProgress(FileDownloadRecord record, long offset, long size, String url, AddMorePageData.Chunk chunk);

    void onTaskPrepared(FileDownloadRecord record, AddMorePageData addMorePageData, String extra);

    void onRequestFailed(RecordStore store, String action);

    void onTaskDeleted(FileDownloadRecord record);

    void onPolicyChanged(AudioBinderInterface policy);

    void onTaskErrorDetail(FileDownloadRecord record, int errorCode, String errorMessage, String detail);

    void onTaskStateUpdated(FileDownloadRecord record, boolean isResumed, boolean isCompleted, int errorCode, String detail);

    void onTaskRecovered(FileDownloadRecord record, int state, HashSet<String> requiredPermissions, AccountSwitchAction action, long retryDelayMs);

    /**
     * The state comes before the record here, unlike onTaskRecovered, which takes the record
     * first.
     */
    void onStateChanged(FileDownloadRecord.State state, FileDownloadRecord record);
}
