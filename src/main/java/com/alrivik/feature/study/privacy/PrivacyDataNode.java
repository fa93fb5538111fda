package com.alrivik.feature.study.privacy;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of the privacy chain: the request's privacy items are kept in the chain's cache
 * data ("privacy_items") for the steps after it, and the image is handed on.
 */
public class PrivacyDataNode<Global> extends IProcessNode<Object, Object, Global> {

    @NonNull
    private final List<String> items;

    public PrivacyDataNode(List<String> items) {
        super("privacy_data");
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> context, Object input,
                                @NonNull ResultCallback<Object, Global> callback) {
        context.cacheData.put("privacy_items", items);
        callback.onResult(true, context, input);
    }
}
