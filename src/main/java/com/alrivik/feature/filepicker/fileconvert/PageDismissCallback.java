/*
 * When the adapter reports a granted permission, this hides the window's permission layout and
 * sets the refresh flag on the shared convert manager singleton.
 */
package com.alrivik.feature.filepicker.fileconvert;

import fileconvert.list.FileConvertAdapter;

import convert.ConvertManager;

class PageDismissCallback implements FileConvertAdapter.PermissionListener {

    final FileConvertWindow window;

    PageDismissCallback(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onPermissionGranted() {
        FileConvertWindow.updatePermissionLayout(window, false);
        ConvertManager.getInstance().setNeedRefresh(true);
    }
}
