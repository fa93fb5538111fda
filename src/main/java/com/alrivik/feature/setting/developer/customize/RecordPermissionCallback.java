/*
 * Starts recording through AsrRecordSettings once RECORD_AUDIO is granted. A denial does nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionCallback;

class RecordPermissionCallback implements PermissionCallback {
    @Override
    public void onGranted() {
        AsrRecordSettings.startRecordAfterPermission();
    }

    @Override
    public void onDenied(String[] strArr) {
    }

    public RecordPermissionCallback() {
    }
}
