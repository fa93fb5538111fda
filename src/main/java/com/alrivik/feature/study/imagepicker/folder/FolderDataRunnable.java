/*
 * Reports a folder-classification click to CameraStatTracker, taking the picker options from the
 * FolderSelectWindow held in the owner's window field.
 */
package com.alrivik.feature.study.imagepicker.folder;

import com.alrivik.feature.study.imagepicker.CameraStatTracker;

public final class FolderDataRunnable implements Runnable {

    public final FolderSelectListener owner;

    public FolderDataRunnable(FolderSelectListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CameraStatTracker.trackClassifyFolderClick(FolderSelectWindow.getFolderParams(owner.window).getPickerOptions());
    }
}
