package com.alrivik.feature.study.main.ai;

import com.alrivik.feature.study.edit.task.main.EditTaskCallback;

import java.util.List;

import app.scan.model.PaperPageNode;

/**
 * Forwards the photo list's events to the process's main controller, and skips the forward when
 * there is none.
 */
final class PhotoListCallback implements EditTaskCallback {
    private final VQAMultiTakePicProcess process;

    PhotoListCallback(VQAMultiTakePicProcess process) {
        this.process = process;
    }

    @Override
    public void onDismiss() {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onDismiss();
        }
    }

    @Override
    public void onPhotosConfirmed(List<PaperPageNode> list, String str) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onPhotosConfirmed(list, str);
        }
    }

    @Override
    public void onPhotoAdded(PaperPageNode paperPageNode) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onPhotoAdded(paperPageNode);
        }
    }

    @Override
    public void onPhotosAdded(List<PaperPageNode> list) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onPhotosAdded(list);
        }
    }
}
