/*
 * Replays one queued PendingItem through BundleInterceptor.intercept with its original start time
 * and callback, so the request is decided as if it had just been made; flushPending posts one of
 * these for each queued entry.
 */
package app.bundle2;

public final class InterceptRunnable implements Runnable {
    public final BundleInterceptor interceptor;

    public final BundleInterceptor.PendingItem task;

    public InterceptRunnable(BundleInterceptor bundleInterceptor, BundleInterceptor.PendingItem pendingItem) {
        this.interceptor = bundleInterceptor;
        this.task = pendingItem;
    }

    @Override
    public final void run() {
        BundleInterceptor bundleInterceptor = this.interceptor;
        BundleInterceptor.PendingItem pendingItem = this.task;
        bundleInterceptor.intercept(pendingItem.getItem(), pendingItem.timeMillis, pendingItem.callback);
    }
}
