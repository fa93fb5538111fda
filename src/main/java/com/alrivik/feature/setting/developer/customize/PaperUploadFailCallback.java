/*
 * Handles a failed image upload by logging the error message under "PaperTask" and then reporting
 * failure to the node's result callback.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import functions.ErrorConsumer;

public final class PaperUploadFailCallback implements ErrorConsumer {
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext node;

    public PaperUploadFailCallback(IProcessNode.ResultCallback callback, IProcessNode.NodeContext node) {
        this.callback = callback;
        this.node = node;
    }

    @Override
    public final void accept(Object obj) {

        // accept expects a Throwable; any other type passed here throws ClassCastException before
        // the callback runs.
        PaperTaskLog.logInfo("PaperTask", "uploadImages fail %s", ((Throwable) obj).getMessage());
        // Reports failure with false and no result object; the node is passed back so the callback
        // can tell which step failed.
        this.callback.onResult(false, this.node, null);
    }
}
