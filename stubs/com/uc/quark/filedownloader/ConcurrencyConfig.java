/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * How many downloads run at once: immediate ones, mixed ones and normal ones, as configured and
 * as actually allowed now.
 */
package com.uc.quark.filedownloader;

public final class ConcurrencyConfig {
    private static final ConcurrencyConfig INSTANCE = new ConcurrencyConfig();

    private volatile int immSize = 2;
    private volatile int normalSize = 3;
    private volatile int realImmSize = 2;
    private volatile int realMixSize = 5;

    private ConcurrencyConfig() {
    }

    public static ConcurrencyConfig getInstance() {
        return INSTANCE;
    }

    public int getImmSize() {
        return immSize;
    }

    public int getNormalSize() {
        return normalSize;
    }

    public int getRealImmSize() {
        return realImmSize;
    }

    public int getRealMixSize() {
        return realMixSize;
    }

    /** Sets the configured sizes; the real ones follow them. */
    public void setSizes(int immSize, int normalSize) {
        this.immSize = Math.max(0, immSize);
        this.normalSize = Math.max(0, normalSize);
        this.realImmSize = this.immSize;
        this.realMixSize = this.immSize + this.normalSize;
    }
}
