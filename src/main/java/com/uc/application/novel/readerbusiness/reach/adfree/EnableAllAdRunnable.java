/*
 * Turns the general, banner and page ad flags back on and restores the default placeholder text.
 * It then tells the host window to enable ads and posts an enable_all_ad read event.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import util2.BannerAdConfig;

import com.norveza.novel.platform.reader.presenter.ReadEventDispatcher;

import jx.ReadListener;

import locator.ServiceLocator;

class EnableAllAdRunnable implements Runnable {
    final AdFreeTimeModel model;
    final boolean fromUser;
    final long freeTime;

    EnableAllAdRunnable(AdFreeTimeModel model, boolean fromUser, long freeTime) {
        this.model = model;
        this.fromUser = fromUser;
        this.freeTime = freeTime;
    }

    @Override
    public void run() {
        // A user-triggered refresh that found exactly zero free time changes nothing. Scheduled
        // refreshes, and user refreshes with any positive time up to 5000 ms, still re-enable ads.
        if (fromUser) {
            if (freeTime == 0) {
                return;
            }
        }
        // Skipped after release(), because host is then null. The host must be an
        // AdFreeTimeCallback.
        if (AdFreeTimeModel.getHost(model) != null) {
            BannerAdConfig.setAdFree(false);
            BannerAdConfig.setBannerAdFree(false);
            BannerAdConfig.setPageAdFree(false);
            BannerAdConfig.setPlaceholderText("十万册小说免费读");
            ((DalmeRiaBusinessWindow)AdFreeTimeController.getDataSource(((AdFreeTimeCallback) AdFreeTimeModel.getHost(model)).controller).getHost()).enableAds();

            ReadListener readListener = new ReadListener();
            readListener.setEvent("enable_all_ad");
            ReadEventDispatcher.postEvent(readListener);
        }
    }
}
