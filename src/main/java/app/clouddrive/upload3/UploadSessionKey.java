/*
 * Implements UploadAccountSnapshot.AccountAction while only holding the session id passed in at
 * construction.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadAccountSnapshot;

public final class UploadSessionKey implements UploadAccountSnapshot.AccountAction {
    public final String sessionId;

    public UploadSessionKey(String sessionId) {
        this.sessionId = sessionId;
    }
}
