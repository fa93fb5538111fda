/*
 * Runnable that calls CacheSync.sync when run.
 */
package selridex;

public final class CacheSyncTask implements Runnable {
    @Override
    public final void run() {
        CacheSync.sync();
    }
}
