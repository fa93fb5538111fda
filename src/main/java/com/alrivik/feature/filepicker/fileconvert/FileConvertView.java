/*
 * Contract for a view that exposes the chosen files, accepts a new file list and shows an export
 * count.
 */
package com.alrivik.feature.filepicker.fileconvert;

import filemodel.FileItem;

import java.util.List;

public interface FileConvertView {

    List<FileItem> getSelectedFileList();

    void setFileList(List<FileItem> list);

    void setExportCount(int size);

}
