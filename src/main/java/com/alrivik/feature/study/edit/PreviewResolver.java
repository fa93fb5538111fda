/*
 * Lets CallbackToFutureAdapter.getFuture create a future whose completion is left to
 * CyleRioWindowManager.prepareEditPageAsync. That method receives the manager, the preview view
 * model and the completer.
 */
package com.alrivik.feature.study.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

public final class PreviewResolver implements CallbackToFutureAdapter.Resolver {
    public final CyleRioWindowManager manager;
    public final PaperImagePreviewViewModel previewManager;

    public PreviewResolver(CyleRioWindowManager manager, PaperImagePreviewViewModel previewManager) {
        this.manager = manager;
        this.previewManager = previewManager;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CyleRioWindowManager.prepareEditPageAsync(manager, previewManager, completer);
        // The returned object only serves as the future's debug tag, so null is allowed here.
        return null;
    }
}
