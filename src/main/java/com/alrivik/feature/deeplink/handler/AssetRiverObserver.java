/*
 * Reports the outcome of opening a shared asset link to ShareLinkTracker and takes the loading
 * view down once a result or an error arrives. onNext tracks a success with code 0 and an empty
 * message; onError tracks a failure only for an RxCustomException, so other errors only dismiss.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Ends the opening of a shared asset link: the result is tracked (a failure only when it carries
 * a code) and the loading view is taken down either way.
 */
public final class AssetRiverObserver implements Observer<Object> {
    public final AssetRiverDeepHandler handler;
    public final String shareId;
    public final String originUrl;
    public final String source;

    public AssetRiverObserver(AssetRiverDeepHandler handler, String shareId, String originUrl, String source) {
        this.handler = handler;
        this.shareId = shareId;
        this.originUrl = originUrl;
        this.source = source;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        ShareLinkTracker.trackOpenResult(shareId, true, 0, "", originUrl, source);
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof RxCustomException) {
            ShareLinkTracker.trackOpenResult(shareId, false, ((RxCustomException) e).getCode(), e.getMessage(), originUrl, source);
        }
        dismiss();
    }

    @Override
    public void onComplete() {
    }

    private void dismiss() {
        // Cancels the handler's pending dismiss task so the loading view is not taken down twice;
        // the removal itself is posted to the UI thread, where Android views must be changed.
        ThreadManager.removeRunnable(handler.dismissTask);
        ThreadManager.post(ThreadManager.THREAD_UI, () -> AssetRiverDeepHandler.dismissLoading(handler));
    }
}
