package com.alrivik.feature.setting.developer.customize;

import java.util.List;

public final class CameraCaptureCallback implements CameraCaptureDevDialog.CheckBoxChangeListener {
    public final CameraCaptureDevDialog dialog;

    public final List captureFiles;

    public final boolean enabled;

    public CameraCaptureCallback(CameraCaptureDevDialog dialog, boolean enabled, List captureFiles) {
        this.dialog = dialog;
        this.enabled = enabled;
        this.captureFiles = captureFiles;
    }

}
