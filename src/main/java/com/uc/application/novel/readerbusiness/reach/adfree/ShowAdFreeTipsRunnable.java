/*
 * Creates and shows a new AdFreeTipsBanner for the given seconds each time it runs, using the
 * context captured at construction.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;

class ShowAdFreeTipsRunnable implements Runnable {
    final Context context;
    final int seconds;

    ShowAdFreeTipsRunnable(AdFreeTimeModel model, Context context, int seconds) {
        this.context = context;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        new AdFreeTipsBanner(context, seconds).show();
    }
}
