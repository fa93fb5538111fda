package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.view.View;

import visibility.VisibleChangeListener;

/**
 * Puts the ad view in big mode whenever the image banner is not VISIBLE (0).
 */
class ImageVisibleChangeListener implements VisibleChangeListener {

    final BookShelfBannerView imageBannerOwner;

    ImageVisibleChangeListener(BookShelfBannerView bannerView) {
        this.imageBannerOwner = bannerView;
    }

    @Override
    public void onVisibilityChanged(View v, int visibility) {
        // This runs from image refreshes and close clicks that change the image banner's
        // visibility.
        BookShelfBannerView.getAdView(imageBannerOwner).setBigMode(visibility != View.VISIBLE);
    }
}
