package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import app.edit.config.ImageCache;
import app.edit.config.RequestSignature;
import app.paper.edit.PaperEditor;

import com.alrivik.feature.study.edit.task.process.UploadNode;

/**
 * Uploads the page's HD image that is cached but not uploaded yet, and records the URL it got
 * for the image's signature, so the next check finds it uploaded.
 */
public class UploadHdNode extends UploadNode<Object, PaperEditor> {

    @NonNull
    private final ImageCache.CropInfo cropInfo;

    public UploadHdNode(String name, @NonNull ImageCache imageCache, @NonNull RequestSignature signature,
                        @NonNull PaperEditor paperEditor, @NonNull ImageCache.CropInfo cropInfo) {
        super(name);
        this.cropInfo = cropInfo;
        callback(url -> {
            // Nothing is recorded for a page released while the upload ran.
            if (!paperEditor.isReleased()) {
                imageCache.update(signature, null, url);
            }
        });
    }

    @Override
    protected void processInner(@NonNull NodeContext<PaperEditor> nodeContext, Object input,
                                @NonNull ResultCallback<String, PaperEditor> callback) {
        // The local file of the cached image is uploaded; its URL form is used when it has none.
        String path = cropInfo.getPath();
        super.processInner(nodeContext, path != null ? path : input, callback);
    }
}
