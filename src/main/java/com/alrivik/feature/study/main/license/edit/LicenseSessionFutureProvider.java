/*
 * Exposes the session future of the preprocessor it was given. That preprocessor must be a
 * LicensePhotoCommonPreProcessor, because the cast in getSessionFuture throws ClassCastException
 * for any other type.
 */
package com.alrivik.feature.study.main.license.edit;

import com.google.common.util.concurrent.ListenableFuture;

public class LicenseSessionFutureProvider {
    private LicensePhotoPreprocessor preprocessor;

    public LicenseSessionFutureProvider(LicensePhotoPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    ListenableFuture<LicenseEditSession> getSessionFuture() {
        LicensePhotoCommonPreProcessor processor = (LicensePhotoCommonPreProcessor) preprocessor;
        return processor.getSessionFuture();
    }
}
