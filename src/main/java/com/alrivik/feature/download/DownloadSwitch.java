package com.alrivik.feature.download;

/**
 * Switch for the ultra mode of a normal video download (LordeRaManager passes it as both ultra
 * flags of the task). The tree names no remote key for it, so the value stays at its default,
 * off, until set.
 */
public final class DownloadSwitch {

    public static final DownloadSwitch INSTANCE = new DownloadSwitch();

    private volatile boolean enabled;

    private DownloadSwitch() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
