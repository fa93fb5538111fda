/*
 * Runs every task queued on the listener's CompassWebView, in list order, and does nothing when
 * the queue is null or empty. The tasks are not removed from the list here.
 */
package com.alrivik.feature.compass.adapter;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingTasksRunnable implements Runnable {
    public final CompassWebView.WebViewWrapperListener owner;

    public PendingTasksRunnable(CompassWebView.WebViewWrapperListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        CompassWebView webView = this.owner.webView;
        if (CompassWebView.getPendingTasks(webView) != null && !CompassWebView.getPendingTasks(webView).isEmpty()) {
            ArrayList<Runnable> pendingTasks = (ArrayList<Runnable>) CompassWebView.getPendingTasks(webView);
            Iterator<Runnable> it = pendingTasks.iterator();
            while (it.hasNext()) {
                it.next().run();
            }
        }
    }
}
