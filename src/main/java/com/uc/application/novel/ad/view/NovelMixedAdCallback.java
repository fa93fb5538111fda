package com.uc.application.novel.ad.view;

import android.util.Log;

import adconfig.AdFeatureFlags;

import com.uc.browser.advertisement.base.model.AbsAdContent;

import ad.load.AdLoadListeners.AdLoadCallback;

import app.ad.model.AdContentHelper;

import si0.NovelLog;

import tp0.FeedController;

/**
 * Callback for receiving ad load results in {@link NovelMixedAdPageView}.
 * <p>
 * Binds the loaded ad content to the hot-click view and ad container,
 * or ends the loading state if there is no ad to show.
 * </p>
 */
class NovelMixedAdCallback implements AdLoadCallback {

    final NovelMixedAdPageView view;

    NovelMixedAdCallback(NovelMixedAdPageView view) {
        this.view = view;
    }

    @Override
    public void onAdLoaded(String slotId, AbsAdContent adContent, FeedController iFeedController) {
        NovelLog.i("NovelMixedAdPageView", "[showAd] slotId: " + slotId + ", adContent is null: " + (adContent == null));
        NovelMixedAdPageView panelPageAd = view;
        // Binds only when the content is non-null and resolves to an ad model. Otherwise the
        // loading state is ended so the page does not wait for an ad.
        if (adContent != null && AdContentHelper.resolveAdModel(adContent) != null) {
            // The resolved model is stored before the hot-click view and bindAdContent use it.
            panelPageAd.adHostListener = AdContentHelper.resolveAdModel(adContent);
            panelPageAd.hotClickView.setAdData(panelPageAd.adHostListener);
            NovelMixedAdPageView.bindAdContent(panelPageAd, slotId, adContent);
        } else {
            NovelMixedAdPageView.setDataLoading(panelPageAd, false);
            String sb = "    --showAdView() : return , adContent=" +
                    adContent +
                    " ,MixedAdUtil.getNativeAdFromContent(adContent)=" +
                    AdContentHelper.resolveAdModel(adContent);
            // The diagnostic line is built on every miss but only logged in debug builds.
            if (AdFeatureFlags.DEBUG) {
                Log.e("quark-ad", sb);
            }
        }
    }
}
