package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Intent;

import appcontext.ActivityContextHolder;

/**
 * Holds a guide while the main window is brought to the front. The first alive browser activity on
 * top shows it; the fallback, if it comes first, opens the file without the guide. Only the first
 * of the two acts, and it also unregisters the listener.
 */
class PendingGuideListener implements ActivityContextHolder.ActivityListener {

    final Activity guideActivity;
    final int sourceType;
    final Intent intent;
    final String fileName;
    final String mimeType;
    final String typeLabel;
    final Runnable openRunnable;
    final Runnable launchedRunnable;

    private boolean handled;

    PendingGuideListener(Activity guideActivity, int sourceType, Intent intent, String fileName, String mimeType,
            String typeLabel, Runnable openRunnable, Runnable launchedRunnable) {
        this.guideActivity = guideActivity;
        this.sourceType = sourceType;
        this.intent = intent;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.typeLabel = typeLabel;
        this.openRunnable = openRunnable;
        this.launchedRunnable = launchedRunnable;
    }

    @Override
    public void onTopActivityChanged(Activity topActivity) {
        if (handled) {
            return;
        }
        if (!DefaultOpenInterceptHelper.checkBrowserActivity(topActivity)
                || !DefaultOpenInterceptHelper.isAliveForListener(topActivity)) {
            return;
        }
        handled = true;
        ActivityContextHolder.getInstance().removeListener(this);
        // False means no guide took over the open, so the file opens here.
        if (!DefaultOpenInterceptHelper.tryShowGuideOnMain(topActivity, intent, fileName, mimeType, typeLabel,
                sourceType, openRunnable, launchedRunnable)) {
            openRunnable.run();
        }
    }

    void onFallback(Activity activity) {
        if (handled) {
            return;
        }
        handled = true;
        ActivityContextHolder.getInstance().removeListener(this);
        DefaultOpenInterceptHelper.showTestToast(activity, "测试提示：未能切到主窗口，直接进容器");
        openRunnable.run();
    }
}
