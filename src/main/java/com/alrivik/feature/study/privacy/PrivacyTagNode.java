package com.alrivik.feature.study.privacy;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The step of the privacy chain after the privacy data: it hands the image on; its state and time
 * are recorded like any node's.
 */
public class PrivacyTagNode<Global> extends IProcessNode<Object, Object, Global> {

    public PrivacyTagNode(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        callback.onResult(true, context, input);
    }
}
