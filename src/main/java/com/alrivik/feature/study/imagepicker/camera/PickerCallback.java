/*
 * Receives results from the camera flow started by the add item of CameraImagePickerWindow. Each
 * page reported through onItemAdded becomes a selected FileData in the window's view model. When
 * processing finishes, onResultsReady confirms the selection and switches the view model back to
 * the picker window. Retry and finish only write a log line.
 */
package com.alrivik.feature.study.imagepicker.camera;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.imagepicker.PickerLogger;
import com.alrivik.feature.study.main.ai.VqaCameraProcess;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.filepicker.model.FileData;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.scan.model.PaperPageNode;
import chat.bridge.ImageSource;

public class PickerCallback implements VqaCameraProcess.ProcessCallback {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Window whose view model receives the captured images and which is shown again once results
     * are ready.
     */
    final CameraImagePickerWindow window;

    PickerCallback(CameraImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onRetry() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        PickerLogger.log("CameraImagePickerWindow", "onPermissionDeny() called");
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        PickerLogger.log("CameraImagePickerWindow", "finish() called");
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> paperPageNodeList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, paperPageNodeList});
            return;
        }
        Objects.toString(paperPageNodeList);
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> paperPageNodeList, String uuid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, paperPageNodeList, uuid});
            return;
        }
        Objects.toString(paperPageNodeList);
    }

    @Override
    public void onItemAdded(PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, paperPageNode});
            return;
        }
        PickerLogger.log("CameraImagePickerWindow", "onItemAdded() called with: item = [" + paperPageNode + "]");

        // A null result means the page had no image or its file no longer exists, and then nothing
        // is added.
        FileData fileData = buildFileData(paperPageNode);
        if (fileData == null) {
            return;
        }

        ArrayList<FileData> fileList = new ArrayList<>();
        fileList.add(fileData);
        // The single item is wrapped in a list because updateSelectedFiles takes a batch; the true
        // flag here is the counterpart of the false flag PickerSelectionListener passes when it
        // removes an item.
        window.viewModel.updateSelectedFiles(fileList, true);
    }

    private FileData buildFileData(PaperPageNode paperPageNode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (FileData) surgeon.surgeon$dispatch("4", new Object[]{this, paperPageNode});
        }
        // Returns null for a missing node or image, and also when the image path no longer exists
        // on disk, so only existing files become selection entries.
        if (paperPageNode == null || paperPageNode.getFileImage() == null) {
            return null;
        }
        File file = new File(paperPageNode.getFileImage().getPath());
        if (!file.exists()) {
            return null;
        }
        FileData fileData = new FileData();
        fileData.setFullPath(file.getAbsolutePath());
        fileData.setDisplayName(file.getName());
        fileData.setSize(file.length());
        fileData.setSelected(true);
        fileData.setSelectable(true);
        // Pages with an empty or null source are tagged "shoot".
        fileData.setDataSource(TextUtils.isEmpty(paperPageNode.getSource()) ? "shoot" : paperPageNode.getSource());
        // The new item takes the current selection size as its index. With two images already
        // selected it gets 2, which is the next free position when the existing indices run from 0
        // to size − 1.
        fileData.setSelectIdx(window.viewModel.getSelectedFileList().size());
        fileData.setType("image");
        return fileData;
    }

    @Override
    public void onAiRequest(List list, String sessionId, ImageSource imageSource, String article, List list1, String viewId) {

    }

    @Override
    public void onResultsReady(List<StandardImageInfo> finalImageList, String finalUuid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, finalImageList, finalUuid});
            return;
        }
        PickerLogger.log("CameraImagePickerWindow", "onAllPictureFinishAfterProcess() called with: imageList = [" + finalImageList + "], source = [" + finalUuid + "]");
        // The selection is confirmed first, and only then does the view model switch back to this
        // picker window.
        window.viewModel.confirmSelection();
        window.viewModel.switchToWindow(window);
    }
}
