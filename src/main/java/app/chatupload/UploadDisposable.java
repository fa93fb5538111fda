/*
 * Adapts one upload record to RxJava's Disposable. dispose asks the upload service to stop the
 * record, and isDisposed returns true once the service says the record is no longer running.
 */
package app.chatupload;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.FileUploadService;

import io.reactivex.disposables.Disposable;

public final class UploadDisposable implements Disposable {
    final FileUploadService session;
    final String recordId;
    final FileUploadRecord record;

    UploadDisposable(FileUploadService session, String recordId, FileUploadRecord record) {
        this.session = session;
        this.recordId = recordId;
        this.record = record;
    }

    @Override
    public void dispose() {
        try {
            // Any exception from the service is dropped, so dispose never throws.
            this.session.stopRecord(this.recordId, this.record.getRecordId());
        } catch (Exception unused) {
        }
    }

    @Override
    public boolean isDisposed() {
        try {
            return !this.session.isRecordRunning(this.recordId, this.record.getRecordId());
        } catch (Exception unused) {
            // If the service cannot be asked, the upload is treated as disposed.
            return true;
        }
    }
}
