/*
 * Runnable form of CmsConfigCache.notifyConfigListeners, which the CMS change listener posts to
 * thread 2.
 */
package com.alrivik.feature.video;

public final class NotifyConfigListenersRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CmsConfigCache.notifyConfigListeners();
    }
}
