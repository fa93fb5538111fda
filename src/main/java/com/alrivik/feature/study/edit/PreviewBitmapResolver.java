package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.ucweb.common.util.thread.ThreadManager;

import util.ScreenUtil;

/**
 * Resolves the preview bitmap of a page for the crop window: the page's original image, decoded
 * off the calling thread under the screen-based decode limit. Without a local path, or when
 * decoding fails, the future completes with null.
 */
public final class PreviewBitmapResolver implements CallbackToFutureAdapter.Resolver<Bitmap> {
    private final PaperImagePreviewViewModel<?> previewModel;

    public PreviewBitmapResolver(PaperImagePreviewViewModel<?> previewModel) {
        this.previewModel = previewModel;
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Bitmap> completer) {
        PaperPage2 image = previewModel != null ? previewModel.getOriginalImage() : null;
        final String path = image != null ? image.getLocalPath() : null;
        if (TextUtils.isEmpty(path)) {
            completer.set(null);
        } else {
            ThreadManager.execute(() -> completer.set(BitmapFactoryUtils.decodeFile(path, ScreenUtil.getDecodeLimit())));
        }
        return "preview_bitmap";
    }
}
