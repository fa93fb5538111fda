/*
 * Passes process completion to the converter. The success flag and final node go, with the stored
 * converter and callback, to FileConverter.onPdfConverted. Start and per-node events take no
 * action.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import app.result2.ProcessListener;

public final class ProcessNodeListener implements ProcessListener {

    public final FileConverter converter;

    public final FileConverter.ConvertCallback callback;

    public ProcessNodeListener(FileConverter converter, FileConverter.ConvertCallback callback) {
        this.converter = converter;
        this.callback = callback;
    }

    @Override
    public final void onComplete(boolean success, IProcessNode node) {
        FileConverter.onPdfConverted(converter, callback, success, node);
    }

    @Override
    public void onNodeStart(IProcessNode node) {}

    @Override
    public void onNodeFinish(IProcessNode node) {}

    @Override
    public void onStart() {}

}
