/*
 * Receives one file item, wraps it in a new one-element list and passes it to the window's
 * list-based convert click handler.
 */
package com.alrivik.feature.filepicker.fileconvert;

import com.bririlin.kmp.base.utils.ValueCallback2;

import filemodel.FileItem;

import java.util.ArrayList;

class SelectedFileCallback implements ValueCallback2 {

    final FileConvertWindow window;

    SelectedFileCallback(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onReceiveValue(Object value) {
        // A value that is not a FileItem throws ClassCastException here.
        FileItem fileItem = (FileItem) value;
        ArrayList<FileItem> files = new ArrayList<>();
        files.add(fileItem);
        FileConvertWindow.onConvertClick(window, files);
    }
}
