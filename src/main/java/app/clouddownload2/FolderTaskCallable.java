/*
 * Runs one repair step for a folder download as a Callable<Boolean>. It passes the session id, the
 * record, the directory result and the folder task's own record to the download repository's
 * synchronizeRepairedLocations. It returns that call's answer as the task result.
 */
package app.clouddownload2;

import app.util.sort.DirectoryManager;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.alrivik.feature.clouddrive.download.folder.CDFolderDownloadTask;
import file.download.repository.DownloadDatabaseHolder;
import file.download.repository.FileDownloadRepository;
import folderstate.DownloadTaskInfo;

import java.util.concurrent.Callable;

public final class FolderTaskCallable implements Callable<Boolean> {

    public final String sessionId;

    public final FileDownloadRecord record;

    public final DirectoryManager.Result directoryResult;

    public final CDFolderDownloadTask task;

    public FolderTaskCallable(String sessionId, FileDownloadRecord record, DirectoryManager.Result directoryResult, CDFolderDownloadTask task) {
        this.sessionId = sessionId;
        this.record = record;
        this.directoryResult = directoryResult;
        this.task = task;
    }

    @Override
    public final Boolean call() {
        FileDownloadRepository repository = DownloadDatabaseHolder.getRepository();
        CDFolderDownloadTask task = this.task;
        // Each step of this null chain yields null instead of throwing, so a missing task or
        // folder state still reaches the repository call, just with a null folder record.
        DownloadTaskInfo folderState = task == null ? null : task.getFolderState();
        FileDownloadRecord folderRecord = folderState == null ? null : folderState.getRecord();
        // The Boolean comes straight from the repository and is not changed here.
        return repository.synchronizeRepairedLocations(this.sessionId, this.record, this.directoryResult, folderRecord);
    }
}
