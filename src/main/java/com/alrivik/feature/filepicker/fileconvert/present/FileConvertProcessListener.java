/*
 * Forwards the end of a processing node to FileConvertPresent.onPdfConverted. It adds the
 * presenter, nodes, LiveData, flag and count captured when the listener was built. Start, error
 * and removal events are ignored.
 */
package com.alrivik.feature.filepicker.fileconvert.present;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.List;

import app.result2.ProcessListener;

/**
 * Holds the arguments of one processing run so that onNodeDone can pass them to
 * FileConvertPresent.onPdfConverted along with the node's outcome.
 */
public final class FileConvertProcessListener implements ProcessListener {
    /**
     * All five fields are final and set only in the constructor, so every onNodeDone call on one
     * instance passes the same arguments.
     */
    public final FileConvertPresent presenter;
    public final List nodes;
    public final MutableLiveData liveData;
    public final boolean retryFlag;
    public final int count;

    public FileConvertProcessListener(FileConvertPresent presenter, List nodes, MutableLiveData liveData, boolean retryFlag, int count) {
        this.presenter = presenter;
        this.nodes = nodes;
        this.liveData = liveData;
        this.retryFlag = retryFlag;
        this.count = count;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onNodeDone(boolean success, IProcessNode node) {
        // Only the success flag and node vary per call.
        FileConvertPresent.onPdfConverted(presenter, nodes, liveData, retryFlag, count, success, node);
    }

    @Override
    public void onNodeError(IProcessNode iProcessNode) {

    }

    @Override
    public void onNodeRemoved(IProcessNode iProcessNode) {

    }
}
