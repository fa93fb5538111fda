/*
 * Handles a failed Lottie composition load by casting the result to Throwable and passing it, with
 * the animation view, the success listener, banner view, request id, item and callback, to
 * LottieBannerView.onCompositionLoadFailed. It carries the same captured values as
 * LottieCompositionLoadListener plus that listener itself, so the failure handler receives
 * everything the success path had.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import com.airbnb.lottie.i_2;
import com.airbnb.lottie.j_2;
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import functional.Callback2;

public final class LottieLoadErrorListener implements i_2 {
    public final LottieAnimationViewEx animationView;
    public final j_2 loadCallback;
    public final LottieBannerView bannerView;
    public final long requestId;
    public final CDUserBannerCmsDataItem item;
    public final Callback2 callback;

    public LottieLoadErrorListener(LottieAnimationViewEx animationView, j_2 loadCallback, LottieBannerView bannerView,
                                   long requestId, CDUserBannerCmsDataItem item, Callback2 callback) {
        this.animationView = animationView;
        this.loadCallback = loadCallback;
        this.bannerView = bannerView;
        this.requestId = requestId;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        // A result that is not a Throwable throws ClassCastException here, while null passes
        // through unchanged.
        Throwable throwable = (Throwable) result;
        long requestId = this.requestId;
        CDUserBannerCmsDataItem item = this.item;
        Callback2 callback = this.callback;
        LottieBannerView.onCompositionLoadFailed(this.animationView, this.loadCallback, this.bannerView, requestId, item, callback, throwable);
    }
}
