package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

class SetNullImageCacheNode extends IProcessNode<Void, Void> {
    public SetNullImageCacheNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext nodeContext, Void input, @NonNull @NotNull NodeCallback<Void> nodeCallback) {
        nodeCallback.onFinish(true, nodeContext, null);
    }
}
