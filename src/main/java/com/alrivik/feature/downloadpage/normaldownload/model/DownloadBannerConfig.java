package com.alrivik.feature.downloadpage.normaldownload.model;

/**
 * The login banner of the download page (shown to signed-out users with downloads): whether it
 * is on and its title and subtitle. The tree names no remote key or texts for it, so it stays at
 * its default, off with empty texts.
 */
public final class DownloadBannerConfig {

    private static final DownloadBannerConfig INSTANCE = new DownloadBannerConfig();

    private final boolean enabled = false;
    private final String title = "";
    private final String subTitle = "";

    private DownloadBannerConfig() {
    }

    public static DownloadBannerConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
