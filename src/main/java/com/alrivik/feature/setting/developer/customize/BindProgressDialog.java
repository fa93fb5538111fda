package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.permission.PermissionResultCallback;

/**
 * The RECORD_AUDIO request result of the ASR record debug menu: a grant starts the recording to a
 * file, a denial is dropped with no message (as RecordPermissionCallback does for the settings
 * menu).
 */
class BindProgressDialog implements PermissionResultCallback {

    @Override
    public void onAllowed() {
        AsrRecordDebugMenu.startRecording();
    }

    @Override
    public void onRejected(String[] permissions) {
    }
}
