/*
 * Queued upload request carrying a raw List of records, built by CloudUploader.uploadList.
 */
package app.clouddrive.upload;

import com.uc.framework.fileupdown.upload.IFileUploadSession;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class UploadListTask implements CloudUploadDispatcher.CloudUploadCallback {

    public final CloudUploader uploader;
    public final List records;

    public UploadListTask(CloudUploader uploader, List records) {
        this.uploader = uploader;
        this.records = records;
    }

    @Override
    public final void execute(IFileUploadSession session) {
        CloudUploader uploader = this.uploader;
        // The records reach asyncUploadList through ThreadManager.execute as the same list
        // reference that was passed to the constructor; the session is registered first if needed.
        ThreadManager.execute(() -> {
            CloudUploader.asyncUploadList(uploader, session, records);
        });
    }
}
