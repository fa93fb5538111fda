/*
 * Reads the top activity when run and tests it with checkBrowserActivity. A match goes to
 * onTopActivityChanged with that top activity. Otherwise the activity captured at construction
 * goes to onActivityDestroyed.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;

import appcontext.ActivityContextHolder;

class DefaultOpenInterceptHelper$12 implements Runnable {
    final /* synthetic */ ActivityContextHolder.ActivityListener listener;
    final /* synthetic */ Activity activity;

    DefaultOpenInterceptHelper$12(ActivityContextHolder.ActivityListener activityListener, Activity activity) {
        this.listener = activityListener;
        this.activity = activity;
    }

    @Override
    public void run() {
        Activity topActivity = ActivityContextHolder.getInstance().getTopActivity();
        boolean match = DefaultOpenInterceptHelper.checkBrowserActivity(topActivity);
        if (match) {
            this.listener.onTopActivityChanged(topActivity);
        } else {
            this.listener.onActivityDestroyed(this.activity);
        }
    }
}
