/*
 * Handles a tap on a folder in the folder list. It forwards the chosen folder to the optional
 * folder callback, tells the window callback to exit, then posts a FolderDataRunnable built from
 * this listener to the ThreadManager.
 */
package com.alrivik.feature.study.imagepicker.folder;

import com.alrivik.filepicker.model.FileFolder;
import com.ucweb.common.util.thread.ThreadManager;

import picker.FolderClickListener;

public class FolderSelectListener implements FolderClickListener {

    final FolderSelectWindow window;

    FolderSelectListener(FolderSelectWindow window) {
        this.window = window;
    }

    @Override
    public void onFolderSelected(FileFolder folder) {
        // The folder callback is optional, so it is null-checked before forwarding.
        if (FolderSelectWindow.getFolderParams(window).getFolderCallback() != null) {
            FolderSelectWindow.getFolderParams(window).getFolderCallback().onFolderSelected(folder);
        }
        FolderSelectWindow.getWindowCallback(window).onWindowExitEvent(false);
        ThreadManager.post(2, new FolderDataRunnable(this));
    }
}
