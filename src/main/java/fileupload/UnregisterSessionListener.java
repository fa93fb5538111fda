/*
 * Uploader-ready callback created by UploadSession.unregister. It holds the session id captured
 * before the session's fields were reset, and runs UnregisterSessionTask with that id on a
 * ThreadManager thread.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploader;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

public final class UnregisterSessionListener implements CloudUploadDispatcher.CloudUploadCallback {
    public final String sessionId;

    public UnregisterSessionListener(String str) {
        this.sessionId = str;
    }

    @Override
    public final void onUploaderReady(FileUploader uploader) {
        ThreadManager.execute(new UnregisterSessionTask(uploader, this.sessionId));
    }
}
