/*
 * Process node used when no cached original image exists. It does no work and reports success at
 * once with a null output.
 */
package com.alrivik.brivanix.alinnkit.image;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

class SetNullImageCacheNode extends IProcessNode<Void, Void, Object> {
    public SetNullImageCacheNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext<Object> nodeContext, Void input, @NonNull @NotNull ResultCallback<Void, Object> nodeCallback) {
        nodeCallback.onResult(true, nodeContext, null);
    }
}
