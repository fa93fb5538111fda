/*
 * Chooses the authentication headers for upload requests and refuses to send when a record's
 * account session cannot be confirmed. Each record is first resolved to a session id, or to null
 * when default headers suffice. addAuthHeaders then either applies the default cloud drive headers
 * or captures an UploadAccountSnapshot for that session and asks it for two header values. Every
 * failed check throws the same ErrorCodeException built by accountUnavailableError, so callers see
 * one code for a missing, mismatched or expired session.
 */
package com.alrivik.feature.clouddrive.upload;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import java.util.List;

import org.json.JSONObject;

import app.clouddrive.upload3.UploadSessionKey;

/**
 * Header selection and session-validity checks for upload requests.
 */
public final class UploadAuthHelper {

    /**
     * Evaluated once at class load; records in this mode always need a session check, even without
     * expected_uid in their meta.
     */
    static final int subjectCutoutUploadMode = CloudDriveUploadModeConst.UPLOAD_MODE_SUBJECT_CUTOUT.getKey();
    /**
     * One empty AccountScope instance is shared by capture, isCurrent and runIfCurrent, so every
     * snapshot is created and checked against the same scope object.
     */
    private static final UploadAccountSnapshot.AccountScope emptyAuthListener = new UploadAccountSnapshot.AccountScope() {
    };

    /**
     * Captures an account snapshot for the given session.
     */
    public static UploadAccountSnapshot loadSession(String uid) {
        return UploadAccountSnapshot.capture(uid, emptyAuthListener);
    }

    private static ErrorCodeException accountUnavailableError() {
        return new ErrorCodeException(90025, "Upload account is no longer available");
    }

    /**
     * Returns the session used for request headers, or {@code null} for normal uploads.
     * Cutout records and records with an expected UID must match the record's session.
     */
    private static String resolveSessionId(FileUploadRecord record) throws ErrorCodeException {
        JSONObject meta = record.getMetaInfo();
        boolean hasExpectedUid = meta != null && meta.has("expected_uid");
        if (!hasExpectedUid && record.getUploadMode() != UploadAuthHelper.subjectCutoutUploadMode) {
            return null;
        }
        // Example: meta {"expected_uid":"A"} on a record whose session is "B" throws; a cutout
        // record with no meta and session "S" returns "S"; an empty session id throws.
        String sessionId = hasExpectedUid
                ? meta.optString("expected_uid", "")
                : record.getSessionId();
        if (TextUtils.isEmpty(sessionId) || !sessionId.equals(record.getSessionId())) {
            throw accountUnavailableError();
        }
        return sessionId;
    }

    public static boolean isAuthorized(UploadAccountSnapshot backend) {
        return backend != null && backend.isCurrent(emptyAuthListener);
    }

    private static void addAuthHeaders(HttpRequest.Builder request, String vcode, String sessionId) throws ErrorCodeException {
        if (sessionId == null) {
            CloudDriveHelper.addAuthHeaders(request, vcode);
            return;
        }
        UploadAccountSnapshot.AccountScope authListener = emptyAuthListener;
        UploadAccountSnapshot backend = UploadAccountSnapshot.capture(sessionId, authListener);
        if (backend == null) {
            throw accountUnavailableError();
        }
        String[] wgIds;
        try {
            // runIfCurrent runs the key under the snapshot only while it is still current, and an
            // IllegalStateException from it becomes the account error. The result is read as two
            // strings: index 0 goes to X-U-KPS-WG and index 1 to X-U-SIGN-WG.
            wgIds = (String[]) backend.runIfCurrent(authListener, new UploadSessionKey(vcode));
        } catch (IllegalStateException unused) {
            throw accountUnavailableError();
        }
        if (TextUtils.isEmpty(wgIds[0]) || TextUtils.isEmpty(wgIds[1])) {
            throw accountUnavailableError();
        }
        request.enableCookie(false);
        request.addHeader("X-U-KPS-WG", wgIds[0]);
        request.addHeader("X-U-VCODE", vcode);
        request.addHeader("X-U-SIGN-WG", wgIds[1]);
    }

    /**
     * Adds headers for a single upload record and verifies a server-side cutout session before send.
     */
    public static void addRecordAuthHeaders(HttpRequest.Builder request,
                                            String vcode,
                                            FileUploadRecord record) throws ErrorCodeException {
        addAuthHeaders(request, vcode, resolveSessionId(record));
    }

    /**
     * Adds one header set for a batch only when all records share the same effective auth session.
     */
    public static void addBatchAuthHeaders(HttpRequest.Builder request,
                                           String vcode,
                                           List<FileUploadRecord> records) throws ErrorCodeException {
        String sharedSessionId = null;
        // First pass: all records that need a session must name the same one, and records
        // resolving to null are skipped.
        for (FileUploadRecord record : records) {
            String recordSessionId = resolveSessionId(record);
            if (recordSessionId == null) {
                continue;
            }
            if (sharedSessionId != null && !sharedSessionId.equals(recordSessionId)) {
                throw accountUnavailableError();
            }
            sharedSessionId = recordSessionId;
        }
        if (sharedSessionId != null) {
            // Second pass: once any record needs a session, every record in the batch, including
            // normal ones, must carry that session id. Example: a cutout record in session S with
            // a normal record in session T throws, while an empty list or an all-normal batch gets
            // the default headers.
            for (FileUploadRecord record : records) {
                if (!sharedSessionId.equals(record.getSessionId())) {
                    throw accountUnavailableError();
                }
            }
        }
        addAuthHeaders(request, vcode, sharedSessionId);
    }

}
