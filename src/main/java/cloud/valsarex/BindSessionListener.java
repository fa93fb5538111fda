/*
 * Binds one completed upload record to the app-backup session once the upload service is ready.
 * The session id is read from BackupManager at that moment, and any exception from the bind is
 * ignored.
 */
package cloud.valsarex;

import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.uc.framework.fileupdown.upload.FileUploadManager2;

public final class BindSessionListener implements UploadServiceManager.ServiceReadyCallback {

    public final String recordId;

    public BindSessionListener(final String recordId) {
        this.recordId = recordId;
    }

    @Override
    public final void onServiceReady(final FileUploadManager2 manager) {
        final String recordId = this.recordId;
        try {
            String sessionId = BackupManager.Companion.getInstance().getSessionId();
            manager.bindRecord(sessionId, recordId);
        } catch (Exception e) {
        }
    }

}
