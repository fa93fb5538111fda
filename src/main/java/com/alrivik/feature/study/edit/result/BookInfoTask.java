package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

/**
 * The first step of a page's init chain: the page's request is built
 * ({@link PaperEditor#buildResult()}), so the steps after it read it through getResult. A request
 * that cannot be built fails the chain.
 */
public class BookInfoTask extends IProcessNode<Object, Object, PaperEditor> {

    public BookInfoTask(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> context, Object input,
                                @NonNull ResultCallback<Object, PaperEditor> callback) {
        try {
            context.globalData.buildResult();
        } catch (Exception e) {
            setErrorMessage("create_request", String.valueOf(e.getMessage()));
            callback.onResult(false, context, null);
            return;
        }
        callback.onResult(true, context, input);
    }
}
