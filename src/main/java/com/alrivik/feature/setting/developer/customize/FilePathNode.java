/*
 * A process node that takes no input and always succeeds at once, passing its file's absolute path
 * to the callback along with the unchanged node context.
 */
package com.alrivik.feature.setting.developer.customize;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.io.File;

class FilePathNode extends IProcessNode<Void, String, Object> {
    final File file;

    FilePathNode(OSSUploadDialog ossUploadDialog, String name, File file) {
        super(name);
        this.file = file;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext<Object> context, Void data, @NonNull IProcessNode.ResultCallback<String, Object> callback) {
        callback.onResult(true, context, file.getAbsolutePath());
    }
}
