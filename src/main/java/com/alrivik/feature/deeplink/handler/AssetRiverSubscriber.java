/*
 * Handles the outcome of opening an asset-river share link: it reports the result to
 * ShareLinkTracker and tears down the loading state on both success and error. For either outcome,
 * the pending loadingTask runnable is removed first, so it cannot fire after the result arrives,
 * and then hideLoading is posted for the handler.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;
import task.RxObserver;

class AssetRiverSubscriber implements RxObserver {
    final AssetRiverDeepHandler handler;
    final String shareExtra;
    final String shareFrom;
    final String shareKey;

    AssetRiverSubscriber(AssetRiverDeepHandler handler, String shareKey, String shareFrom, String shareExtra) {
        this.handler = handler;
        this.shareKey = shareKey;
        this.shareFrom = shareFrom;
        this.shareExtra = shareExtra;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        // Success is tracked with code 0 and an empty message.
        ShareLinkTracker.trackOpenResult(this.shareKey, true, 0, "", this.shareFrom, this.shareExtra);
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        ThreadManager.removeRunnable(assetRiverDeepHandler.loadingTask);
        ThreadManager.post(2, () -> AssetRiverDeepHandler.hideLoading(assetRiverDeepHandler));
    }

    @Override
    public void onError(Throwable th) {
        // Only RxCustomException failures are tracked, with their code and message; other
        // throwables skip tracking but still hide the loading view.
        if (th instanceof RxCustomException) {
            int code = ((RxCustomException) th).getCode();
            String message = th.getMessage();
            ShareLinkTracker.trackOpenResult(this.shareKey, false, code, message, this.shareFrom, this.shareExtra);
        }
        AssetRiverDeepHandler assetRiverDeepHandler = this.handler;
        ThreadManager.removeRunnable(assetRiverDeepHandler.loadingTask);
        ThreadManager.post(2, () -> AssetRiverDeepHandler.hideLoading(assetRiverDeepHandler));
    }

    @Override
    public void onComplete() {
    }
}
