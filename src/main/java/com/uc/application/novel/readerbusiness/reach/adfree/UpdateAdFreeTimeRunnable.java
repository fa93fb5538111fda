/*
 * Passes the remaining ad-free time, in milliseconds as refreshAdFreeState computed it, to the
 * AdFreeService found through ServiceLocator.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import adservice.AdFreeService;

import locator.ServiceLocator;

class UpdateAdFreeTimeRunnable implements Runnable {
    final long freeTime;

    UpdateAdFreeTimeRunnable(AdFreeTimeModel model, long freeTime) {
        this.freeTime = freeTime;
    }

    @Override
    public void run() {
        ServiceLocator.get(AdFreeService.class).setAdFreeTime(freeTime);
    }
}
