package com.alrivik.feature.study.edit.task.main;

import java.util.List;

import app.scan.model.PaperPageNode;

/**
 * Told when a multi-picture capture has been cropped and confirmed.
 */
public interface IMultiTakePicListener {
    void onResultsReady2(List<PaperPageNode> pageNodes, String taskId);
}
