/*
 * A Runnable that completes a CallbackToFutureAdapter future with the image of the page shown by a
 * preview view model. When run, it reads the page info's result crop, falls back to its original
 * crop, and sets the completer with a Pair holding the chosen url and path.
 */
package com.alrivik.feature.study.edit;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;

import app.edit.config.ImageCache;

public class CyleRioWindowManager$34 implements Runnable {
    private static transient ISurgeon $surgeonFlag;

    final PaperImagePreviewViewModel viewModel;
    final CallbackToFutureAdapter.Completer completer;

    CyleRioWindowManager$34(final CyleRioWindowManager cyleRioWindowManager, final PaperImagePreviewViewModel paperImagePreviewViewModel, final CallbackToFutureAdapter.Completer completer) {
        this.viewModel = paperImagePreviewViewModel;
        this.completer = completer;
    }

    @Override // java.lang.Runnable
    public void run() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        final PaperImagePreviewViewModel viewModel = this.viewModel;
        final ImageCache.CropInfo editedCrop = viewModel.getPageInfo().getResultImage();
        String path;
        String url;
        // Prefer the edited crop when it has a url, otherwise fall back to the original one
        if (editedCrop != null && editedCrop.getUrl() != null) {
            path = editedCrop.getPath();
            url = editedCrop.getUrl();
        } else {
            final ImageCache.CropInfo originCrop = viewModel.getPageInfo().getOriginalImage();
            if (originCrop != null) {
                path = originCrop.getPath();
                url = originCrop.getUrl();
            } else {
                // With neither crop present, the future still completes, with a Pair of two nulls,
                // rather than failing.
                path = null;
                url = null;
            }
        }
        // Order matters to readers of the future: the first element is the url and the second is
        // the path.
        final Pair<String, String> pair = new Pair<String, String>(url, path);
        this.completer.set(pair);
    }
}
