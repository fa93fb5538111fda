/*
 * Runnable that reads the top activity from ActivityContextHolder when it runs, not when it is
 * built, and passes it to the stored listener's onTopActivityChanged.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;

import appcontext.ActivityContextHolder;

class DefaultOpenInterceptHelper$11 implements Runnable {
    final /* synthetic */ ActivityContextHolder.ActivityListener listener;

    DefaultOpenInterceptHelper$11(ActivityContextHolder.ActivityListener activityListener) {
        this.listener = activityListener;
    }

    @Override
    public void run() {
        Activity topActivity = ActivityContextHolder.getInstance().getTopActivity();
        this.listener.onTopActivityChanged(topActivity);
    }
}
