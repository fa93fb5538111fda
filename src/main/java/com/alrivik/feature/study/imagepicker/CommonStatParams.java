/*
 * Turns callbacks from the common picker's camera entry into selection changes on that window's
 * view model. Each captured page with an image file on disk becomes a selected image FileData
 * added to the selection. The final results confirm the selection. A retry only logs, and AI
 * requests do nothing.
 */
package com.alrivik.feature.study.imagepicker;

import android.text.TextUtils;

import com.alrivik.feature.study.main.ai.VqaCameraProcess;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.filepicker.model.FileData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.scan.model.PaperPageNode;
import chat.bridge.ImageSource;

/**
 * Camera callbacks of the common picker's camera entry: each shot is added to the picker's
 * selection, and the final results confirm it. The other callbacks do nothing.
 */
final class CommonStatParams implements VqaCameraProcess.ProcessCallback {
    private final CommonImagePickerWindow window;

    CommonStatParams(CommonImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onRetry() {
        PickerLogger.log("CommonImagePickerWindow", "onRetry() called");
    }

    @Override
    public void onItemAdded(PaperPageNode node) {
        // Pages without an image, or whose file is gone, are skipped, so no entry points at a
        // missing file.
        if (node == null || node.getFileImage() == null) {
            return;
        }
        File file = new File(node.getFileImage().getPath());
        if (!file.exists()) {
            return;
        }
        FileData fileData = new FileData();
        fileData.setFullPath(file.getAbsolutePath());
        fileData.setDisplayName(file.getName());
        fileData.setSize(file.length());
        fileData.setSelected(true);
        fileData.setSelectable(true);
        // A page with an empty source is recorded as a camera shot.
        fileData.setDataSource(TextUtils.isEmpty(node.getSource()) ? "shoot" : node.getSource());
        // The index is the selection size before adding, so with two pictures already selected the
        // shot gets index 2.
        fileData.setSelectIdx(window.viewModel.getSelectedFileList().size());
        fileData.setType("image");
        List<FileData> fileList = new ArrayList<>();
        fileList.add(fileData);
        window.viewModel.updateSelectedFiles(fileList, true);
    }

    @Override
    public void onResultsReady(List<StandardImageInfo> images, String behavior) {
        // Confirms everything the view model holds as selected, including the added shots.
        window.viewModel.confirmSelection();
    }

    @Override
    public void onAiRequest(List<PaperPageNode> list, String taskID, ImageSource imageSource, String prompt, List<String> images, String attr) {
    }
}
