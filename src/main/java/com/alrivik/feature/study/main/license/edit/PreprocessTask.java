/*
 * Runs one preprocessing step for the photo at a given index. It records the start with the
 * monitor and then runs a PreprocessRunnable built from the same preprocessor, request, index and
 * completer. When the request has an image URL, the cache lookup fills request.cachedPath first,
 * so the runnable can read that path. The runnable executes synchronously on the calling thread in
 * both branches.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import util.StringUtils2;
import cache.CacheManager;
import urlutil.UrlCleaner;

public final class PreprocessTask implements Runnable {
    public final LicensePhotoCommonPreProcessor preprocessor;
    public final LicensePhotoPreprocessor.LicenseScanRequest request;
    public final int index;
    public final CallbackToFutureAdapter.Completer completer;

    public PreprocessTask(LicensePhotoCommonPreProcessor preprocessor, LicensePhotoPreprocessor.LicenseScanRequest request, int index, CallbackToFutureAdapter.Completer completer) {
        this.preprocessor = preprocessor;
        this.request = request;
        this.index = index;
        this.completer = completer;
    }

    @Override
    public final void run() {
        LicensePhotoCommonPreProcessor preprocessor = this.preprocessor;
        CallbackToFutureAdapter.Completer completer = this.completer;
        LicensePhotoPreprocessor.LicenseScanRequest request = this.request;
        int index = this.index;
        LicensePhotoCommonPreProcessor.PreprocessRunnable runnable = new LicensePhotoCommonPreProcessor.PreprocessRunnable(preprocessor, request, index, completer);
        LicensePreprocessMonitor.onStart(index);
        // With no image URL, no cache lookup happens and cachedPath keeps its earlier value.
        if (StringUtils2.isEmpty(request.imageUrl)) {
            runnable.run();
        } else {
            // 有查询参数时只取问号前的部分
            String[] pair = request.imageUrl.split("\\?");
            // "a/b.jpg?x=1" splits into two parts, so only "a/b.jpg" is cleaned. A URL with two
            // question marks splits into three parts, so the whole URL is cleaned instead.
            String url = pair.length == 2 ? UrlCleaner.clean(pair[0]) : UrlCleaner.clean(request.imageUrl);
            // The lookup takes the cleaned URL together with the full original URL, and the result
            // is written onto the shared request object.
            request.cachedPath = CacheManager.getInstance().getCachedPath(url, request.imageUrl, false);
            runnable.run();
        }
    }
}
