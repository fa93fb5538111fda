/*
 * Handles a failed image upload for a paper task by logging the error message and reporting
 * failure, with a null result, to the stored node callback and context.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.study.edit.PaperTaskLog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;

import weakref.ValueConsumer;

public final class PaperUploadFailHandler implements ValueConsumer {
    public final IProcessNode.ResultCallback callback;
    public final IProcessNode.NodeContext node;

    public PaperUploadFailHandler(IProcessNode.ResultCallback callback, IProcessNode.NodeContext node) {
        this.callback = callback;
        this.node = node;
    }

    @Override
    public final void accept(Object obj) {
        // The value must be a Throwable, because anything else fails the cast before the callback
        // is reached.
        PaperTaskLog.logError("PaperTask", "uploadImages fail " + ((Throwable) obj).getMessage());
        callback.onResult(false, node, null);
    }
}
