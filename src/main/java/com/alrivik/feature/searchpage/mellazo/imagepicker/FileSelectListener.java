/*
 * Callback that receives the selected files with a request id and two status flags.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker;

import com.alrivik.filepicker.model.FileData;

import java.util.List;

public interface FileSelectListener {
    void onFilesSelected(List<FileData> selectedItems, long requestId, boolean success, boolean isQuit);
}
