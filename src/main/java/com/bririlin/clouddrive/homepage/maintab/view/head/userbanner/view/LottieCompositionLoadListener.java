/*
 * Receives a loaded Lottie composition and hands it, along with both captured animation views, the
 * banner view, request id, banner item and callback, to LottieBannerView.onCompositionLoaded.
 * Nothing is done here beyond forwarding, so all handling of the loaded composition takes place in
 * the banner view.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view;

import com.airbnb.lottie.j_2;
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import functional.Callback2;

public final class LottieCompositionLoadListener implements j_2 {
    public final LottieAnimationViewEx animationView;
    public final LottieBannerView bannerView;
    public final long requestId;
    public final CustomLottieAnimationViewEx customView;
    public final CDUserBannerCmsDataItem item;
    public final Callback2 callback;

    public LottieCompositionLoadListener(LottieAnimationViewEx animationView, LottieBannerView bannerView, long requestId,
                                         CustomLottieAnimationViewEx customView, CDUserBannerCmsDataItem item,
                                         Callback2 callback) {
        this.animationView = animationView;
        this.bannerView = bannerView;
        this.requestId = requestId;
        this.customView = customView;
        this.item = item;
        this.callback = callback;
    }

    /**
     * The composition is passed last, after all captured values, matching the parameter order of
     * onCompositionLoaded.
     */
    @Override
    public final void a(com.airbnb.lottie.f_2 composition) {
        LottieBannerView.onCompositionLoaded(this.animationView, this.bannerView, this.requestId, this.customView, this.item, this.callback, composition);
    }
}
