/*
 * Callbacks for an upload record's lifecycle: start, progress, pause, cancel, error with a code
 * and message, and finish with a stage and message. onUploadStatus receives only an int.
 */
package app.clouddrive.upload3;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public interface UploadRecordListener {
    void onUploadCancel(FileUploadRecord fileUploadRecord);

    void onUploadError(FileUploadRecord fileUploadRecord, int code, String msg);

    void onUploadFinish(FileUploadRecord fileUploadRecord, int stage, String msg);

    void onUploadPause(FileUploadRecord fileUploadRecord);

    void onUploadProgress(FileUploadRecord fileUploadRecord, long j, long j2);

    void onUploadStart(FileUploadRecord fileUploadRecord);

    void onUploadStatus(int status);
}
