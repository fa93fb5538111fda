/*
 * Each call of create builds a new one-node chain whose "parse_result" node takes the CropResult
 * from the step before and ends with either a ResultHolder or a failure.
 */
package com.alrivik.feature.study.edit.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;
import app.scan.model.CropResult;

import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;

import edit.smartdet.ResultHolder;

/**
 * The step after a page's remote request: the request's result becomes the page's
 * {@link ResultHolder}, with only the values it brought marked for applying.
 */
public class WelleVex2WidgetManager implements ProcessChain.ProcessNodeFactory {

    /**
     * The page the request ran for; only its released state is read, and only when the node runs,
     * not when the chain is built.
     */
    @NonNull
    private final PaperEditor pageData;

    public WelleVex2WidgetManager(@NonNull PaperEditor pageData) {
        this.pageData = pageData;
    }

    @Override
    public ProcessChain create(Object input, IProcessNode.NodeContext context) {
        return ProcessChain.start(new IProcessNode<CropResult, ResultHolder, Object>("parse_result") {
            @Override
            protected void processInner(@NonNull NodeContext<Object> nodeContext, CropResult result,
                                        @NonNull ResultCallback<ResultHolder, Object> callback) {
                // A page released while the request ran fails the node with "manual_release", so
                // no holder is handed on.
                if (pageData.isReleased()) {
                    setErrorMessage("manual_release");
                    callback.onResult(false, nodeContext, null);
                    return;
                }
                ResultHolder holder = new ResultHolder();
                // A null or empty field leaves its holder value unset; a result with only an image
                // URL sets just the overlay URL.
                if (!TextUtils.isEmpty(result.getCacheId())) {
                    holder.getSourceKey().setValue(result.getCacheId());
                }
                if (!TextUtils.isEmpty(result.getImageUrl())) {
                    holder.getOverlayUrl().setValue(result.getImageUrl());
                }
                if (!TextUtils.isEmpty(result.getOriginUrl())) {
                    holder.getOriginalUrl().setValue(result.getOriginUrl());
                }
                callback.onResult(true, nodeContext, holder);
            }
        });
    }
}
