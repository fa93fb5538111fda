/*
 * Turns the presenter's zoom animation into a future. CallbackToFutureAdapter calls
 * attachCompleter once and hands it the completer, and animateZoom gets that completer to finish
 * later.
 */
package com.alrivik.feature.study.main.camera.base;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/** Starts the zoom animation to the target; its end completes the future. */
public class ZoomAnimationResolver implements CallbackToFutureAdapter.Resolver<Void> {
    final CameraPresenter presenter;
    final float targetZoom;

    ZoomAnimationResolver(CameraPresenter presenter, float targetZoom) {
        this.presenter = presenter;
        this.targetZoom = targetZoom;
    }

    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Void> completer) {
        // CallbackToFutureAdapter uses the returned object only as the future's debug label.
        return CameraPresenter.animateZoom(presenter, targetZoom, completer);
    }
}
