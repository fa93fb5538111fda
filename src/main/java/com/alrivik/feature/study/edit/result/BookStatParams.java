package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import edit.smartdet.AssetBatchRunnable;

/**
 * The correction step when the page's corrected image is already cached: no correction runs, the
 * correction context only names the cached image, so nothing is written back for it.
 */
public class BookStatParams extends IProcessNode<Object, AssetBatchRunnable, PaperEditor> {

    public BookStatParams(String name) {
        super(name);
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> context, Object input,
                                @NonNull ResultCallback<AssetBatchRunnable, PaperEditor> callback) {
        RequestSignature signature = context.globalData.getInfo().getCroppedImage();
        if (signature == null) {
            setErrorMessage("no_correct_cache", "the corrected image has no signature");
            callback.onResult(false, context, null);
            return;
        }
        AssetBatchRunnable correctContext = new AssetBatchRunnable();
        correctContext.getSignature().setSilently(signature);
        callback.onResult(true, context, correctContext);
    }
}
