package com.alrivik.feature.filepicker.fileconvert;

import fileconvert.list.FileConvertAdapter;

import oo2.ConvertManager;

class PageDismissCallback implements FileConvertAdapter.PermissionListener {

    final FileConvertWindow window;

    PageDismissCallback(FileConvertWindow window) {
        this.window = window;
    }

    /**
     * Marks permission as not granted and flags ConvertManager to refresh.
     */
    @Override
    public void onDismiss() {
        FileConvertWindow.onPermissionChanged(window, false);
        ConvertManager.getInstance().setNeedRefresh(true);
    }
}
