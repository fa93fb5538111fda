/*
 * Runnable that shows the tip bubble on the banner; run casts the banner, so it must be a
 * PageTranslateBanner.
 */
package com.alrivik.feature.pagetranslate.banner;

public final class BubbleShowRunnable implements Runnable {
    public final PageTranslateBannerView banner;

    public BubbleShowRunnable(PageTranslateBannerView pageTranslateBannerView) {
        this.banner = pageTranslateBannerView;
    }

    @Override
    public final void run() {
        ((PageTranslateBanner) this.banner).showBubbleView();
    }
}
