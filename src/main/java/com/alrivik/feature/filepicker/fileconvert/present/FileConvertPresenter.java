package com.alrivik.feature.filepicker.fileconvert.present;

import com.alrivik.feature.deeplink.handler.FileConvertRequest;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.List;

import filemodel.FileItem;

/**
 * The file-convert window's presenter as the window and its controller name it: the
 * FileConvertPresent of the request, with the window's two convert actions — convert the picked
 * files to a chosen type, or export them as they are.
 */
public class FileConvertPresenter extends FileConvertPresent {

    public FileConvertPresenter(WindowManager2 windowManager, FileConvertRequest request) {
        super(windowManager, request);
    }

    /** Converts the files to convertType (sets it as the output format, then converts). */
    public void convertToType(int convertType, List<FileItem> files) {
        onFilesPicked(convertType, files);
    }

    /** Exports the selected files; immediate exports without the confirm step. */
    public void startConvert(List<FileItem> files, boolean immediate) {
        exportSelected(files, immediate);
    }
}
