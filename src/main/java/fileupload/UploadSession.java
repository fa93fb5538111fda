/*
 * Keeps the USB upload session registered with the cloud uploader and reacts to network changes
 * while it is registered. register marks the session as requested, asks the dispatcher for an
 * uploader and starts listening for network state. When the uploader arrives, startSession
 * performs the registration and records the id. While registered, network-up triggers a resume and
 * network-down marks records failed. unregister sends the unregister request for the recorded id
 * and resets all state.
 */
package fileupload;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.FileUploadListener;
import com.uc.framework.fileupdown.upload.FileUploader;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import net.lanvotro.NetStateNotifier;

public class UploadSession {

    /**
     * Set only after registerSession succeeds, so unregister sends a request only for a session
     * that was actually registered.
     */
    private String sessionId;
    private boolean registered = false;
    /**
     * Set by register and cleared by unregister. startSession refuses to run without it, so an
     * unregister that lands before the uploader callback cancels the pending registration.
     */
    private boolean requested = false;

    private final NetStateNotifier.NetStateListener listener = (state, detailedState) -> {
        if (state) {
            if (registered) {
                CloudUploadDispatcher.getInstance().requestUploader(new SessionResumeListener(this));
            }
        } else {
            if (registered) {
                CloudUploadDispatcher.getInstance().requestUploader(new SessionPauseListener(this));
            }
        }
    };

    public static void startSession(UploadSession uploadSession, FileUploader uploader, FileUploadListener listener) {
        try {
            if (TextUtils.isEmpty(UsbSession.getSessionId()) || uploadSession.registered || !uploadSession.requested) {
                return;
            }
            String sid = UsbSession.getSessionId();
            // registered is set only when this call doesn't throw, so after a RemoteException a
            // later register call can try again.
            uploader.registerSession("CLOUD_DRIVE", sid, -1, listener);
            uploadSession.sessionId = sid;
            uploadSession.registered = true;
        } catch (RemoteException ignored) {
        }
    }

    public void register(FileUploadListener listener) {
        if (TextUtils.isEmpty(UsbSession.getSessionId())) {
            return;
        }
        if (registered) {
            return;
        }
        ULog.i("Usb.CloudUpload", "init session");
        requested = true;
        CloudUploadDispatcher.getInstance().requestUploader(new RegisterSessionTask(this, listener));
        NetStateNotifier.getInstance().addListener(this.listener, false);
    }

    public void unregister() {
        ULog.i("Usb.CloudUpload", "unregisterSession curSessionId=" + sessionId);
        String curSessionId = sessionId;
        if (!TextUtils.isEmpty(curSessionId)) {
            CloudUploadDispatcher.getInstance().requestUploader(new UnregisterSessionListener(curSessionId));
        }
        registered = false;
        requested = false;
        // Reset to empty, so a second unregister call skips the unregister request.
        sessionId = "";
        NetStateNotifier.getInstance().removeListener(listener);
    }

}
