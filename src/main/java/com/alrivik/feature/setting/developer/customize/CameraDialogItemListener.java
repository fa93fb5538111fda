package com.alrivik.feature.setting.developer.customize;

import java.util.List;

public final class CameraDialogItemListener implements CameraCaptureDevDialog.DialogCallback {
    public final CameraCaptureDevDialog dialog;
    public final boolean enabled;
    public final List items;

    public CameraDialogItemListener(CameraCaptureDevDialog dialog, boolean enabled, List items) {
        this.dialog = dialog;
        this.enabled = enabled;
        this.items = items;
    }
}
