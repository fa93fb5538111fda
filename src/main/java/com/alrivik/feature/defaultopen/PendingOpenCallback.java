/*
 * Listens to ActivityContextHolder until either a top activity passes DefaultOpenInterceptHelper's
 * checks or the originating activity is destroyed, and reacts once to whichever happens first. The
 * handled flag makes the two paths exclusive, and both paths unregister this listener. For an
 * accepted top activity, the show step is posted to its decor view or the main thread. It checks
 * the activity again before running onShowTask, and posts onDestroyTask instead if the activity is
 * no longer alive.
 */
package com.alrivik.feature.defaultopen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import appcontext.ActivityContextHolder;

class PendingOpenCallback implements ActivityContextHolder.ActivityListener {

    final Activity activity;
    final int requestCode;
    final Intent intent;
    final String pkgName;
    final String className;
    final String tag;
    final Runnable onDestroyTask;
    final Runnable onShowTask;

    /**
     * Set before removeListener on either path, so events delivered after the first reaction are
     * ignored.
     */
    private boolean handled;

    PendingOpenCallback(Activity activity, int requestCode, Intent intent, String pkgName, String className, String tag, Runnable onDestroyTask, Runnable onShowTask) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.intent = intent;
        this.pkgName = pkgName;
        this.className = className;
        this.tag = tag;
        this.onDestroyTask = onDestroyTask;
        this.onShowTask = onShowTask;
    }

    @Override
    public void onTopActivityChanged(Activity topActivity) {
        if (handled) {
            return;
        }
        if (!DefaultOpenInterceptHelper.checkBrowserActivity(topActivity)) {
            return;
        }
        if (!DefaultOpenInterceptHelper.isAliveForListener(topActivity)) {
            return;
        }
        handled = true;
        ActivityContextHolder.getInstance().removeListener(this);
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // Rechecked because the activity may have changed state between posting and
                // running.
                if (!DefaultOpenInterceptHelper.checkBrowserActivity(topActivity)) {
                    return;
                }
                if (DefaultOpenInterceptHelper.isAliveForListener(topActivity)) {
                    onShowTask.run();
                } else {
                    ThreadManager.postToMainThread(onDestroyTask);
                }
            }
        };
        // getWindow can be null, in which case the task goes through ThreadManager instead of the
        // view's queue.
        View decorView = topActivity.getWindow() == null ? null : topActivity.getWindow().getDecorView();
        if (decorView != null) {
            decorView.post(showTask);
        } else {
            ThreadManager.postToMainThread(showTask);
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        // Only the activity given at construction counts; destruction of any other activity is
        // ignored.
        if (destroyedActivity == activity && !handled) {
            handled = true;
            ActivityContextHolder.getInstance().removeListener(this);
            ThreadManager.postToMainThread(onDestroyTask);
        }
    }

    @Override
    public void onForegroundStateChanged(boolean inForeground) {
        // no-op
    }
}
