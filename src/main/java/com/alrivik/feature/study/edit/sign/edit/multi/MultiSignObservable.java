/*
 * Turns one page's view model into a one-shot source that emits a single SignPage and then
 * completes. When the page has strokes, the page bitmap is fetched from the ImageStore behind the
 * name context and SignBitmapCallback draws, saves and emits the page; without strokes the bare
 * page is emitted at once.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import com.alrivik.feature.study.edit.base.ImageStore;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;

import java.util.List;

import app.edit.config.SignStroke;
import app.signedit.handlers.SignPage;

import logging.Logger2;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;

public final class MultiSignObservable implements ObservableSource {
    public final MultiSignHandler.DefaultSignExecutor executor;
    public final MultiSignViewModel viewModel;
    public final MultiSignNameContext nameContext;

    public MultiSignObservable(MultiSignHandler.DefaultSignExecutor executor, MultiSignViewModel viewModel, MultiSignNameContext nameContext) {
        this.executor = executor;
        this.viewModel = viewModel;
        this.nameContext = nameContext;
    }

    @Override
    public final void subscribe(Observer observer) {
        MultiSignHandler.DefaultSignExecutor executor = this.executor;
        MultiSignViewModel viewModel = this.viewModel;
        MultiSignNameContext nameContext = this.nameContext;
        // The page is created for the view model's asset before any loading, so the same object is
        // emitted on both paths.
        SignPage signPage = new SignPage(viewModel.getAsset());
        List<SignStroke> asset = viewModel.getSignList().getValue();
        // The edit state must be an ImageStore; this is asserted, and the cast below depends on
        // it.
        Logger2.assertTrue(nameContext.getEditState() instanceof ImageStore);
        ImageStore imageState = (ImageStore) nameContext.getEditState();
        // Only a non-empty stroke list triggers a bitmap fetch; null or empty lists skip drawing
        // and saving entirely.
        if (asset != null && asset.size() > 0) {
            imageState.fetchBitmap(viewModel.getAsset(), new SignBitmapCallback(executor, observer, signPage, asset, imageState, viewModel));
        } else {
            observer.onNext(signPage);
            observer.onComplete();
        }
    }
}
