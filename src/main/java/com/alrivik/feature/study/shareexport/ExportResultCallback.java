/*
 * Links one local export to the future built in ShareExportManager.exportInternal. On success, it
 * hands the exported paths and the completer to an ExportUploadTask on a background thread; on
 * failure, it completes that future exceptionally. Plain results go straight to the dispatcher,
 * while upload results and upload errors are reported to UploadNotifier.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.ucweb.common.util.thread.ThreadManager;

import export.UploadNotifier;

public class ExportResultCallback implements ExportCallback {
    final String exportDir;
    final ExportStateManager stateManager;
    final ExportTaskData taskData;
    final IExportManager.ExportResultType resultType;
    /**
     * Completer of the future that handleExportResult listens on. If neither onError nor the
     * ExportUploadTask posted by onSuccess ever uses it, handleExportResult is never reached for
     * this export.
     */
    final CallbackToFutureAdapter.Completer completer;
    final ExportResultDispatcher dispatcher;


    ExportResultCallback(String exportDir,
                         ExportStateManager stateManager, ExportTaskData taskData, IExportManager.ExportResultType resultType, CallbackToFutureAdapter.Completer completer,
                         ExportResultDispatcher dispatcher) {

        this.exportDir = exportDir;
        this.stateManager = stateManager;
        this.taskData = taskData;
        this.resultType = resultType;
        this.completer = completer;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(IExportManager.ExportResultType resultType, Object o) {
        dispatcher.onResult(resultType, o);
    }

    @Override
    public void onSuccess(String[] paths, ResultListener callback) {
        // Every field of this callback except the dispatcher travels with the task, so the caller
        // of onSuccess is not kept busy by the work that follows.
        ThreadManager.post(2, new ExportUploadTask(paths, callback, exportDir, stateManager,
                taskData, resultType, completer));
    }

    @Override
    public void onExportStart() {
        // nothing to do now
    }

    @Override
    public void onUploadProgress(FileUploadRecord fileUploadRecord, int progress, String message, int total) {
        // Upload progress is not tracked for the export's future, as with onUploadResult below.
    }

    @Override
    public void onError(int i, String s) {
        // Wrapping the error in RxCustomException lets handleExportResult read the code and
        // message back from the cause of the failed future. It then passes them to the dispatcher
        // unchanged instead of the generic code 108.
        RxCustomException ex = new RxCustomException(i, s);
        completer.setException(ex);
    }

    @Override
    public void onUploadResult(FileUploadRecord fileUploadRecord, int code, String message) {
        // A status report of the upload goes to UploadNotifier, as upload errors do.
        UploadNotifier.notifyUploadResult(this, fileUploadRecord, code, message);
    }

    @Override
    public void onUploadResult(FileUploadRecord fileUploadRecord, int i, String s, int i2) {

    }

    @Override
    public void onUploadError(FileUploadRecord fileUploadRecord, int i, String s) {
        UploadNotifier.notifyUploadResult(this, fileUploadRecord, i, s);
    }
}
