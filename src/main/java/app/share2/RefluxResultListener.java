package app.share2;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

import app.clipboard.dialog.BackupDevice;

/**
 * Errors get a code, message and detail. Responses come with the share identity they were asked
 * for.
 */
public interface RefluxResultListener {
    void onRefluxError(String code, String message, String detail);

    void onRefluxResponse(UTokenRefluxResponse.RefluxResponseItem refluxResponseItem, BackupDevice.ShareIdentity shareIdentity);
}
