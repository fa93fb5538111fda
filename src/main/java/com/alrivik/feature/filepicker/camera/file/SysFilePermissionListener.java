package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.filepicker.camera.file.view.QFileSystemFileGuideView;

/**
 * Hears the all-files access asked for from the guide view of the file picker window: a grant
 * replaces the guide with the list; a refusal leaves the guide showing.
 */
class SysFilePermissionListener implements QFileSystemFileGuideView.SysFilePermListener {

    final QFilePickerWindow window;

    SysFilePermissionListener(QFilePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onResult(boolean granted) {
        FilePickerStats.statGuideResult("guide_view", granted);
        if (granted) {
            window.onStoragePermissionGranted();
        }
    }
}
