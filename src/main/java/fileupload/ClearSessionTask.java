/*
 * Resumes the current USB upload session through an uploader that has become available;
 * SessionResumeListener schedules it when the network comes back while the session is registered.
 */
package fileupload;

import com.uc.framework.fileupdown.upload.FileUploader;

public final class ClearSessionTask implements Runnable {
    public final UploadSession uploadSession;
    public final FileUploader uploader;

    public ClearSessionTask(UploadSession uploadSession, FileUploader uploader) {
        this.uploadSession = uploadSession;
        this.uploader = uploader;
    }

    public final void run() {
        FileUploader uploader = this.uploader;
        try {
            // The session id is read again at run time, and any exception is ignored, so run never
            // throws.
            uploader.resumeSession(UsbSession.getSessionId(), false);
        } catch (Exception e) {
        }
    }
}
