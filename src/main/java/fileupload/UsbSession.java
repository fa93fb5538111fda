/*
 * Derives the USB upload session id from the cloud-drive user id; for example, user id 42 gives
 * 42_usb, and no user id gives null.
 */
package fileupload;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.CloudDriveHelper;

public class UsbSession {

    public static String getSessionId() {
        String sessionId = CloudDriveHelper.getUserId();
        return TextUtils.isEmpty(sessionId) ? null : sessionId + "_usb";
    }

}
