/*
 * Requests permission through PermissionsUtil under the "CLOUD_DRIVE_ASR_IMPORT" key. The intent
 * goes to a PermissionResultCallback, which continues the import once the result arrives.
 */
package app.asr;

import android.content.Intent;

import com.alrivik.services.permission.PermissionsUtil;

/**
 * 请求存储权限
 */
public final class ImportPermissionRunnable implements Runnable {
    public final Intent intent;

    public ImportPermissionRunnable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        PermissionsUtil.request(new PermissionResultCallback(intent),
                true, null, "CLOUD_DRIVE_ASR_IMPORT");
    }
}
