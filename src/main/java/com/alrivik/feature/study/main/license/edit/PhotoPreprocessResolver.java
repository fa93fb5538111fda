/*
 * Lets CallbackToFutureAdapter drive one preprocessing run. When the adapter attaches its
 * completer, the stored preprocessor, request and page index are passed with it to
 * startPreprocess, which then holds the completer that settles the future.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PhotoPreprocessResolver implements CallbackToFutureAdapter.Resolver {
    public final LicensePhotoCommonPreProcessor preprocessor;
    public final LicensePhotoPreprocessor.LicenseScanRequest request;
    public final int index;

    public PhotoPreprocessResolver(LicensePhotoCommonPreProcessor preprocessor, LicensePhotoPreprocessor.LicenseScanRequest request, int index) {
        this.preprocessor = preprocessor;
        this.request = request;
        this.index = index;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        LicensePhotoCommonPreProcessor.startPreprocess(this.preprocessor, this.request, this.index, completer);
        // The Resolver return value serves only as a debug label for the future, so null just
        // leaves it unlabeled.
        return null;
    }
}
