package com.alrivik.feature.setting.developer.customize;

import java.util.List;

public final class CameraDialogItemListener implements CameraCaptureDevDialog.CheckBoxChangeListener {
    public final CameraCaptureDevDialog dialog;
    public final boolean singleChoice;
    public final List items;

    public CameraDialogItemListener(CameraCaptureDevDialog dialog, boolean singleChoice, List items) {
        this.dialog = dialog;
        this.singleChoice = singleChoice;
        this.items = items;
    }
}
