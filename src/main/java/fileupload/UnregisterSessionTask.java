/*
 * Unregisters one session id from the uploader and ignores any RemoteException. The id is fixed at
 * construction rather than read from UsbSession, so it still names the registered session even if
 * the user id has changed since.
 */
package fileupload;

import android.os.RemoteException;

import com.uc.framework.fileupdown.upload.FileUploader;

public final class UnregisterSessionTask implements Runnable {
    public final FileUploader uploader;
    public final String sessionId;

    public UnregisterSessionTask(FileUploader uploader, String str) {
        this.uploader = uploader;
        this.sessionId = str;
    }

    public final void run() {
        FileUploader uploader = this.uploader;
        String str = this.sessionId;
        try {
            uploader.unregisterSession(str);
        } catch (RemoteException e) {
        }
    }
}
