package com.norveza.platform.reach.processor;

/**
 * Posted with a delay by BannerProcessor for the timed hide; it dismisses with clicked false,
 * marking a timed rather than tapped close.
 */
public final class BannerHideTask implements Runnable {

    public final BannerProcessor bannerProcessor;

    public BannerHideTask(BannerProcessor bannerProcessor) {
        this.bannerProcessor = bannerProcessor;
    }

    @Override
    public final void run() {
        this.bannerProcessor.dismiss(false);
    }
}
