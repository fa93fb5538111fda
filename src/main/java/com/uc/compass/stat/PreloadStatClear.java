/*
 * Passes the shared PreloadAppStat group and the given stat's key to BaseBizStat.b.
 */
package com.uc.compass.stat;

public final class PreloadStatClear implements Runnable {
    public final PreloadAppStat preloadStat;

    public PreloadStatClear(PreloadAppStat preloadStat) {
        this.preloadStat = preloadStat;
    }

    @Override
    public final void run() {
        BaseBizStat preloadStat = this.preloadStat;
        // Throws NullPointerException here if no stat was given.
        preloadStat.getClass();
        BaseBizStat.b(PreloadAppStat.getGroup(), preloadStat.getKey());
    }
}
