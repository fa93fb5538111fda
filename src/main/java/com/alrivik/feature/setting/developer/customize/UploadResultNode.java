package com.alrivik.feature.setting.developer.customize;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.io.File;

class UploadResultNode extends IProcessNode<Void, String> {

    final File outputFile;

    UploadResultNode(OSSUploadDialog dialog, String name, final File outputFile) {
        super(name);
        this.outputFile = outputFile;
    }

    @Override
    protected void processInner(@NonNull ProcessContext context, Void input, @NonNull ResultCallback<String> callback) {
        callback.onResult(true, context, outputFile.getAbsolutePath());
    }
}
