/*
 * Clears the current USB session from the uploader; SessionReadyListener runs it when a status
 * query finds no USB device connected.
 */
package fileupload;

import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploader;

public final class SessionIdReportTask implements Runnable {
    public final FileUploader uploader;

    public SessionIdReportTask(FileUploader uploader) {
        this.uploader = uploader;
    }

    public final void run() {
        FileUploader uploader = this.uploader;
        String sessionId = UsbSession.getSessionId();
        // With no signed-in user there is no session id, so nothing is cleared; errors from
        // clearSession are ignored.
        if (!TextUtils.isEmpty(sessionId)) {
            try {
                uploader.clearSession(sessionId);
            } catch (Exception e) {
            }
        }
    }
}
