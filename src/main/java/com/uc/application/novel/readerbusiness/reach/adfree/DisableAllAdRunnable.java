package com.uc.application.novel.readerbusiness.reach.adfree;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import util2.BannerAdConfig;

import app.config3.ConfigReader;

import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;

import jx.ReadListener;

import locator.ServiceLocator;

/**
 * Turns off all ad kinds and shows the configured placeholder text. A released model has no host,
 * so this does nothing. The host must be an AdFreeTimeCallback, or the cast throws.
 */
class DisableAllAdRunnable implements Runnable {
    final AdFreeTimeModel model;

    DisableAllAdRunnable(AdFreeTimeModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        if (AdFreeTimeModel.getHost(model) != null) {
            BannerAdConfig.setAdFree(true);
            BannerAdConfig.setBannerAdFree(true);
            BannerAdConfig.setPageAdFree(true);
            String tips = ConfigReader.getString("bannerSolreTecText", "十万册小说免费读");
            BannerAdConfig.setPlaceholderText(tips);
            ((DalmeRiaBusinessWindow)AdFreeTimeController.getDataSource(((AdFreeTimeCallback) AdFreeTimeModel.getHost(model)).controller).getHost()).disableAds();

            ReadListener readListener = new ReadListener();
            readListener.setEvent("disable_all_ad");
            ReadEventDispatcher.postEvent(readListener);
        }
    }
}
