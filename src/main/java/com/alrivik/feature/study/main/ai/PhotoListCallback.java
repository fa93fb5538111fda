/*
 * Implements each EditTaskCallback method by fetching the process's main controller through
 * VQAMultiTakePicProcess.getMainController and passing the same arguments on unchanged. Because
 * the controller is looked up on every call, events that arrive while there is none are dropped,
 * not queued.
 */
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
    public void finish() {
        // The controller is not cached here, so a controller set or replaced later still receives
        // the next events.
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.finish();
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> list, String str) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onResultsReady2(list, str);
        }
    }

    @Override
    public void onItemAdded(PaperPageNode paperPageNode) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onItemAdded(paperPageNode);
        }
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> list) {
        EditTaskCallback controller = VQAMultiTakePicProcess.getMainController(process);
        if (controller != null) {
            controller.onItemsUpdated(list);
        }
    }
}
