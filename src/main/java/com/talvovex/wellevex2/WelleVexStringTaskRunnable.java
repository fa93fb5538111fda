/*
 * Holds a URL and, when run, opens it through WelleVexHelper.openUrlDelayed with no delay.
 */
package com.talvovex.wellevex2;

public final class WelleVexStringTaskRunnable implements Runnable {
    public final String url;

    public WelleVexStringTaskRunnable(String str) {
        this.url = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        WelleVexHelper.openUrlDelayed(this.url, 0L);
    }
}
