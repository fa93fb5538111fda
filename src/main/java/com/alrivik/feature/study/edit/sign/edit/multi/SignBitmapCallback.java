/*
 * Finishes one page once its source bitmap arrives. It draws the source into a new ARGB_8888
 * bitmap, draws the page's strokes on top with the executor's signer, saves the result through the
 * ImageStore and stores the returned name on the SignPage. Every path ends with exactly one onNext
 * and onComplete, including a missing or recycled source and a failure while drawing or saving.
 * Errors never reach the observer, so the concatMap chain in DefaultSignExecutor keeps going.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alrivik.feature.study.edit.base.BitmapCache;
import com.alrivik.feature.study.edit.base.ImageStore;

import java.util.List;

import app.signedit.handlers.SignPage;

import logging.Logger2;

import io.reactivex.Observer;

public class SignBitmapCallback extends BitmapCache.LoadCallback {
    final MultiSignHandler.DefaultSignExecutor executor;
    final Observer observer;
    final SignPage result;
    final List items;
    final ImageStore imageStore;
    final MultiSignViewModel viewModel;

    SignBitmapCallback(MultiSignHandler.DefaultSignExecutor executor, Observer observer, SignPage result, List items, ImageStore imageStore, MultiSignViewModel viewModel) {
        this.executor = executor;
        this.observer = observer;
        this.result = result;
        this.items = items;
        this.imageStore = imageStore;
        this.viewModel = viewModel;
    }

    @Override
    public void onBitmapLoaded(Bitmap source) {
        // Without a usable source the page is emitted with no name set and nothing is drawn or
        // saved.
        if (source == null || source.isRecycled()) {
            observer.onNext(result);
            observer.onComplete();
            return;
        }
        Bitmap bitmap = null;
        try {
            // Strokes are drawn on a copy, so the source is returned to the store unchanged.
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, 0.0F, 0.0F, null);
            MultiSignHandler.DefaultSignExecutor.getSigner(executor).drawSigns(canvas, items);
            result.setName(imageStore.saveToFile(viewModel.getAsset(), bitmap));
        } catch (Exception exception) {
            // The exception is only logged; the page is still emitted below, without a name if
            // saving did not finish.
            Logger2.error("", exception);
        } finally {
            // The source goes back to the store, and the copy is recycled, whether or not it was saved.
            imageStore.recycleBitmap(viewModel.getAsset(), source);
            if (bitmap != null)
                bitmap.recycle();
        }
        observer.onNext(result);
        observer.onComplete();
    }
}
